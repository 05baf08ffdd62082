/*
 * Runs the opt-in flow as an activity. On creation it records the launch, restores third-party
 * consent state, migrates older acceptance flags and may show a third-party consent dialog. It
 * then builds an ordered page list from a stored screen order and shows the first page that wants
 * to appear. nextPage swaps pages in the main container, while stackFragment and popFragment layer
 * pages in a separate popup container with a back stack. Each call to finish in this class happens
 * inside finishOptin, which packs the drop-out step, source, saved third-party list and EULA and
 * privacy flags into the result intent. The curPageIndex and optinFinished fields let the dialog,
 * the back key and onDestroy tell whether the flow is already over.
 */
package com.calldorado.optin;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.helperInterfaces.PermissionLogicHandlerInterface;
import com.calldorado.optin.lists.PageList;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.BasePage;
import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;
import com.calldorado.optin.progressbar.StateProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Map;

public class OptinActivity extends FragmentActivity implements PermissionLogicHandlerInterface, PreferencesManager.FirebaseRemoteConfigListener {
	/**
	 * Reason the flow ended. finishOptin writes the constant's name into the result intent as
	 * "drop_out_source", so renaming a constant changes what callers receive.
	 */
	public enum ActivityFinishingSource {
		ON_DESTROY,
		ON_BACK,
		BY_PAGE,
		BY_CONSENT_UPDATE,
		BY_REOPTIN,
		BY_BATTERY_OPTIMIZATION
	}
	/**
	 * Transition codes compared in addFragment. nextPage reads the value from PreferencesManager's
	 * default transition, and any value other than 1 or 2 falls through to a plain replace.
	 */
	private static final int OPTIN_ANIMATION_NONE = 0;
	private static final int OPTIN_ANIMATION_SLIDE = 1;
	private static final int OPTIN_ANIMATION_FADE = 2;
	private final static String TAG = OptinActivity.class.getSimpleName();
	private ConstraintLayout popupContainer;
	private StateProgressBar progressBar;
	/**
	 * Index of the next page nextPage will try, not of the page on screen: after page 0 is shown
	 * it is 1. Once it reaches pageList.size(), the consent dialog listeners know the pages are
	 * done and finish the activity themselves. firebaseConfigsReady stops rebuilding the list once
	 * it is 2 or more.
	 */
	private int curPageIndex = 0;
	private PageList pageList = new PageList();
	/**
	 * Set by finishOptin. startOptinFlow and onDestroy check it so the result is not reported a
	 * second time.
	 */
	private boolean optinFinished = false;
	private boolean finishedCalled = false;
	private PreferencesManager pm;
	private FirebaseAnalytics firebaseAnalytics;
	private ThirdPartyList thirdPartyList;
	/**
	 * Set on an unhandled back press or by setShouldReoptin; checkReoptinNotification reads it to
	 * decide whether to post the reopt-in notification.
	 */
	private boolean shouldReoptin = false;
	private boolean fromNotification = false;
	/**
	 * Kept so consentDialogShowing can tell whether finishing must wait for the dialog's answer.
	 */
	private Dialog consentDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		setContentView(R.layout.activity_optin);
		Utils.checkForUserUpgrade(this);
		pm = PreferencesManager.getInstance(this);
		pm.incrementOptinCalls();

		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Parsed from the launching intent; cacheThirdPartyValue and migrateBrokenUsers both use
		// it, so it must be set before they run.
		thirdPartyList = Utils.parseThirdPartyList(getIntent());

		cacheThirdPartyValue();

		// Cleared again in onDestroy, so it is true only while this activity exists.
		OptinApi.activityVisible = true;
		checkFromNotifcation();
		hasAcceptedBefore();
		migrateBrokenUsers();

