// Stand-in for the SDK's dialog callbacks (the SDK is not served).
package com.calldorado.ui.dialogs;

public interface RatingCallback {
    void onRatingSubmitted(float rating);

    void onFeedbackRequested(float rating);
}
