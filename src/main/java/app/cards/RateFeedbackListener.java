/*
 * Finishes a rating flow by storing the feedback text in the shared RatingInfo, sending it with
 * the earlier rating as a review event and showing a thanks toast.
 */
package app.cards;

import android.widget.Toast;

import com.calldorado.ui.dialogs.FeedbackCallback;

final class RateFeedbackListener implements FeedbackCallback {

    final RateDialogListener rateDialogListener;

    RateFeedbackListener(RateDialogListener rateDialogListener) {
        this.rateDialogListener = rateDialogListener;
    }

    @Override
    public final void onFeedback(String feedback) {
        rateDialogListener.ratingInfo.setFeedback(feedback);
        // The rating was set by onFeedbackRequested before this dialog opened.
        rateDialogListener.cardClickListener.cardsViewPage.sendReviewEvent(rateDialogListener.ratingInfo.getRating(), rateDialogListener.ratingInfo.getFeedback());
        Toast.makeText(rateDialogListener.cardClickListener.cardsViewPage.context, StringResources.get(rateDialogListener.cardClickListener.cardsViewPage.context).thanksMessage, Toast.LENGTH_SHORT).show();
    }
}
