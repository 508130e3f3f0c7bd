/*
 * Posts a runnable to a view after roughly one 60 fps frame.
 */
package com.privero.daiyanren.widgets;

import android.view.View;

public class Compat {

    /**
     * Integer division makes this 16 ms rather than 16.67.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }

}