		// Consent state saved by earlier runs, as opposed to thirdPartyList, which comes from this
		// launch's intent.
		ThirdPartyList tpListSavedInPref = ThirdPartyList.restoreListFromPref(this);
		// The consent dialog only appears for users who already accepted terms, when some third
		// party lacks consent or the terms changed. It is shown before the pages, and while it
		// waits for an answer the flow does not finish: its listeners do.
		if (Utils.termsAccepted(this)) {
			if (!tpListSavedInPref.hasConsentFromAllThirdParty() || Utils.termsHasBeenUpdated(this, thirdPartyList)) {
				Log.d(TAG, "onCreate: Show consent dialog");

				pm.setNewConsentTimestamp(System.currentTimeMillis());
				// startOptinFlow has not run yet, so clearBackground also looks up popupContainer
				// here.
				clearBackground();
				consentDialog = showConsentDialog(thirdPartyList, true);
			}
		}
		// Runs even while the dialog is up; the dialog only keeps startOptinFlow and nextPage from
		// finishing the activity.
		startOptinFlow();
	}

	/**
	 * False when no dialog was created, which is the case whenever the consent check in onCreate
	 * did not fire.
	 */
	private boolean consentDialogShowing() {
		return consentDialog != null && consentDialog.isShowing();
	}

	/**
	 * One-time migration: if the aftercall preferences say the alternative aftercall was accepted,
	 * every third party in the intent list is marked accepted and saved. The done flag is written
	 * only after a successful save, so when the stored flag is false or saving throws, the check
	 * runs again on the next onCreate.
	 */
	private void migrateBrokenUsers() {
		SharedPreferences migratePrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!migratePrefs.getBoolean("has_migrated_broken_user", false)) {
			SharedPreferences pref = getSharedPreferences("cdo_pref_aftercall", Context.MODE_PRIVATE);
			boolean hasAlternativeACBeenAccepted = pref.getBoolean("hasAlternativeACBeenAccepted", false);
			if (hasAlternativeACBeenAccepted) {
				try {
					thirdPartyList.setAllThirdPartiesAcceptance(true);
					ThirdPartyList.saveListToPref(this, thirdPartyList);

					migratePrefs.edit().putBoolean("has_migrated_broken_user", true).apply();
				}catch (Exception e) {
					Log.e(TAG, "migrateBrokenUsers: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Stores the partners list of the first third party with valid URLs. A null list, or no such
	 * third party, leaves the stored value as it was.
	 */
	private void cacheThirdPartyValue() {
		if (thirdPartyList != null) {
			ThirdParty firstThirdpartyWithUrls = thirdPartyList.getThirdPartyWithFirstValidUrls();
			if (firstThirdpartyWithUrls != null) {
				pm.saveThirdPartyPartnersList(firstThirdpartyWithUrls.getUrls().getPartners());
			}
		}
	}

	/**
	 * Copies acceptance from older sources into PreferencesManager. Both EULA and privacy policy
	 * must be accepted before either flag is set, and an "accepted_key" of true in the default
	 * preferences marks location consent as given. Nothing here clears a flag, so it can only turn
	 * acceptance on.
	 */
	private void hasAcceptedBefore() {
		//If the user has already accepted Eula and privacy policy,
		//then mark optin as true for eula and pp.
		Map<Calldorado.Condition, Boolean> conditionStatus = Calldorado.getAcceptedConditions(this);
		PreferencesManager pm = PreferencesManager.getInstance(this);
		boolean eulaAccepted = conditionStatus.get(Calldorado.Condition.EULA);
		boolean ppAccepted = conditionStatus.get(Calldorado.Condition.PRIVACY_POLICY);
		if (eulaAccepted && ppAccepted) {
			pm.setOptinPrivacyPolicyAcceptedCommit(true);
			pm.setOptinEulaAcceptedCommit(true);
		}

		SharedPreferences oldCalldoradoPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean hasAcceptedLocation = oldCalldoradoPreferences.getBoolean("accepted_key",false);

		if(hasAcceptedLocation){
			pm.setLocationConsentGiven(true);
		}
	}


	/**
	 * Read-and-clear: the stored flag is consumed at launch, so only this launch sees
	 * fromNotification as true and a later plain launch sees false.
	 */
	private void checkFromNotifcation() {
		fromNotification = PreferencesManager.getInstance(this).getIsFromNotification(this);
		if (fromNotification) {
			PreferencesManager.getInstance(this).setIsFromNotification(false);
		}
		Log.d(TAG, "checkFromNotifcation: " + fromNotification);

	}

	/**
	 * Value captured in onCreate, before the stored flag was cleared.
	 */
	public boolean isFromNotification() {
		return fromNotification;
	}

	/**
	 * Wraps the dialog with listeners that save or log the choice. Each listener finishes the
	 * activity only when curPageIndex has passed the last page; otherwise pages are still pending
	 * and the flow goes on. Accept marks every third party accepted, saves the list and reports
	 * RESULT_OK. Later and never-ask only send a stat and report RESULT_CANCELED.
	 */
	private Dialog showConsentDialog(ThirdPartyList list, boolean showLaterOption) {
		return ThirdPartyConsentDialog.showDialog(this, list, showLaterOption, new ThirdPartyConsentDialog.ThirdPartyUpdateListener() {
			@Override
			public void onAccepted(ThirdPartyList newThirdParties) {
				Log.d(TAG, "onAccepted: ");
				newThirdParties.setAllThirdPartiesAcceptance(true);
				ThirdPartyList.saveListToPref(OptinActivity.this, newThirdParties);
				if (curPageIndex >= pageList.size()) {
					finishOptin(ActivityFinishingSource.BY_REOPTIN, RESULT_OK, TAG + "'s consent dialog onAccepted()");
				}
			}

			@Override
			public void onLater(ThirdPartyList newThirdParties) {
				Log.d(TAG, "onLater: ask when doing reoptin");
				Calldorado.sendStat(OptinActivity.this, "optin_consent_dialog_update_later");
				if (curPageIndex >= pageList.size()) {
					finishOptin(ActivityFinishingSource.BY_REOPTIN, RESULT_CANCELED, TAG + "'s consent dialog onLater()");
				}
			}

			@Override
			public void onNeverAskAgain(ThirdPartyList newThirdParties) {
				Log.d(TAG, "onNeverAskAgain: never ask again until new consent update");
				Calldorado.sendStat(OptinActivity.this, "optin_consent_dialog_update_neverask");
				if (curPageIndex >= pageList.size()) {
					finishOptin(ActivityFinishingSource.BY_REOPTIN, RESULT_CANCELED, TAG + "'s consent dialog onNeverAskAgain()");
				}
			}
		});
	}

	/**
	 * Looks up both containers and builds the page list. It then registers for remote-config
	 * updates, so a later config can rebuild the list while curPageIndex is below 2.
	 */
	private void startOptinFlow() {
		Log.d(TAG, "startOptinFlow()");

		popupContainer = findViewById(R.id.popup_container);
		progressBar = findViewById(R.id.optin_progress_bar);
		createFragments();

		PreferencesManager pm = PreferencesManager.getInstance(this);
		pm.setFirebaseRemoteConfigListener(this);

		// Short-circuit: nextPage is only tried when the reoptin interval has passed or terms are
		// not yet accepted; otherwise the activity finishes without showing anything, unless the
		// consent dialog is waiting for its answer or nextPage has already finished it.
		if ((pm.reoptinIntervalPast() || !Utils.termsAccepted(this)) && nextPage()) {
			// Reached only when a page was shown, so the shown timestamp and stats are recorded
			// once for each launch that displays something.
			pm.setOptinShownTimestamp(System.currentTimeMillis());

			if (Utils.shouldSendFirstStat(this)) {
				Log.d(TAG, "onCreate: StatConstants.FIRST_OPTIN_SHOWN recorded");
				sendFirebaseEvent("optin_shown_first");
				sendFirstStat("optin_shown_first");
			}
			Log.d(TAG, "onCreate: StatConstants.OPTIN_SCREEN ");
			Calldorado.sendStat(this, "optin_shown");
			sendFirebaseEvent("optin_shown");

		} else if (!consentDialogShowing() && !optinFinished) {
			finishOptin(ActivityFinishingSource.ON_DESTROY, RESULT_CANCELED, "");
		}
	}

	/**
	 * Logs the event with no parameters.
	 */
	public void sendFirebaseEvent(String eventname) {
		Bundle bundle = null;
		this.firebaseAnalytics.logEvent(eventname, bundle);
	}

	/**
	 * Sends the stat only when Utils reports it was not sent before.
	 */
	public void sendFirstStat(String eventname) {
		if (!Utils.isFirstStatSend(this, eventname)) {
			Log.d(TAG, "sendFirstStat: sending first stat = " + eventname);
			Calldorado.sendStat(this, eventname);
		}
	}

    /**
     * Builds the initial page list at once from whatever screen order is stored now.
     */
    private void createFragments() {
        firebaseConfigsReady();
    }

	/**
	 * Replaces the content of fragment_container with the page named by tag. Slide sets
	 * direction-specific enter and exit animations for forward and back. Fade sets only the exit
	 * and pop-enter animations, both to the fade-out resource. Any other value replaces without
	 * animation. commitAllowingStateLoss lets the commit go through even after the activity state
	 * has been saved.
	 */
	private void addFragment(String tag, int animation) {
		if (animation == OptinActivity.OPTIN_ANIMATION_SLIDE) {
			int newIn = R.anim.enter_right_to_left;
			int currentOut = R.anim.exit_right_to_left;
			int oldIn = R.anim.enter_left_to_right;
			int newOut = R.anim.exit_left_to_right;
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(newIn, currentOut, oldIn, newOut)
					.replace(R.id.fragment_container, pageList.getFragmentByName(tag))
					.commitAllowingStateLoss();
		} else if (animation == OptinActivity.OPTIN_ANIMATION_FADE) {
			int fadeOut = R.anim.optin_fade_out;
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(0, fadeOut, fadeOut, 0)
					.replace(R.id.fragment_container, pageList.getFragmentByName(tag))
					.commitAllowingStateLoss();
		} else {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, pageList.getFragmentByName(tag))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Adds page over the current content inside popupContainer and records a back stack entry
	 * named after it, so popFragment can later remove it.
	 */
	public void stackFragment(BasePage page) {
		getSupportFragmentManager()
				.beginTransaction()
				.add(popupContainer.getId(), page, page.getFragmentName())
				.addToBackStack(page.getFragmentName())
				.commitAllowingStateLoss();
	}

	/**
	 * Removes the page and then pops one back stack entry, as two separate operations.
	 */
	public void popFragment(BasePage page) {
		getSupportFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * Shows the next page whose shouldShow is true, skipping the rest by recursion. Returns false
	 * and finishes the activity once the list is exhausted, which includes an empty list, unless
	 * the consent dialog is waiting for its answer.
	 */
	public boolean nextPage() {
		Log.d(TAG, "nextPage: curIndex = " + curPageIndex + ", size: " + pageList.size());

		if (curPageIndex >= pageList.size()) {
			Log.d(TAG, "nextPage: Finished pages" + curPageIndex);
			if (!consentDialogShowing()) {
				finishOptin(ActivityFinishingSource.ON_DESTROY, RESULT_CANCELED, "");
			}
			return false;
		}

		if (pageList.get(curPageIndex).shouldShow(this)) {
			Log.d(TAG, "nextPage: should show page " + pageList.get(curPageIndex).getFragmentName());

			int transitionType = OPTIN_ANIMATION_NONE;

			// The first page in the list appears without a transition; later pages use the
			// configured default. Example: with [Welcome, Location] and Welcome hidden, index 0
			// fails shouldShow and recursion tries index 1. Location is then shown with the
			// configured transition, and curPageIndex is left at 2.
			if (curPageIndex != 0) {
				transitionType = (int) pm.getOptinDefaultTransition();
			}

			addFragment(pageList.get(curPageIndex).getFragmentName(), transitionType);
			// Passes the page's own position and the list size, so skipped pages still count on
			// the progress bar.
			pageList.get(curPageIndex).setValuesForProgressBar(curPageIndex, pageList.size());

			curPageIndex++;
			return true;
		} else {
			Log.d(TAG, "nextPage: should not show");
			curPageIndex++;
			return nextPage();
		}
	}

	@Override
	protected void onDestroy() {
		// Always clears the visible flag and records a drop-out. If no finishOptin has run yet,
		// the result is reported here with code 0, the value of RESULT_CANCELED, and source
		// ON_DESTROY.
		Log.d(TAG, "onDestroy()");
		OptinApi.activityVisible = false;
		PreferencesManager.getInstance(this).setOptinDropOut(true);

		String nameOnTop = null;
		if (getPageOnTop() != null) {
			nameOnTop = getPageOnTop().getFragmentName();
		}

		Log.d(TAG, "onDestroy: getPageOnTop() is valid = " + (getPageOnTop() != null) + ", finishedCalled = " + finishedCalled + ", nameOnTop = " + nameOnTop);
		if (!finishedCalled) {
			Log.d(TAG, "onDestroy: finished not called, reporting back from onDestroy");
			if (!optinFinished) {
				finishOptin(ActivityFinishingSource.ON_DESTROY, 0, TAG);
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving while the consent dialog is open counts as choosing later. The third party that
		// still needs consent is marked consent-later; if none needs it and this is a first-time
		// upgrade, a fixed provider from ThirdPartyConstants is marked instead. The first-decision
		// flag and the list are then saved.
		if (consentDialogShowing()) {
			ThirdParty thirdPartyNeedsConsent = Utils.getThirdpartyThatNeedsConsent(OptinActivity.this, thirdPartyList);
			if (thirdPartyNeedsConsent != null) {
				thirdPartyNeedsConsent.setConsentLater(true);
			} else {
				if(pm.firstTimeUserUpgrade()){
					thirdPartyList.getThirdPartyByName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString()).setConsentLater(true);
				}
				Log.d(TAG, "showDialog: laterBtn thirdPartyNeedsConsent is null");
			}


			pm.setFirstConsentDecisionTaken(true);
			ThirdPartyList.saveListToPref(OptinActivity.this, thirdPartyList);
		}

		boolean acceptedButton = finishedCalled;

		BasePage pageOnTop = getPageOnTop();
		if (pageOnTop != null) {
			String nameOnTop = pageOnTop.getFragmentName();
			// No away stat is sent while the page is asking for a permission, since a system
			// permission prompt also pauses the activity.
			if (nameOnTop != null && !pageOnTop.isPageRequestingPermission()) {
				Log.d(TAG, "onPause: Adding away stat because for = " + nameOnTop);
				// For the welcome and location pages, a pause caused by their own link click sends
				// no stat, and the click flag is reset so the next pause is judged afresh. The
				// overlay page's flag is not reset here, and ChinesePage sends its stat on every
				// such pause.
				if (nameOnTop.equals(WelcomePage.TAG)) {

					if (pageOnTop instanceof WelcomePage) {
						boolean eulaOrUserAgreementClicked = ((WelcomePage) pageOnTop).getEulaOrUserAgreementClicked();
						if (!eulaOrUserAgreementClicked) {
							Calldorado.sendStat(this, "optin_screen_intro_away");
						}
						((WelcomePage) pageOnTop).setEulaOrUserAgreementClicked(false);
					}
				} else if (nameOnTop.equals(LocationPage.TAG)) {
					if (pageOnTop instanceof LocationPage) {
						boolean clicked = ((LocationPage) pageOnTop).getPartnerLinkClicked();
						if (!clicked) {
							Calldorado.sendStat(this, "optin_screen_location_away");
						}
						((LocationPage) pageOnTop).setPartnerLinkClicked(false);
					}
				} else if (nameOnTop.equals(OverlayPage.TAG)) {
					if (pageOnTop instanceof OverlayPage) {
						boolean clicked = ((OverlayPage) pageOnTop).getIsCtaClicked();
						if (!clicked) {
							Calldorado.sendStat(this, "optin_screen_overlay_away");
						}
					}
				} else if (nameOnTop.equals(ChinesePage.TAG)) {
					Calldorado.sendStat(this, "optin_screen_chinese_away");
				}
			}
		}
		super.onPause();
	}

	public void popAllFragments() {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Returns the fragment whose index equals the back stack size. With no stacked popups that is
	 * the first fragment, and each stacked popup moves the pick one place higher. The cast
	 * requires every fragment here to be a BasePage.
	 */
	public BasePage getPageOnTop() {
		if (getSupportFragmentManager().getFragments().size() == 0) {
			return null;
		}
		return (BasePage) (getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount()));
	}

	@Override
	protected void onResume() {
		backPressed = false;
		super.onResume();
	}

	private boolean backPressed;

	@Override
	public void onBackPressed() {
		backPressed = true;
		if (getPageOnTop() != null) {

			String pageOnTopTag = getPageOnTop().getFragmentName();

			Log.d(TAG, "onBackPressed() pageOnTopTag = " + pageOnTopTag + ", count = " + getSupportFragmentManager().getBackStackEntryCount());
			if (!getPageOnTop().back()) {
				shouldReoptin = true;
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					Log.d(TAG, "onBackPressed() back from " + pageOnTopTag);
					Calldorado.sendStat(this, "optin_click_back");
					this.finishOptin(ActivityFinishingSource.ON_BACK, 0, pageOnTopTag);
					popAllFragments();
				}
			}
		} else {
			// No page at all, so the flow finishes directly.
			Log.d(TAG, "onBackPressed() getTopPage is null");
			Calldorado.sendStat(this, "optin_click_back");
			this.finishOptin(ActivityFinishingSource.ON_BACK, 0, TAG);
			popAllFragments();
		}
	}

	/**
	 * code goes to setResult, and drop_out_step is added only when a page is on top. The
	 * third-party list is read from preferences rather than the field, so it includes choices
	 * saved by the dialog or by onPause.
	 */
	public void finishOptin(ActivityFinishingSource source, int code, String droppedAt) {
		optinFinished = true;
		Log.d(TAG, "finishing optin from " + droppedAt + ", status OK = " + (code == RESULT_OK) + ", source = " + source.toString());

		Intent intent = new Intent();

		BasePage pageOnTop = getPageOnTop();
		if(pageOnTop != null) {
			intent.putExtra("drop_out_step", getPageOnTop().getFragmentName());
		}
		intent.putExtra("drop_out_source", source.toString());
		intent.setExtrasClassLoader(ThirdParty.class.getClassLoader());

		ThirdPartyList list = ThirdPartyList.restoreListFromPref(this);

		intent.putExtra("EXTRA_THIRD_PARTY_LIST", list);

		PreferencesManager pm = PreferencesManager.getInstance(this);
		intent.putExtra("status_consent_eula_granted", pm.isOptinEulaAccepted());
		intent.putExtra("status_consent_pp_granted", pm.isOptinPrivacyPolicyAccepted());

		setResult(code, intent);

		// The callback fires only when nextPage has moved past at least one page; a finish before
		// any page was tried skips it.
		if (OptinApi.callback != null && curPageIndex != 0) {
			OptinApi.callback.onOptinFinished();
		}

		checkReoptinNotification();

		finish();
	}

	/**
	 * With all permissions accepted, any pending reopt-in notification is cancelled. Otherwise a
	 * notification is posted only when shouldReoptin is set and PreferencesManager allows sending.
	 */
	private void checkReoptinNotification() {
		if (shouldReoptin && pm.shouldSendNotification() && !Utils.allPermissionsAccepted(this)) {
			Utils.sendPermissionNotificatioin(this);
		} else if (Utils.allPermissionsAccepted(this)) {
			NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(Utils.REOPTIN_NOTIFICATION_ID);
		}
	}

	public void setShouldReoptin(boolean shouldReoptin) {
		this.shouldReoptin = shouldReoptin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the low 16 bits are compared, so a request code carrying extra data in its upper
		// bits still matches.
		int genericRequestCode = requestCode & 0xffff;
		Log.d(TAG, "onActivityResult: " + genericRequestCode);
		if (genericRequestCode == 59732) {
			// The flow finishes with RESULT_OK whatever the user chose; only the stat differs.
			if (resultCode == RESULT_OK) {
				Calldorado.sendStat(this, "optin_permission_battery_optimized_off");
				Log.d(TAG, "onActivityResult: BatteryOptimizations disabled, yay!");
			} else {
				Calldorado.sendStat(this, "optin_permission_battery_optimized_on");
				Log.d(TAG, "onActivityResult: BatteryOptimizations enabled.. :-(");
			}
			finishOptin(ActivityFinishingSource.BY_BATTERY_OPTIMIZATION, RESULT_OK, TAG + "'s onActivityResult()");
		} else if (genericRequestCode == 59731) {
			// This code finishes with source BY_PAGE and RESULT_OK; any other request code is
			// ignored.
			finishOptin(ActivityFinishingSource.BY_PAGE, RESULT_OK, TAG + "'s onActivityResult()");
		}
	}

	/**
	 * Removes the page on top, if any, and makes sure popupContainer is set, because onCreate
	 * calls this before startOptinFlow looks it up.
	 */
	private void clearBackground() {
		if (getPageOnTop() != null) {
			popFragment(getPageOnTop());
		}

		if (popupContainer == null) {
			popupContainer = findViewById(R.id.popup_container);
		}
	}

	@Override
	public void onHandlePhonePermission(boolean accepted) {
		Log.d(TAG, "onHandlePhonePermission: " + accepted);
	}

	@Override
	public void onHandleOverlayPermission(boolean accepted) {

	}

	@Override
	public void onHandleLocationPermission(boolean accepted) {

	}

	@Override
	public void onHandleContactPermission(boolean accepted) {

	}

	@Override
	public void firebaseConfigsReady() {
		if(curPageIndex >= 2) {
			Log.d(TAG, "firebaseConfigsReady: " + curPageIndex);
			return;
		}

		ArrayList<String> screensOrder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			screensOrder = pm.getScreensOrderQ();
		} else {
			screensOrder = pm.getScreensOrder();
		}

		Log.d(TAG, "gotConfig: " + screensOrder);

		pageList.clear();
		for (String screenName : screensOrder) {
			// Names map to codes and then to pages. An unknown name keeps -1 and adds nothing.
			// Example: [WelcomePage, Foo, OverlayPage] with both pages eligible gives a two-page
			// list.
			int pageEnum = -1;

			switch (screenName) {
				case "WelcomePage":
					pageEnum = 0;
					break;
				case "LocationPage":
					pageEnum = 1;
					break;
				case "OverlayPage":
					pageEnum = 2;
					break;

				case "ChinesePage":
					pageEnum = 3;
					break;
			}
			BasePage thepage = null;

			switch (pageEnum) {
				case 0:
					thepage = WelcomePage.newInstance();
					break;
				case 1:
					thepage = LocationPage.newInstance();
					break;
				case 2:
					thepage = OverlayPage.newInstance();
					break;
				case 3:
					thepage = ChinesePage.newInstance();
					break;
			}

			if (thepage != null) {
				// Set before shouldShow is asked. Pages that say no are left out, and nextPage
				// asks shouldShow again when a page's turn comes, so a listed page can still be
				// skipped.
				thepage.setOptinActivity(this);
				if (thepage.shouldShow(this)) {
					pageList.add(pageList.size(), thepage);
				}
			}
		}
	}

	/**
	 * Returns the list parsed from this launch's intent, including any consent-later mark set on
	 * it by onPause.
	 */
	public ThirdPartyList getThirdPartyList() {
		return thirdPartyList;
	}

	private void handleOptinFlowFromFirebase() {

	}
}
