// Stand-in for the closed ad SDK's ad space description.
package com.ak.android.engine.navbase;

public class AdSpace {
    private final String spaceId;
    private int adNum;

    public AdSpace(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }
}
