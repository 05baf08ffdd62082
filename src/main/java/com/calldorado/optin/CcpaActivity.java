/*
 * Shows a checkbox set from the stored data-sell setting. The save button writes the checkbox
 * state back through OptinApi.Legality, sends ACTION_CCPA_UPDATED to this app's own package and
 * closes the screen.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

/**
 * The user's choice on the sale of personal data. Saving stores it and broadcasts it to the app.
 */
public class CcpaActivity extends Activity {

    public static final String ACTION_CCPA_UPDATED = "com.calldorado.optin.CCPA_UPDATED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccpa);

        CheckBox doNotSell = findViewById(R.id.ccpa_do_not_sell);
        doNotSell.setChecked(OptinApi.Legality.isDataSellDisabled(this));
        // Only this click writes the setting, so leaving the screen any other way changes nothing.
        findViewById(R.id.ccpa_save_btn).setOnClickListener(v -> {
            OptinApi.Legality.setDataSellDisabled(this, doNotSell.isChecked());
            sendBroadcast(new Intent(ACTION_CCPA_UPDATED).setPackage(getPackageName()));
            finish();
        });
    }
}
