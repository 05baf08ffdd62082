/*
 * Builds and runs a reminders page that switches between a list of saved reminders and a form for
 * creating or editing one with a title, a date and one of seven colors. getRootView inflates the
 * layout once into static fields, wires every listener and returns the cached root on later calls
 * until aftercallDestroyed or onDarkModeChanged drops it. showRemindersUi and showCreateNewUi
 * toggle which half is visible. The save button either updates editingReminder or builds a new
 * Reminder, and every save arms an AlarmManager broadcast to ReminderBroadcastReceiver keyed by
 * the reminder id. Deleting marks a reminder and cancels its alarm about five seconds later
 * through a Handler.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.Logger;
import common.StringResources;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoViewpageReminderBinding;
import com.calldorado.configs.ConfigUtil;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.CappedRecyclerView;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.views.CustomEdgeEffectFactory;
import com.calldorado.ui.views.checkbox.RoundedCheckBox;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ReminderPage extends CalldoradoFeatureView {

    /**
     * This field is static, so the inflated layout is shared by every instance. getRootView reuses
     * it until aftercallDestroyed (which also drops it) or onDarkModeChanged sets rootLayout to null.
     */
    static CdoViewpageReminderBinding binding;

    /**
     * While non-null, getRootView returns this view without rebuilding; onDarkModeChanged clears
     * only this field, so the next call inflates a new layout and overwrites binding.
     */
    static ConstraintLayout rootLayout;

    public static final String TAG = ReminderPage.class.getSimpleName();

    /**
     * Follows the picked date through the picker listener and edits, but both save paths read the
     * date picker directly rather than this field.
     */
    Calendar calendar;

    ReminderItemList reminderList;

    Context context;

    /**
     * Set by an item click and cleared by resetNewReminderLayout and showRemindersUi; while set,
     * showCreateNewUi shows its date instead of now plus 30 minutes.
     */
    Reminder editingReminder;

    ReminderAdapter adapter;

    InputMethodManager inputMethodManager;

    /**
     * Each delete overwrites this field and handler, and runnables posted earlier stay queued on
     * their own Handler, so every deleted reminder still gets its delayed check.
     */
    Runnable removeRunnable;

    /**
     * Index-aligned with COLORS: box i draws and stores COLORS[i], so the order of the adds in
     * getRootView must match the array.
     */
    ArrayList<RoundedCheckBox> colorBoxes = new ArrayList<>();

    RoundedCheckBox selectedColorBox;

    /**
     * True from an item click until save or cancel; it makes the save button update
     * editingReminder instead of creating a new reminder.
     */
    boolean editing = false;

    GradientDrawable background;

    CappedRecyclerView reminderRecycler;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Seven entries, one per color box. Reminders store these raw ints, and indexOfColor maps a
     * stored value back to its box.
     */
    public static int[] COLORS = {Color.parseColor("#3861ca"),
            Color.parseColor("#8ed9c7")
            , Color.parseColor("#c3d472")
            , Color.parseColor("#f4b97a")
            , Color.parseColor("#e37a7a")
            , Color.parseColor("#c19ad7")
            , Color.parseColor("#6881c4")};

    /**
     * Edit icon at 37.5% alpha, shown while the title is empty; focusedBackground is the
     * full-alpha copy shown once text is entered.
     */
    Drawable normalBackground;

    Drawable focusedBackground;

    Handler handler;

    ColorCustomization colorCustomization;

    /**
     * Only fetches services here; all view inflation and wiring happen lazily in getRootView.
     */
    public ReminderPage(Context context) {
        super(context);
        this.context = context;
        colorCustomization = CalldoradoApplication.getInstance(this.context)
                .getColorCustomization();
        inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean isActionTab() {
        return false;
    }

    /**
     * Clears both static fields so the next getRootView inflates, lists and wires everything
     * again.
     */
    @Override
    public void aftercallDestroyed() {
        Logger.debug(TAG, "aftercallDestroyed: ");
        super.aftercallDestroyed();
        rootLayout = null;
        binding = null;
    }

    @Override
    public Drawable getIcon() {
        return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_reminder);
    }

    @Override
    public View getRootView() {

        // Cached path: only reapplies the aftercall height cap, since the listeners and adapter
        // already sit on this binding.
        if (rootLayout != null) {
            if (isAftercall) {
                binding.remindersRecyclerView.setMaxHeight(10000);
                rootLayout.invalidate();
            }

            return rootLayout;
        }

        Logger.debug(TAG, "getView: ");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = DataBindingUtil.inflate(inflater,
                R.layout.cdo_viewpage_reminder, null, false);

        // The list is recreated on every inflation, and the adapter built below wraps this same
        // instance.
        reminderList = new ReminderItemList(context, "cdo_reminders_list");
        calendar = Calendar.getInstance();
        rootLayout = binding.reminderRoot;

        binding.createButton.setText(StringResources.getInstance(context).createReminderLabel);
        binding.saveButton.setText(StringResources.getInstance(context).saveLabel);

        showRemindersUi();

        binding.titleInput.setHorizontallyScrolling(true);
        // 0.375 * 255 = 95.625, cast down to an alpha of 95, so the hint is a faint version of the
        // text color.
        binding.titleInput.setHintTextColor(ColorUtils.setAlphaComponent(colorCustomization.getTextColor(),
                (int) (0.375 * 255)));
        binding.titleInput.setTextColor(colorCustomization.getTextColor());


        int primaryColor = colorCustomization.getBackgroundColor();
        int secondaryColor = colorCustomization.getButtonTextColor();
        binding.cancelButton.setBackgroundResource(R.drawable.cdo_button_with_border);
        // The cast requires the drawable resource just set to inflate as a GradientDrawable; the
        // same variable is reused for each button in turn.
        background = (GradientDrawable) binding.cancelButton.getBackground();
        binding.cancelButton.setStrokeColor(colorCustomization.getAccentColor(context));
        background.setColor(primaryColor);

        binding.saveButton.setBackgroundResource(R.drawable.cdo_rounded_corners_btn);
        background = (GradientDrawable) binding.saveButton.getBackground();
        background.setColor(colorCustomization.getAccentColor(context));

        binding.cancelButton.setTextColor(colorCustomization.getAccentColor(context));
        binding.saveButton.setTextColor(secondaryColor);
        binding.createButton.setTextColor(secondaryColor);
        binding.createButton.setBackgroundResource(R.drawable.cdo_rounded_corners_btn);
        background = (GradientDrawable) binding.createButton.getBackground();
        background.setColor(CalldoradoApplication.getInstance(context)
                .getColorCustomization().getAccentColor(context));
        binding.createButton.setBackgroundDrawable(background);

        // Every touch is reported as an interaction. With the keyboard option on and an empty
        // field it only asks for the keyboard, and because it always returns false the EditText
        // still handles the touch itself.
        binding.titleInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CalldoradoApplication.getInstance(context).getInteractionTracker().onInteraction();
                if (ConfigUtil.shouldShowKeyboard(context)
                        && TextUtils.isEmpty(binding.titleInput.getText().toString())) {
                    Logger.debug(TAG, "onTouch: Getting focus");
                    getKeyboard();
                    return false;
                }
                // A tap on the right edge of a non-empty input clears it
                if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(binding.titleInput.getText().toString())) {
                    // The clear zone is the rightmost 40dp; for example, a 600px-wide field at 3x
                    // density (40dp = 120px) clears on a release at x of 480 or more.
                    if (event.getX() >= (binding.titleInput.getWidth() - CustomizationUtil.dpToPx(context, 40))) {
                        binding.titleInput.setText("");
                    }
                }
                return false;
            }
        });

        binding.titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug(TAG, "onTextChanged: ");
                // Non-empty text shows a clear icon tinted to the text color and swaps in the
                // full-alpha edit icon; empty text hides the clear button with INVISIBLE, which
                // keeps its layout space.
                if (s != null && s.length() > 0) {
                    binding.clearTextButton.setVisibility(View.VISIBLE);
                    Drawable closeIcon = AppCompatResources.getDrawable(context, R.drawable.ic_clear_text);
                    closeIcon = DrawableCompat.wrap(closeIcon);
                    DrawableCompat.setTint(closeIcon, colorCustomization.getTextColor());
                    binding.clearTextButton.setImageDrawable(closeIcon);
                    binding.editIcon.setBackgroundDrawable(focusedBackground);
                }
                else if (s != null && s.length() == 0) {
                    binding.editIcon.setBackgroundDrawable(normalBackground);
                    binding.clearTextButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        layoutManager = new LinearLayoutManager(context);
        binding.remindersRecyclerView.setLayoutManager(layoutManager);

         adapter = new ReminderAdapter(context, reminderList, new ReminderAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Loads the clicked reminder into the form. If its color is not in COLORS,
                // indexOfColor gives -1, colorBoxes.get throws, and the catch leaves
                // selectedColorBox at its previous value.
                editing = true;
                editingReminder = reminderList.get(position);
                calendar.setTimeInMillis(editingReminder.getDate());
                Logger.debug(TAG, "onEditClicked: " + editingReminder.getDate());
                binding.datePicker.setDate(editingReminder.getDate());
                binding.titleInput.setText(editingReminder.getTitle());
                try {
                    selectedColorBox = colorBoxes.get(indexOfColor(editingReminder.getColor()));
                } catch (Exception e) {
                    Logger.debug(TAG, "setupRecyclerView: " + e.getMessage());
                }
                showCreateNewUi();
            }

            @Override
            public void onDeleteClick(int position) {
                // The reminder is captured before it leaves the list, so the delayed runnable
                // still holds it after removal.
                Reminder reminder = reminderList.get(position);
                reminder.markPendingDelete();
                // The alarm is cancelled after a delay if the reminder is still marked for deletion
                removeRunnable = () -> removeIfPendingDelete(reminder);
                handler = new Handler();
                // 5100 ms after the delete, the reminder's alarm is cancelled if its flag is still
                // set.
                handler.postDelayed(removeRunnable, 5100);

                // The row leaves the list and the adapter at once; only the alarm cancel waits for
                // the delay.
                reminderList.removeReminder(position);
                adapter.notifyItemRemoved(position);
                if (reminderRecycler != null) {
                    CappedRecyclerView recycler = reminderRecycler;
                    ReminderItemList list = ReminderPage.this.reminderList;
                    ReminderAdapter currentAdapter = ReminderPage.this.adapter;
                }
            }

            private void removeIfPendingDelete(Reminder reminder) {
                // Reminder offers no way to clear this flag, so once a reminder is marked this
                // check always passes.
                if (reminder.isPendingDelete()) {
                    cancelAlarm(reminder);
                }
            }
        });


        binding.remindersRecyclerView.setAdapter(adapter);

        if (isAftercall) {
            binding.remindersRecyclerView.setMaxHeight(10000);
        } else {
            // Outside aftercall the list gets a cap of 100 instead of 10000.
            binding.remindersRecyclerView.setMaxHeight(100);
        }

        // Hides the list when no reminders exist at build time.
        if (adapter.getItemCount() == 0) {
            binding.remindersRecyclerView.setVisibility(View.GONE);
        }

        binding.remindersRecyclerView.addItemDecoration(new ReminderItemDecoration(CustomizationUtil.convertDpToPixel(8, context)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.remindersRecyclerView.setEdgeEffectFactory(new CustomEdgeEffectFactory());
        }

        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editing) {
                    editing = false;
                    // The edit path copies date, color and title from the form into the same
                    // Reminder object, then writes it back at its current index.
                    editingReminder.setDate(binding.datePicker.getDate());
                    Logger.debug(TAG, "onClick: " + binding.datePicker.getDate());
                    editingReminder.setColor(COLORS[colorBoxes.indexOf(selectedColorBox)]);
                    editingReminder.setTitle(binding.titleInput.getText().toString());

                    reminderList.updateReminder(reminderList.indexOf(editingReminder), editingReminder);
                    adapter.notifyItemChanged(reminderList.indexOf(editingReminder));
                    // The id is unchanged, so cancelling and then scheduling with the same request
                    // code leaves only the alarm for the new time and title.
                    cancelAlarm(editingReminder);
                    scheduleReminder(editingReminder);
                    resetNewReminderLayout();
                    showRemindersUi();

                } else {
                    Logger.debug(TAG, "Clicked on Reminder???");
                    saveNewReminder();
                    resetNewReminderLayout();
                    showRemindersUi();
                    if (isAftercall) {
                        hideKeyboard();
                    }

                }
                // Any error from hiding the soft keyboard is logged and ignored, so the click
                // handler ends normally after the reminder has already been saved.
                try {
                    inputMethodManager.
                            hideSoftInputFromWindow(rootLayout.getWindowToken(),
                                    0
                            );
                } catch (Exception e) {
                    Logger.debug(TAG, "onClick: " + e.getMessage());
                }

            }
        });
        // Discards the form without touching the list or any alarm.
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a cancel button
                if (isAftercall) {
                    StatsReceiver.broadCastWicClickEvent(context,
                            "aftercall_click_reminder_cancel");
                }
                try {
                    inputMethodManager.
                            hideSoftInputFromWindow(rootLayout.getWindowToken(),
                                    0
                            );
                } catch (Exception e) {
                    Logger.debug(TAG, "onClick: " + e.getMessage());
                }
                editing = false;
                resetNewReminderLayout();
                showRemindersUi();
                if (isAftercall) {
                    hideKeyboard();
                }
            }
        });

        // Without this clear, a rebuild on the same instance would append seven new boxes after
        // the stale ones, and their indexes 7 to 13 would overrun COLORS.
        colorBoxes.clear();
        colorBoxes.add(binding.colorBox1);
        colorBoxes.add(binding.colorBox2);
        colorBoxes.add(binding.colorBox3);
        colorBoxes.add(binding.colorBox4);
        colorBoxes.add(binding.colorBox5);
        colorBoxes.add(binding.colorBox6);
        colorBoxes.add(binding.colorBox7);

        binding.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each new reminder starts with the first color selected.
                selectedColorBox = colorBoxes.get(0);
                showCreateNewUi();
                if (isAftercall) {
                    StatsReceiver.broadCastAfterCallClickEvent(context,
                            "ac_reminder_create");
                }
            }

        });

        // Removing the transformation method shows the label exactly as set, without the button's
        // default all-caps styling.
        binding.createButton.setTransformationMethod(null);

        binding.datePicker.setOnDateChangeListener((dateInMillis) -> updateCalendar(dateInMillis));

        Drawable editDrawable = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_edit);
        ViewUtil.changeDrawableColor(editDrawable, colorCustomization.getTextColor());
        // A separate copy lets the normal and focused icons carry different alpha values (95 and
        // 255).
        Drawable focusedDrawable = ViewUtil.cloneDrawable(editDrawable,
                colorCustomization.getTextColor());
        editDrawable.setAlpha((int) (0.375 * 255));
        focusedDrawable.setAlpha(255);
        normalBackground = editDrawable;
        focusedBackground = focusedDrawable;
        binding.editIcon.setBackgroundDrawable(editDrawable);
        // Puts the form into its default state (empty title, date in 30 minutes) before the first
        // display.
        resetNewReminderLayout();

        if (isAftercall) {
            binding.remindersRecyclerView.setMaxHeight(10000);
            rootLayout.invalidate();
        }
        return rootLayout;
    }

    private void updateCalendar(long dateInMillis) {
        calendar.setTimeInMillis(dateInMillis);
    }

    void resetNewReminderLayout() {
        Logger.debug(TAG, "resetNewReminderLayout: ");
        binding.titleInput.setText("");
        editingReminder = null;
        // Default trigger is now plus 30 * 60,000 = 1,800,000 ms.
        binding.datePicker.setDate(System.currentTimeMillis() + (
                DateUtils.MINUTE_IN_MILLIS * 30));
        calendar = Calendar.getInstance();

        // Unchecks the box but keeps the reference, so colorClickListener still has a box to
        // uncheck on the next tap.
        if (selectedColorBox != null)
            selectedColorBox.setChecked(false);
    }

    /**
     * Draws ids in 0..99999 and retries until no adapter item has the same id; only reminders
     * currently in the adapter are checked.
     */
    int generateUniqueId() {

        boolean uniqueId;
        int id;
        do {
            id = new Random().nextInt(100000);
            uniqueId = true;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) != null && adapter.getItem(i).getId() == id) {
                    uniqueId = false;
                    break;
                }
            }
        } while (!uniqueId);
        return id;
    }
    void showRemindersUi() {
        Logger.debug(TAG, "showRemindersUi");
        // Also drops editingReminder; the editing flag is left to the callers, which reset it
        // themselves.
        editingReminder = null;

        // showing reminders ui

        binding.titleInput.setVisibility(View.GONE);

        binding.remindersContainer.setVisibility(View.VISIBLE);

        binding.colorSelectionLayout.setVisibility(View.GONE);
        binding.saveButton.setVisibility(View.GONE);
        binding.cancelButton.setVisibility(View.GONE);
        binding.datePicker.setVisibility(View.GONE);
    }

    void scheduleReminder(Reminder reminder) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ReminderBroadcastReceiver.class);
        i.putExtra("reminder_content", reminder.getTitle());
        i.putExtra("reminder_id", reminder.getId());

        // Using the id as request code gives each reminder its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the title and id extras of an existing one.
        PendingIntent pi = PendingIntent.getBroadcast(context, reminder.getId(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, setAndAllowWhileIdle lets the alarm fire while the device is in
            // Doze; older versions use plain set.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminder.getDate(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, reminder.getDate(), pi);
        }
    }

    private void cancelAlarm(Reminder reminder) {
        AlarmManager am = (AlarmManager) context.getSystemService
                (Context.ALARM_SERVICE);
        Intent i = new Intent(context, ReminderBroadcastReceiver.class);
        // Omits the extras on purpose: PendingIntent matching ignores extras, so the same receiver
        // class plus the reminder id finds the alarm made by scheduleReminder.
        PendingIntent pi = PendingIntent.getBroadcast(context, reminder.getId(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * Saves a new reminder based on user input
     */
    private void saveNewReminder() {
        // The default title is written into the input so the read below picks it up like typed
        // text.
        if (TextUtils.isEmpty(binding.titleInput.getText().toString())) {
            binding.titleInput.setText(StringResources.getInstance(context).defaultReminderTitle);
        }
        // Falls back to the first color when no box was ever chosen, so the COLORS lookup below
        // gets index 0.
        if (selectedColorBox == null) {
            selectedColorBox = colorBoxes.get(0);
        }
        Logger.debug(TAG, "saveNewReminder: " + binding.datePicker.getDate());
        Reminder reminder = new Reminder(binding.titleInput.getText().toString(),
                binding.datePicker.getDate(),
                COLORS[colorBoxes.indexOf(selectedColorBox)],
                generateUniqueId());
        adapter.addItem(reminder);
        // Scrolls the list back to the top after the new item is added.
        binding.remindersRecyclerView.smoothScrollToPosition(0);
        scheduleReminder(reminder);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.reminderRoot.getWindowToken(), 0);
    }

    /**
     * sets reminder UI to enter a new reminder
     */
    private void showCreateNewUi() {
        Logger.debug(TAG, "showCreateNewUi");
        binding.datePicker.setVisibility(View.VISIBLE);
        binding.titleInput.setVisibility(View.VISIBLE);

        binding.remindersContainer.setVisibility(View.GONE);

        binding.colorSelectionLayout.setVisibility(View.VISIBLE);
        binding.saveButton.setVisibility(View.VISIBLE);
        binding.cancelButton.setVisibility(View.VISIBLE);
        binding.saveButton.setText(StringResources.getInstance(context).saveLabel);


        // Restyles every box on each display: it fills the box with its matching color, outlines
        // it in the text color and attaches the shared click listener.
        for (RoundedCheckBox roundedCheckBox : colorBoxes) {
            roundedCheckBox.setInverted(true);
            roundedCheckBox.setStrokeWidth(CustomizationUtil.dpToPx(context, 2));
            roundedCheckBox.setInnerSizeFactor(0.9f);
            roundedCheckBox.setInnerColor(COLORS[colorBoxes.indexOf(roundedCheckBox)]);
            roundedCheckBox.setStrokeColor(colorCustomization.getTextColor());
            roundedCheckBox.setOnClickListener(colorClickListener);
        }
        if (selectedColorBox != null) {
            Logger.debug(TAG, "showCreateNewUi: selectedColor!=null");
            selectedColorBox.setChecked(true);
        }

        // An edit shows the stored date; a new reminder gets now plus 30 minutes.
        if (editingReminder != null) {

            binding.datePicker.setDate(editingReminder.getDate());
        } else {
            binding.datePicker.setDate(System.currentTimeMillis() + (
                    DateUtils.MINUTE_IN_MILLIS * 30));
        }
    }


    /**
     * Moves the single checked state from the previous box to the tapped one. It requires
     * selectedColorBox to be non-null before the first tap.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedColorBox.setChecked(false);
            selectedColorBox = (RoundedCheckBox) v;
            selectedColorBox.setChecked(true);
        }
    };

    /**
     * Linear search for an exact int match; returns -1 for any value not in COLORS, for example a
     * color stored before the array changed.
     */
    private static int indexOfColor(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Clearing the cached root makes the next getRootView inflate and style a new layout; binding
     * is replaced during that rebuild.
     */
    @Override
    public void onDarkModeChanged(boolean isDarkMode) {
        super.onDarkModeChanged(isDarkMode);
        rootLayout = null;

    }

}
