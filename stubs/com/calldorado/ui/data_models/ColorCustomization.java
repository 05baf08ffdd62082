// Stand-in for the SDK's colour theme (the SDK is not served): the app's colours.
package com.calldorado.ui.data_models;

import android.content.Context;
import android.graphics.Color;

public class ColorCustomization {

    public int getTextColor() {
        return Color.parseColor("#212121");
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public int getButtonTextColor() {
        return Color.WHITE;
    }

    public int getAccentColor(Context context) {
        return Color.parseColor("#3F51B5");
    }
}
