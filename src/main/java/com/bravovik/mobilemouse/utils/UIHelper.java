/*
 * Mirrors an image view horizontally (X scale -1) and makes it visible.
 */
package com.bravovik.mobilemouse.utils;

import android.view.View;
import android.widget.ImageView;

public class UIHelper {

    public static void flipButton(ImageView btn) {
        btn.setScaleX(-1);
        btn.setVisibility(View.VISIBLE);
    }

}
