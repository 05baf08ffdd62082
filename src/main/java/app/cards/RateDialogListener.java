/*
 * Handles the rating dialog's result for one tap of the rate card. A submitted rating is stored,
 * sent as a review event with empty feedback and acknowledged with a toast. A feedback request
 * stores the rating and opens a feedback dialog whose listener completes the same RatingInfo.
 */
package app.cards;

import android.app.Activity;
import android.widget.Toast;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.ui.dialogs.RatingCallback;
import com.calldorado.ui.views.RatingInfo;

final class RateDialogListener implements RatingCallback {

    /**
     * Shared with RateFeedbackListener, which adds feedback text to the rating stored here.
     */
    final RatingInfo ratingInfo;
    final CardClickListener cardClickListener;

    RateDialogListener(CardClickListener cardClickListener, RatingInfo ratingInfo) {
        this.cardClickListener = cardClickListener;
        this.ratingInfo = ratingInfo;
    }

    @Override
    public final void onRatingSubmitted(float rating) {
        // The cast truncates toward zero, so 3.5 stars becomes 3.
        ratingInfo.setRating((int) rating);
        cardClickListener.cardsViewPage.sendReviewEvent(ratingInfo.getRating(), "");
        Toast.makeText(cardClickListener.cardsViewPage.context, StringResources.get(cardClickListener.cardsViewPage.context).thanksMessage, Toast.LENGTH_SHORT).show();

        if (!cardClickListener.cardsViewPage.getCallData(cardClickListener.cardsViewPage.context).isManualSearch()) {
            StatsReceiver.broadCastAfterCallClickEvent(cardClickListener.cardsViewPage.context, "aftercall_click_rate_submit");
        }
    }

    @Override
    public final void onFeedbackRequested(float rating) {
        ratingInfo.setRating((int) rating);
        // Without an Activity context the rating is kept but no feedback dialog appears.
        if (cardClickListener.cardsViewPage.context instanceof Activity) {
            Activity activity = (Activity) cardClickListener.cardsViewPage.context;
            DialogHandler.showFeedbackDialog(activity, new RateFeedbackListener(this));
        }
    }
}
