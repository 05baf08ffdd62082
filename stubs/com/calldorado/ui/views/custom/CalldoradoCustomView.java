// Stand-in for the Calldorado SDK's custom after-call view (the SDK is not served): the app's view
// fills getLinearViewGroup(), which the after-call screen would host.
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class CalldoradoCustomView {
    protected Context context;
    protected boolean isAftercall = true;
    private final LinearLayout linearViewGroup;

    public CalldoradoCustomView(Context context) {
        this.context = context;
        this.linearViewGroup = new LinearLayout(context);
    }

    public ViewGroup getLinearViewGroup() {
        return linearViewGroup;
    }

    public abstract View getRootView();

    public abstract Drawable getIcon();

    public abstract boolean shouldShow();

    public abstract boolean isActionTab();
}
