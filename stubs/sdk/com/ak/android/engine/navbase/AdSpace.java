// Stand-in for the closed ad SDK's ad space description.
package com.ak.android.engine.navbase;

public class AdSpace {
    /** The stand-in loader serves no ad, so the space and its ad count are not kept. */
    public AdSpace(String spaceId) {
    }

    public void setAdNum(int adNum) {
    }
}
