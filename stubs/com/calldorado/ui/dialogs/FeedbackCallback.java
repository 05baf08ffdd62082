// Stand-in for the SDK's dialog callbacks (the SDK is not served).
package com.calldorado.ui.dialogs;

public interface FeedbackCallback {
    void onFeedback(String feedback);
}
