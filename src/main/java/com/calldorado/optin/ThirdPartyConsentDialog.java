/*
 * Builds and shows a dialog that can't be cancelled, so it closes only through a button. Each
 * button writes the user's answer into the parties of the given list, saves the list to
 * preferences and then calls the listener. Accepting marks every party accepted and also notifies
 * OptinApi.callback. Never-ask and later flag only the parties that are not yet accepted. The
 * later button is added only when showLater is true.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;

/**
 * Asks for consent to the third parties' updated terms. Each answer is stored in the saved list
 * before the listener is told.
 */
public class ThirdPartyConsentDialog {

    public interface ThirdPartyUpdateListener {
        void onAccepted(ThirdPartyList list);

        void onLater(ThirdPartyList list);

        void onNeverAskAgain(ThirdPartyList list);
    }

    /**
     * Returns the dialog that is already showing. The listener must not be null, because every
     * button calls it after saving.
     */
    public static Dialog showDialog(Activity activity, ThirdPartyList list, boolean showLater, ThirdPartyUpdateListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_dialog_body_text)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_dialog_accept, (dialog, which) -> {
                    // Sets both terms flags and clears later and never-ask, so the saved list
                    // reads as fully accepted before either callback runs.
                    list.setAllThirdPartiesAcceptance(true);
                    ThirdPartyList.saveListToPref(activity, list);
                    if (OptinApi.callback != null) {
                        OptinApi.callback.onUpdateConsentGiven();
                    }
                    listener.onAccepted(list);
                })
                .setNegativeButton(R.string.consent_dialog_never_ask_again, (dialog, which) -> {
                    // Only parties that are not accepted get never-ask. If A is accepted and B is
                    // not, A ends false and B ends true, and consentLater is left as it was.
                    for (ThirdParty party : list) {
                        party.setNeverAskAgain(!party.isAccepted());
                    }
                    ThirdPartyList.saveListToPref(activity, list);
                    listener.onNeverAskAgain(list);
                });
        if (showLater) {
            builder.setNeutralButton(R.string.consent_dialog_later, (dialog, which) -> {
                for (ThirdParty party : list) {
                    party.setConsentLater(!party.isAccepted());
                }
                ThirdPartyList.saveListToPref(activity, list);
                listener.onLater(list);
            });
        }
        return builder.show();
    }
}
