/*
 * Binds the reminder layout's root view to typed fields. The private constructor casts the root to
 * ConstraintLayout and looks up each child by id once, and bind is the only way to get an
 * instance. The fields are final, so they hold the views present at bind time; an id with no
 * matching view leaves its field null.
 */
package com.calldorado.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;
import com.calldorado.ui.CappedRecyclerView;
import com.calldorado.ui.views.BorderButton;
import com.calldorado.ui.views.DatePickerView;
import com.calldorado.ui.views.checkbox.RoundedCheckBox;

/**
 * Written by hand in place of the data binding compiler's output for layout cdo_viewpage_reminder.
 */
public class CdoViewpageReminderBinding extends ViewDataBinding {
    public final ConstraintLayout reminderRoot;
    public final Button createButton;
    public final Button saveButton;
    /**
     * Typed as BorderButton rather than Button, so the view with this id must be of that class.
     */
    public final BorderButton cancelButton;
    public final EditText titleInput;
    public final ImageView clearTextButton;
    public final View editIcon;
    public final View remindersContainer;
    public final View colorSelectionLayout;
    public final CappedRecyclerView remindersRecyclerView;
    public final DatePickerView datePicker;
    /**
     * The seven colour boxes are separate fields, bound in order to the ids color_box_1 to
     * color_box_7.
     */
    public final RoundedCheckBox colorBox1;
    public final RoundedCheckBox colorBox2;
    public final RoundedCheckBox colorBox3;
    public final RoundedCheckBox colorBox4;
    public final RoundedCheckBox colorBox5;
    public final RoundedCheckBox colorBox6;
    public final RoundedCheckBox colorBox7;

    /**
     * The root must be a ConstraintLayout, or the cast throws ClassCastException before any lookup
     * is done.
     */
    private CdoViewpageReminderBinding(View root) {
        super(root);
        reminderRoot = (ConstraintLayout) root;
        // findViewById searches the root and its descendants; the result is cast to the field's
        // type, so a view of another class under this id throws ClassCastException.
        createButton = root.findViewById(R.id.create_button);
        saveButton = root.findViewById(R.id.save_button);
        cancelButton = root.findViewById(R.id.cancel_button);
        titleInput = root.findViewById(R.id.title_input);
        clearTextButton = root.findViewById(R.id.clear_text_button);
        editIcon = root.findViewById(R.id.edit_icon);
        remindersContainer = root.findViewById(R.id.reminders_container);
        colorSelectionLayout = root.findViewById(R.id.color_selection_layout);
        remindersRecyclerView = root.findViewById(R.id.reminders_recycler_view);
        datePicker = root.findViewById(R.id.date_picker);
        colorBox1 = root.findViewById(R.id.color_box_1);
        colorBox2 = root.findViewById(R.id.color_box_2);
        colorBox3 = root.findViewById(R.id.color_box_3);
        colorBox4 = root.findViewById(R.id.color_box_4);
        colorBox5 = root.findViewById(R.id.color_box_5);
        colorBox6 = root.findViewById(R.id.color_box_6);
        colorBox7 = root.findViewById(R.id.color_box_7);
    }

    /**
     * Does no inflation; the caller must pass a view already inflated from the reminder layout.
     */
    public static CdoViewpageReminderBinding bind(View root) {
        return new CdoViewpageReminderBinding(root);
    }
}
