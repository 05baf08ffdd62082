// Stand-in for the Calldorado SDK's after-call screen (the screen is not rebuilt): a plain screen
// that shows the caller's number; recordNoShow counts a call that shows no after-call.
package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;

public class CallerIdActivity extends Activity {
    private static int noShows;

    public static void recordNoShow(Context context) {
        noShows++;
    }

    public static int getNoShows() {
        return noShows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView number = new TextView(this);
        number.setText(CalldoradoApplication.getInstance(this).getPhoneStateData().getRawPhoneNumber());
        setContentView(number);
    }
}
