/*
 * Holds one reminder's title, trigger time, color and id, plus a deletion flag that the shown code
 * can raise but never clear.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

public final class Reminder {
    private String title;
    /**
     * Epoch milliseconds; ReminderPage hands this value to AlarmManager as an RTC_WAKEUP trigger
     * time.
     */
    private long date;
    private int color;

    /**
     * Has no setter; ReminderPage uses it as the PendingIntent request code that both schedules
     * and cancels this reminder's alarm.
     */
    private int id;

    private boolean pendingDelete;

    public Reminder(String title, long date, int color, int id) {
        this.title = title;
        this.date = date;
        this.color = color;
        this.id = id;
        this.pendingDelete = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public boolean isPendingDelete() {
        return pendingDelete;
    }

    public void markPendingDelete() {
        this.pendingDelete = true;
    }

    @Override
    public String toString() {
        return "Title: " + title + ", " +
                "Color: " + color + ", " +
                "Date: " + date;
    }
}
