// Stand-in for the SDK's date and time picker (the SDK is not served): shows the date it holds;
// a tap picks a new day and time.
package com.calldorado.ui.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerView extends AppCompatTextView {

    public interface OnDateChangeListener {
        void onDateChanged(long dateInMillis);
    }

    private long date = System.currentTimeMillis();
    private OnDateChangeListener listener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDate(date);
        setOnClickListener(v -> pick());
    }

    private void pick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        new DatePickerDialog(getContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(getContext(), (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                setDate(calendar.getTimeInMillis());
                if (listener != null) {
                    listener.onDateChanged(date);
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void setDate(long date) {
        this.date = date;
        setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(date)));
    }

    public long getDate() {
        return date;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }
}
