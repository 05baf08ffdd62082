// Stand-in for the SDK's after-call dialogs (the SDK is not served): plain dialogs that hand the
// user's answer to the callback.
package com.calldorado.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.RatingBar;

public class DialogHandler {

    public interface ReminderCallback {
        void onReminderSet(long millis);
    }

    /** Sets a reminder half an hour from now. */
    public static void showReminderDialog(Context context, ReminderCallback callback) {
        new AlertDialog.Builder(context).setMessage("Remind me in 30 minutes")
                .setPositiveButton("Set", (d, w) -> callback.onReminderSet(System.currentTimeMillis() + 30 * 60 * 1000L))
                .show();
    }

    public static void showHelpUsDialog(Context context, boolean manualSearch, TextInputCallback callback) {
        EditText input = new EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Help us improve").setView(input)
                .setPositiveButton("Send", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> callback.onTextEntered(dialog, input.getText().toString()));
    }

    public static void showRatingDialog(Context context, RatingCallback callback) {
        RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        new AlertDialog.Builder(context).setTitle("Rate").setView(bar)
                .setPositiveButton("Submit", (d, w) -> callback.onRatingSubmitted(bar.getRating()))
                .setNeutralButton("Feedback", (d, w) -> callback.onFeedbackRequested(bar.getRating()))
                .show();
    }

    public static void showFeedbackDialog(Activity activity, FeedbackCallback callback) {
        EditText input = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("Feedback").setView(input)
                .setPositiveButton("Send", (d, w) -> callback.onFeedback(input.getText().toString()))
                .show();
    }

    public static void showWebDialog(Context context, String url) {
        new AlertDialog.Builder(context).setTitle("Search").setMessage(url).show();
    }
}
