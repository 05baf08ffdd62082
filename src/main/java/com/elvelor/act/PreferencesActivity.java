/*
 * Two buttons hand this activity and a request code to CloudHelper to start a backup or a restore
 * of the notes database. Every activity result, whatever its request code, is passed on to
 * CloudHelper. CloudHelper is disconnected when the activity is destroyed, before super.onDestroy
 * runs.
 */
package com.elvelor.act;

import android.content.Intent;
import android.os.Bundle;

import com.elvelor.R;
import com.elvelor.db.drive.CloudHelper;

/**
 * Settings: backs the notes database up to Drive and restores it from there.
 */
public class PreferencesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		getSupportActionBar().setTitle(R.string.settings);

		findViewById(R.id.backup_btn).setOnClickListener(v -> CloudHelper.connectAndStartOperation(this, CloudHelper.BACKUP_CODE));
		findViewById(R.id.restore_btn).setOnClickListener(v -> CloudHelper.connectAndStartOperation(this, CloudHelper.RESTORE_CODE));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CloudHelper.handleActivityResult(requestCode, data);
	}

	@Override
	protected void onDestroy() {
		CloudHelper.disconnect();
		super.onDestroy();
	}
}
