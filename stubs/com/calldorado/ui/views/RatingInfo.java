// Stand-in for the SDK's rating holder (the SDK is not served).
package com.calldorado.ui.views;

public class RatingInfo {
    private int rating;
    private String feedback;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
