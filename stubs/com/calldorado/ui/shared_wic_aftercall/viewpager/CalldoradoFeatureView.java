// Stand-in for the SDK's after-call feature tab (the host screen is not rebuilt; not a View): a
// page that gives the host its icon and its root view.
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class CalldoradoFeatureView {
    protected final Context context;
    public boolean isAftercall = true;

    public CalldoradoFeatureView(Context context) {
        this.context = context;
    }

    public abstract boolean isActionTab();

    public abstract Drawable getIcon();

    public abstract View getRootView();

    public void aftercallDestroyed() {
    }

    public void onDarkModeChanged(boolean darkMode) {
    }

    /** Shows the keyboard for the page's input. */
    public void getKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
