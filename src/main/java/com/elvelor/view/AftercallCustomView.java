/*
 * Supplies the custom view shown after a call, through the custom-view base class it extends.
 * getRootView inflates ac_custom_view into the base class's linear container and makes the
 * create-note image open ListNavigation. The view shows only when the inherited isAftercall flag
 * is set, and it has no icon and is not an action tab.
 */
package com.elvelor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.elvelor.R;
import com.elvelor.act.ListNavigation;

public class AftercallCustomView extends CalldoradoCustomView {
    public AftercallCustomView(Context context) {
        super(context);
    }

    @Override
    public View getRootView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return afterCallNativeField(inflater);
    }


    /*
     * Inflates the after-call view and sets the listeners
     */
    private ViewGroup afterCallNativeField(LayoutInflater inflater) {

        // Inflating with a parent attaches the layout to that container and returns the container,
        // so rootView is the container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.ac_custom_view,
                getLinearViewGroup());
        View createNoteImage=rootView.findViewById(R.id.image_create_note);
        createNoteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ListNavigation.class);
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity; CLEAR_TOP closes activities above an existing ListNavigation instead
                // of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public boolean shouldShow() {
        return isAftercall;
    }

    @Override
    public boolean isActionTab() {
        return false;
    }
}
