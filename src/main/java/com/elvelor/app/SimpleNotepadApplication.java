/*
 * When the application is created, it publishes itself in a static field and builds the single
 * NoteManager that getNoteManager hands out. It then registers a local receiver that installs a
 * user-data cleaner when its action arrives, and finally initializes two SDKs.
 */
package com.elvelor.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.calldorado.Calldorado;
import com.cellrebel.sdk.workers.TrackingManager;
import com.elvelor.R;
import com.elvelor.helper.ElnezoInitClass;
import com.elvelor.helper.DeleteUserDataCommunicator;
import com.elvelor.note.NoteManager;

public class SimpleNotepadApplication extends MultiDexApplication {
	private static final String TAG = SimpleNotepadApplication.class.getName();
	public Activity act;

	private NoteManager noteManager;
	/**
	 * Set in onCreate, so it is null until the application has been created.
	 */
	public static SimpleNotepadApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		SimpleNotepadApplication.instance = this;
		noteManager = new NoteManager(getApplicationContext());

		// (Cleaning) BroadcastReceiver receiving setDeleteMyData
		LocalBroadcastManager.getInstance(this).registerReceiver(setDeleteUserDataReceiver,
				new IntentFilter("CLEANER_CLASS_SET_IT_ACTION"));

		ElnezoInitClass.initElnezo(this);
		TrackingManager.init(this, getString(R.string.cellrebel_key));
	}

	/**
	 * Built as a field initializer, so it already exists when onCreate registers it; being local,
	 * it hears broadcasts only from this process.
	 */
	private BroadcastReceiver setDeleteUserDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//Use setDeleteMyData to set your own custom data cleaner
			Calldorado.setDeleteMyData(context, new DeleteUserDataCommunicator());
		}
	};

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Loads the secondary dex files into the base context before classes from them are needed.
		MultiDex.install(base);
	}

	public NoteManager getNoteManager() {
		return noteManager;
	}

}
