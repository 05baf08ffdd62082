/*
 * Shows the main note list and runs the app's startup and consent flow. onCreate closes duplicate
 * launches, wires the add button and the RecyclerView adapter, records which phone, contacts and
 * location permissions and Calldorado conditions were already granted, then starts the Calldorado
 * opt-in flow. When that flow finishes, Calldorado is started, storage permissions are checked,
 * and current grants are compared with the recorded snapshot to switch on Calldorado settings.
 * onResume attaches one observer to the view model's notes LiveData, which fills allNotes and
 * pushes a copy to the adapter. The explanation dialog, the system prompt and
 * onRequestPermissionsResult feed each other, and a grant of both read and write starts the
 * database migration.
 */
package com.elvelor.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.lists.ThirdPartyList;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elvelor.R;
import com.elvelor.adapters.NoteListRecyclerAdapter;
import com.elvelor.db.NotesViewModel;
import com.elvelor.db.drive.CloudServiceImpl;
import com.elvelor.helper.SetupAppFirebaseRemoteConfig;
import com.elvelor.helper.ThirdParties;
import com.elvelor.helper.ThirdPartyUtils;
import com.elvelor.note.Note;
import com.elvelor.rate.AppRate;
import com.elvelor.rate.OnClickButtonListener;
import com.elvelor.utils.SharedPreference;
import com.elvelor.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListNavigation extends BaseActivity implements ActionBar.OnNavigationListener {

	private Bundle savedInstanceState;

	private RecyclerView recyclerView;
	private NoteListRecyclerAdapter adapter;
	private NotesViewModel mViewModel;
	private final static String TAG = ListNavigation.class.getName();

	private static final int READ_PERMISSION_REQUEST_CODE = 45;
	/**
	 * Request code for the combined read and write storage prompt; onRequestPermissionsResult acts
	 * only on results that carry it.
	 */
	private static final int PERMISSION_REQUEST_CODE = 35;

	private FloatingActionButton fab;
	/**
	 * Custom explanation dialog; non-null only between showNeedStoragePermissionDialog and
	 * removeStoragePermissionDialog, and that null check is what keeps a second one from being
	 * built.
	 */
	private Dialog permissionDeniedDialog = null;
	/**
	 * Set while the system permission prompt is up and cleared in onRequestPermissionsResult; this
	 * is separate from the permissionDialogIsShowing() method, which reports the custom dialog.
	 */
	public boolean permissionDialogIsShowing = false;
	/**
	 * Latest notes from the LiveData; starts empty so updateList and the settings menu work before
	 * the first emission.
	 */
	private ArrayList<Note> allNotes = new ArrayList<>();

	// OldConsent
	private boolean permissionPhoneOldGranted = false;
	/**
	 * Like the phone flag above, these are snapshots taken in onCreate before the opt-in flow
	 * runs, so enableCalldoradoSettingsIfPermissionsAreThere can tell which permissions were
	 * granted during the flow.
	 */
	private boolean permissionContactsOldGranted = false;
	private boolean permissionLocationOldGranted = false;
	/**
	 * True only when both the EULA and privacy-policy conditions were already recorded as
	 * accepted; stays false when either key is absent.
	 */
	private boolean previousConsentGranted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;

		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.in_app_name));

		setContentView(R.layout.list_navigation);

		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true); // enable crashlytics

		Intent intent = getIntent();
		// A launch that lands on top of an existing task, marked by the onAppIconClick extra or by
		// a launcher MAIN intent, closes this new instance at once, and none of the setup below
		// runs for it.
		if (intent != null && !isTaskRoot()) {
			if (getIntent().getBooleanExtra("onAppIconClick", false)) {
				Log.d(TAG, "finishing activity onCreate() for aftercall launch");
				finish();
				return;
			} else if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
				Log.d(TAG, "finishing activity onCreate() for double launch");
				finish();
				return;
			}
		}
		Log.i(TAG, "onCreate");


		fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createNote();
			}
		});


		// Recycler stuff
		recyclerView = findViewById(R.id.list);

		// The adapter starts empty; rows appear only when the observer added in onResume calls
		// updateList.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new NoteListRecyclerAdapter(this);
		recyclerView.setAdapter(adapter);

		// VIEW MODEL
		mViewModel = ViewModelProviders.of(this).get(NotesViewModel.class);


		Log.d(TAG, "onCreate: is old user:" + PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isOldUser", false));
		Log.d(TAG, "onCreate: has migrated:" + PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasBeenMigrated", false));

		// Runs on every create; onOptinFinished runs it a second time when Calldorado reports the
		// app enabled.
		new SetupAppFirebaseRemoteConfig().setupFireBaseRemoteConfig(this);

		// Read before OptinApi.start so that a permission granted during the opt-in screens shows
		// up as a change later.
		permissionPhoneOldGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		permissionContactsOldGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
		permissionLocationOldGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		Map<Calldorado.Condition, Boolean> mapCondition = Calldorado.getAcceptedConditions(this);
		// All three checks must pass before both values are read and combined with AND; an empty
		// map or one missing key leaves previousConsentGranted false. Example: EULA true and
		// privacy false gives false.
		if (!mapCondition.isEmpty() && mapCondition.containsKey(Calldorado.Condition.EULA) && mapCondition.containsKey(Calldorado.Condition.PRIVACY_POLICY)) {
			previousConsentGranted = mapCondition.get(Calldorado.Condition.EULA) && mapCondition.get(Calldorado.Condition.PRIVACY_POLICY);
		}

		// This list is adjusted below and then handed to OptinApi.start, so the edits must happen
		// before that call.
		ThirdPartyList list = ThirdPartyUtils.getThirdPartyStates(this);

		// On an updated install whose EULA and privacy keys are both recorded, each of the three
		// named providers present in the list is marked accepted whatever the stored values are,
		// and the stored values themselves go to setOptinAcceptance. On a fresh install, or with a
		// key missing, the list stays as read.
		if (isInstallFromUpdate()) {
			Map<Calldorado.Condition, Boolean> map = Calldorado.getAcceptedConditions(this);
			if (map.containsKey(Calldorado.Condition.EULA) && map.containsKey(Calldorado.Condition.PRIVACY_POLICY)) {
				if (list.getThirdPartyByName(ThirdPartyConstants.Providers.ELNEZO.toString()) != null) {
					list.getThirdPartyByName(ThirdPartyConstants.Providers.ELNEZO.toString()).getAcceptance().setEulaAccepted(true);
					list.getThirdPartyByName(ThirdPartyConstants.Providers.ELNEZO.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
				}
				if (list.getThirdPartyByName(ThirdPartyConstants.Providers.P3.toString()) != null) {
					list.getThirdPartyByName(ThirdPartyConstants.Providers.P3.toString()).getAcceptance().setEulaAccepted(true);
					list.getThirdPartyByName(ThirdPartyConstants.Providers.P3.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
				}
				if (list.getThirdPartyByName(ThirdPartyConstants.Providers.TUTELA.toString()) != null) {
					list.getThirdPartyByName(ThirdPartyConstants.Providers.TUTELA.toString()).getAcceptance().setEulaAccepted(true);
					list.getThirdPartyByName(ThirdPartyConstants.Providers.TUTELA.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
				}
				ThirdPartyUtils.setOptinAcceptance(this, map.get(Calldorado.Condition.EULA), map.get(Calldorado.Condition.PRIVACY_POLICY));
			}
		}

		// Called with the tag OnCreate here and with optin from the location screen's button.
		ThirdParties.runThirdparties(this, "OnCreate");


		// Plain start without a callback; onOptinFinished starts Calldorado again with one.
		startCdo();



		Log.d(TAG, "initializeCalldorado: " + list.toString());

		OptinApi.start(this, list
				, new OptinCallback() {
			@Override
			public void onPermissionResult(String permission, Status status) {
				super.onPermissionResult(permission, status);
			}

			@Override
			public void onCtaClicked(Screens buttonCtaScreens) {
				super.onCtaClicked(buttonCtaScreens);
				// Only the location screen's button triggers this; the work runs off the main
				// thread and passes the application context rather than the activity.
				if (OptinCallback.Screens.LOCATION_SCREEN.equals(buttonCtaScreens)) {
					@SuppressLint("StaticFieldLeak") AsyncTask asyncTask = new AsyncTask() {
						@Override
						protected Object doInBackground(Object[] objects) {
							ThirdParties.runThirdparties(getApplicationContext(), "optin");
							return null;
						}
					};
					asyncTask.execute();

				}
			}

			@Override
			public void onConsentGiven() {
				super.onConsentGiven();
				// Consent given in the flow is recorded as acceptance of both Calldorado
				// conditions.
				setCalldoradoAcceptance(true, true);
				Calldorado.sendStat(ListNavigation.this, "dau_cellrebel_consent");

			}

			@Override
			public void onUpdateConsentGiven() {
				super.onUpdateConsentGiven();
			}

			@Override
			public void onOptinFinished() {
				super.onOptinFinished();
				// Calldorado reports back through this lambda, so the storage checks inside run
				// only after its init completes.
				Calldorado.start(ListNavigation.this, (appIsEnabled, messages, errorCodes) -> {
					Log.d(TAG, "onInitDone: enabled = " + appIsEnabled + ", strings=" + Arrays.toString(messages) + ", ints = " + Arrays.toString(errorCodes));
					if (appIsEnabled) {
						new SetupAppFirebaseRemoteConfig().setupFireBaseRemoteConfig(ListNavigation.this);
					}

					// showNeedStoragePermissionDialog returns early while a dialog exists, so the
					// two checks below show at most one dialog; migration runs once, with both.
					if (PermissionChecker.checkSelfPermission(ListNavigation.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Permission is missing and must be requested.
						showNeedStoragePermissionDialog();
					} else if (PermissionChecker.checkSelfPermission(ListNavigation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						// Permission is already available, start migration
						handleMigration();
					}

					if (PermissionChecker.checkSelfPermission(ListNavigation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Permission is missing and must be requested.
						showNeedStoragePermissionDialog();
					}
				});
				// Runs as soon as start is called, without waiting for the lambda above, and
				// compares current grants with the snapshots taken in onCreate.
				enableCalldoradoSettingsIfPermissionsAreThere();
			}
		}
		);


		initRate();


		// Written true on every create that gets past the duplicate-launch check.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("dau_3rd_party_user_reloaded", Boolean.TRUE).apply();
	}


	/**
	 * Compares the two package timestamps: a fresh install has equal first-install and last-update
	 * times and returns false; once an update is installed lastUpdateTime moves ahead and it
	 * returns true. A failed package lookup also yields false.
	 */
	public boolean isInstallFromUpdate() {
		try {
			return (getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime != getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;

	}

	private void startCdo() {

		Calldorado.start(this);
	}


	/**
	 * Builds a two-entry map and hands it to Calldorado; onConsentGiven calls it with true for
	 * both.
	 */
	private void setCalldoradoAcceptance(boolean eula, boolean privacypolicy) {
		Map<Calldorado.Condition, Boolean> conditionMap = new HashMap<>();
		conditionMap.put(Calldorado.Condition.EULA, eula);
		conditionMap.put(Calldorado.Condition.PRIVACY_POLICY, privacypolicy);
		Calldorado.acceptConditions(this, conditionMap);

	}

	/**
	 * When the hasBeenMigrated_newUpdate flag is unset, migration always runs; when it is set,
	 * migration runs only if Util finds no live data but does find old data. Example: flag true
	 * with live data present gives no migration.
	 */
	private void handleMigration() {
		if (!hasMigratedFromnewUpdate()) {
			Util.migrateDb(this);
		} else {
			if (!Util.isLiveDataPresent(this) && Util.hasolddata(this)) {
				Util.migrateDb(this);
			}
		}
	}

	/**
	 * Reads the flag from the default shared preferences; false until something stores true, which
	 * this class never does.
	 */
	public boolean hasMigratedFromnewUpdate() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		return settings.getBoolean("hasBeenMigrated_newUpdate", false);
	}


	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume:  permissionDialogIsShowing = " + permissionDialogIsShowing());
		// Reloads the view model from the application while the static restore flag is set; the
		// flag is not reset here, so later resumes reload again.
		if (CloudServiceImpl.RESTORE_RUNNED) {
			mViewModel.refresh(getApplication());
		}


		Log.d(TAG, "onResume: has observer" + mViewModel.getAllNotes().hasObservers());
		// The guard keeps repeated resumes from stacking observers on the same LiveData; the
		// observer is tied to this activity's lifecycle.
		if (!mViewModel.getAllNotes().hasObservers()) {
			mViewModel.getAllNotes().observe(this, new Observer<List<Note>>() {
				@Override
				public void onChanged(List<Note> arrayList) {
					Log.d(TAG, "onChanged: mViewModel.isDbOpen()" + mViewModel.isDbOpen());
					// A null emission empties the current list instead of replacing it, so the
					// adapter then shows no notes.
					if (arrayList != null)
					allNotes = (ArrayList<Note>) arrayList;
					else
						allNotes.clear();
					updateList();
				}
			});
		}


		// Dismisses the explanation dialog once it is no longer needed, for example after read
		// access was granted outside the app, or below API 23.
		if (shouldGetStoragePermissions() == false) {
			removeStoragePermissionDialog();
		}

		SharedPreference.setFirstTimeOpen(this, false);
	}


	/**
	 * Copies allNotes into a new list typed for the adapter, so the adapter never holds allNotes
	 * itself.
	 */
	private void updateList() {
		Log.d(TAG, "updateList: allnotes " + allNotes.toString());
		ArrayList<Object> tempList = new ArrayList<>(allNotes);
		adapter.setNoteList(tempList);
	}

	/**
	 * Opens the editor for the given note under request code 1; createNote passes a new empty one.
	 */
	private void startEditNoteActivity(Note note){
		Intent intent = new Intent(this, EditNoteActivity.class);
		intent.putExtra("INTENT_EXTRA_NOTE", note);
		startActivityForResult(intent, 1);
	}

	/**
	 * Configures AppRate with install days 0, launch times 12 and remind interval 1, then calls
	 * showRateDialogIfMeetsConditions right away; the click listener does nothing.
	 */
	private void initRate() {
		AppRate.with(this).setInstallDays(0).setLaunchTimes(12).setRemindInterval(1).setShowNeutralButton(false).setDebug(false).setOnClickButtonListener(new OnClickButtonListener() {

			@Override
			public void onClickButton(int which) {
			}
		}).monitor();
		// Show a dialog if meets conditions
		AppRate.showRateDialogIfMeetsConditions(this);
	}


	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (itemPosition == 1) {
			return false;
		}

		System.out.println("");
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Built from the action bar's themed context so it takes the bar's styling.
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.search));

		// Search sits first (order 1) and settings second (order 2).
		menu.add(Menu.NONE, Menu.NONE, 1, getString(R.string.search)).setIcon(R.drawable.abs__ic_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Returning true tells SearchView the close was handled, so its default close
				// behavior is skipped.
				return true;
			}
		});

		menu.add(Menu.NONE, Menu.NONE, 2, getString(R.string.settings)).setIcon(R.drawable.ic_action_settings).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				// The settings screen gets a new list holding the current notes, so changes to
				// that list do not touch allNotes; passing it this way requires Note to be
				// Parcelable.
				Intent myIntent = new Intent(ListNavigation.this, PreferencesActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				myIntent.putParcelableArrayListExtra("notesList", new ArrayList<>(allNotes));
				overridePendingTransition(0, 0);
				startActivity(myIntent);
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				Log.d(TAG, "onQueryTextChange():    newText = " + newText);
				// Filters on every keystroke; false is returned only when the adapter is missing.
				if (adapter != null) {
					adapter.filter(newText);
					return true;
				}
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				Log.d(TAG, "onQueryTextSubmit():    query = " + query);
				// Submitting only hides the keyboard, since filtering already happened as the text
				// changed.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				return true;
			}
		});

		return true;
	}

	private void createNote(){
		Note note = new Note();
		startEditNoteActivity(note);
	}

	
	/**
	 * Marks the system prompt as up before asking for read and write together under
	 * PERMISSION_REQUEST_CODE.
	 */
	private void requestStoragePermissions() {
		permissionDialogIsShowing = true;
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	}


	/**
	 * True only on API 23 or later for an old user who has not migrated and lacks read access.
	 * Example: isOldUser true, hasBeenMigrated false and read denied gives true; flipping any one
	 * of them gives false.
	 */
	private boolean shouldGetStoragePermissions() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return false;
		}

		boolean hasFilePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		boolean isOldUser = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isOldUser", false);
		boolean hasBeenMigrated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasBeenMigrated", false);

		return isOldUser && !hasBeenMigrated && !hasFilePermission;
	}

	/**
	 * Reports the custom dialog, not the system prompt tracked by the field of the same name.
	 */
	private boolean permissionDialogIsShowing() {
		if (permissionDeniedDialog == null) {
			return false;
		}
		return permissionDeniedDialog.isShowing();
	}

	/**
	 * Setting the field to null is what lets showNeedStoragePermissionDialog build a fresh dialog
	 * next time.
	 */
	private void removeStoragePermissionDialog() {
		if (permissionDeniedDialog != null) {
			permissionDeniedDialog.dismiss();
			permissionDeniedDialog = null;
		}
	}

	private void showNeedStoragePermissionDialog() {
		// A dialog already built is not built again; removeStoragePermissionDialog clears the
		// field, also when the yes button is pressed.
		if (permissionDeniedDialog != null) {
			return;
		}

		// Passes null for the no-button label; the no callback only logs.
		permissionDeniedDialog = Util.getMaterialDesignDialog(this, /* title */
				getResources().getString(R.string.permission_dialog_header),/* text */
				getResources().getString(R.string.permission_dialog_body),/* yes */
				getResources().getString(R.string.permission_dialog_button_yes),/* no */
				null, new Util.MaterialDialogListener() {
					@Override
					public void onButtonYes(Dialog dialog) {
						removeStoragePermissionDialog();
						requestStoragePermissions();
					}

					@Override
					public void onButtonNo(Dialog dialog) {
						Log.d(TAG, "callback no on delete info dialog  = cancel");
					}
				});

		// Not cancelable, so it cannot be dismissed by touching outside it; the key listener below
		// turns back into finishing the activity and consumes every key.
		permissionDeniedDialog.setCancelable(false);
		permissionDeniedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				return true;
			}
		});
		permissionDeniedDialog.show();

		Log.d(TAG, "Created dialog " + permissionDeniedDialog);

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The system prompt is gone whatever the outcome.
		permissionDialogIsShowing = false;
		Log.d(TAG, "requestCode = " + requestCode + ",      permissions = " + Arrays.toString(permissions) + ",     grantResults = " + Arrays.toString(grantResults));
		// Both granted starts migration. If only one is granted, both are requested again while the
		// other can still be asked for. If read access is denied, the dialog is shown again.
		if (requestCode == PERMISSION_REQUEST_CODE && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			Util.migrateDb(this);
		} else if(requestCode == PERMISSION_REQUEST_CODE && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			requestStoragePermissions();
		}
		else if(requestCode == PERMISSION_REQUEST_CODE && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
			requestStoragePermissions();
		}
		else if (requestCode == PERMISSION_REQUEST_CODE && PermissionChecker.PERMISSION_DENIED == PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Log.d(TAG, "onRequestPermissionsResult() perm not ok");
			if (!ListNavigation.this.isFinishing() && !permissionDialogIsShowing()) {
				showNeedStoragePermissionDialog();
			}
		}
	}

	/**
	 * Change calldodado settings if any old consent permissions are granted
	 */
	private void enableCalldoradoSettingsIfPermissionsAreThere() {
		Log.d(TAG, "enableCalldoradoSettingsIfPermissionsAreThere: permissionPhoneOldGranted = " + permissionPhoneOldGranted + ", permissionContactsOldGranted = " + permissionContactsOldGranted + ", permissionLocationOldGranted = " + permissionLocationOldGranted);
		// Old consent screens.
		// Fill settings map for Calldorado.
		Map<Calldorado.SettingsToggle, Boolean> mapSettings = new HashMap<>();
		// A permission that was off at onCreate and is on now turns on its toggles: phone adds
		// seven call-related ones, contacts one, location one. Example: phone denied at onCreate
		// and granted during opt-in adds the seven phone toggles.
		if (!permissionPhoneOldGranted) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				mapSettings.put(Calldorado.SettingsToggle.COMPLETED_CALL, true);
				mapSettings.put(Calldorado.SettingsToggle.MISSED_CALL, true);
				mapSettings.put(Calldorado.SettingsToggle.NO_ANSWER_CALL, true);
				mapSettings.put(Calldorado.SettingsToggle.NOTIFICATION_REMINDERS, true);
				mapSettings.put(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, true);
				mapSettings.put(Calldorado.SettingsToggle.TUTORIALS_ENABLED, true);
				mapSettings.put(Calldorado.SettingsToggle.UNKNOWN_CALL, true);
			}
		}
		if (!permissionContactsOldGranted) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				mapSettings.put(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS, true);
			}
		}
		if (!permissionLocationOldGranted) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				mapSettings.put(Calldorado.SettingsToggle.LOCATION_ENABLED, true);
			}
		}
		// If consent was not given before onCreate but has been given now, every currently granted
		// permission turns its toggles on, even one already granted at onCreate; putting true
		// again just overwrites the same entry.
		if (!previousConsentGranted && OptinApi.Legality.hasConsentsBeenGiven(this)) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				mapSettings.put(Calldorado.SettingsToggle.COMPLETED_CALL, true);
				mapSettings.put(Calldorado.SettingsToggle.MISSED_CALL, true);
				mapSettings.put(Calldorado.SettingsToggle.NO_ANSWER_CALL, true);
				mapSettings.put(Calldorado.SettingsToggle.NOTIFICATION_REMINDERS, true);
				mapSettings.put(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, true);
				mapSettings.put(Calldorado.SettingsToggle.TUTORIALS_ENABLED, true);
				mapSettings.put(Calldorado.SettingsToggle.UNKNOWN_CALL, true);
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				mapSettings.put(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS, true);
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				mapSettings.put(Calldorado.SettingsToggle.LOCATION_ENABLED, true);
			}
		}

		// Calldorado is called only when at least one toggle was set; no setting is ever switched
		// off here.
		if (!mapSettings.isEmpty()) {
			Calldorado.setCalldoradoSettings(this, mapSettings);
		}
	}


}
