package com.uibase.praise.anim;

import android.view.View;

/**
 * The praise animation: the view swells and settles back.
 */
public class PraiseAction {

    /**
     * The view scales up to 1.2 over 150 ms. The settle back to 1 starts only after that ends, 300
     * ms in all.
     */
    public void run(final View view) {
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }).start();
    }
}
