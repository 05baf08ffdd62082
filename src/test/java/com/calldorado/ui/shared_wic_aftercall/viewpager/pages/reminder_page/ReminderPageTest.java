/*
 * Tests the reminder page of the aftercall pager: stored reminders are listed, and reminders can
 * be created, edited and deleted through its views, each setting or clearing an alarm; it also
 * tests the receiver that turns an alarm into a notification. Stored reminders are read back
 * through a fresh ReminderItemList on the same list name, and alarms through the shadow alarm
 * manager. Rows are read only after row measures and lays out the page, because a RecyclerView
 * creates its view holders during layout. After each test a new page runs aftercallDestroyed.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderPageTest {

    private Application app;
    private Context context;
    private View root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ContextThemeWrapper(app, com.elvelor.R.style.AppTheme);
    }

    @After
    public void destroyPage() {
        new ReminderPage(context).aftercallDestroyed();
    }

    /**
     * Measures at 480 px wide and up to 1600 px tall, then lays out. A position with no view
     * holder after layout makes findViewHolderForAdapterPosition return null.
     */
    private RecyclerView.ViewHolder row(int position) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        RecyclerView list = root.findViewById(R.id.reminders_recycler_view);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Whether an alarm is set for the time. */
    private boolean alarmAt(long time) {
        // Needs an exact match on trigger time, so the time passed in must equal the reminder's
        // stored date.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.triggerAtTime == time) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void remindersAreListedCreatedEditedAndDeleted() {
        // Seeds one reminder an hour ahead, with color COLORS[1] and id 7, before the page is
        // built, so the page lists it in row 0.
        new ReminderItemList(context, "cdo_reminders_list").addReminder(new Reminder("Dentist", System.currentTimeMillis() + 3600000L, ReminderPage.COLORS[1], 7));
        ReminderPage page = new ReminderPage(context);
        root = page.getRootView();
        assertEquals("Dentist", ((TextView) row(0).itemView.findViewById(R.id.cdo_reminder_page_adapter_title)).getText().toString());
        assertEquals("Dentist", page.adapter.getItem(0).getTitle());

        // The create button shows the form. color_box_3 selects COLORS[2], and saving with the
        // default title stores "Call back" at index 0, ahead of the seeded reminder, with an alarm
        // at its date.
        root.findViewById(R.id.create_button).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_input).getVisibility());
        root.findViewById(R.id.color_box_3).performClick();
        root.findViewById(R.id.save_button).performClick();
        ReminderItemList stored = new ReminderItemList(context, "cdo_reminders_list");
        assertEquals(2, stored.size());
        assertEquals("Call back", stored.get(0).getTitle());
        assertEquals(ReminderPage.COLORS[2], stored.get(0).getColor());
        long created = stored.get(0).getDate();
        assertTrue(alarmAt(created));

        // The seeded reminder is now in row 1; clicking it loads its title into the form, and
        // saving the edit keeps it at index 1 with an alarm at its date.
        row(1).itemView.findViewById(R.id.root).performClick();
        assertEquals("Dentist", ((EditText) root.findViewById(R.id.title_input)).getText().toString());
        ((EditText) root.findViewById(R.id.title_input)).setText("Dentist at nine");
        root.findViewById(R.id.save_button).performClick();
        assertEquals("Dentist at nine", new ReminderItemList(context, "cdo_reminders_list").get(1).getTitle());
        assertTrue(alarmAt(new ReminderItemList(context, "cdo_reminders_list").get(1).getDate()));

        // Deleting row 0 removes the created reminder and leaves one. Another reminder is then
        // created and deleted after one second of looper time, and the alarm checks wait 5.2 s so
        // that any work the delete posted has run.
        row(0).itemView.findViewById(R.id.cdo_reminder_adapter_delete_ic).performClick();
        assertEquals(1, new ReminderItemList(context, "cdo_reminders_list").size());
        root.findViewById(R.id.create_button).performClick();
        root.findViewById(R.id.save_button).performClick();
        long another = new ReminderItemList(context, "cdo_reminders_list").get(0).getDate();
        assertTrue(alarmAt(another));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(0).itemView.findViewById(R.id.cdo_reminder_adapter_delete_ic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
        assertFalse(alarmAt(another));
        assertFalse(alarmAt(created));
    }

    @Test
    public void theAlarmPostsTheReminder() {
        // The reminder id doubles as the notification id, so the notification posted under 7 must
        // carry the content as its title.
        new ReminderBroadcastReceiver().onReceive(app, new Intent().putExtra("reminder_content", "Dentist").putExtra("reminder_id", 7));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Dentist", shadowOf(manager).getNotification(7).extras.getString("android.title"));
    }
}

