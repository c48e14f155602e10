/*
 * Static holder for two typefaces loaded from assets and for the to_lead value that HomePresenter
 * copies from the category response. init must run first, or both getters return null.
 */
package com.jalvinor.base.config;

import android.content.Context;
import android.graphics.Typeface;

public class GlobalConfig {
    public static Typeface fontFace, fontFace2;
    public static int to_lead;

    public static Typeface getFontFace() { return fontFace; }

    public static Typeface getFontFace2() { return fontFace2; }

    public static void init(Context context) {
        fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
        fontFace2 = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansMono.ttf");
    }
}
