/*
 * Draws a row of equal-width cells, each with a circle and its 1-based number centred in it. Every
 * setter stores one value and calls invalidate, so the next onDraw reads all fields together. The
 * two animation setters store nothing and change no drawing. Circles up to currentStateNumber use
 * foregroundColor, later ones backgroundColor, and every digit uses stateNumberForegroundColor.
 */
package com.calldorado.optin.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of numbered circles: the states up to the current one are filled with the foreground
 * colour, the rest with the background colour.
 */
public class StateProgressBar extends View {

    /**
     * Limits state counts to 1 through 4, so maxStateNumber can never become 0 and the width
     * division in onDraw always has a positive divisor.
     */
    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int foregroundColor = Color.DKGRAY;
    private int backgroundColor = Color.LTGRAY;
    private int stateNumberForegroundColor = Color.WHITE;
    private int maxStateNumber = 1;
    private int currentStateNumber = 1;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStateNumberForegroundColor(int color) {
        stateNumberForegroundColor = color;
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    /**
     * Does not call super, so the view's own background is left as it was and the colour is used
     * only for circles past the current state.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setMaxStateNumber(StateNumber stateNumber) {
        maxStateNumber = stateNumber.getValue();
        invalidate();
    }

    public int getMaxStateNumber() {
        return maxStateNumber;
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentStateNumber = stateNumber.getValue();
        invalidate();
    }

    public void enableAnimationToCurrentState(boolean enable) {
    }

    public void setAnimationDuration(int duration) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 400 and four states give cells of 100 and circle centres at 50, 150, 250
        // and 350. With height 60 the radius is min(100, 60) / 2 * 0.8 = 24.
        float cell = getWidth() / (float) maxStateNumber;
        float radius = Math.min(cell, getHeight()) / 2f * 0.8f;
        paint.setTextSize(radius);
        for (int i = 1; i <= maxStateNumber; i++) {
            float x = cell * (i - 0.5f);
            float y = getHeight() / 2f;
            // With current state 2 of 4, circles 1 and 2 get foregroundColor and circles 3 and 4
            // get backgroundColor.
            paint.setColor(i <= currentStateNumber ? foregroundColor : backgroundColor);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(stateNumberForegroundColor);
            // The CENTER alignment set in the constructor centres the digit horizontally. The
            // baseline sits a third of the radius below the centre, 8 pixels for radius 24.
            canvas.drawText(String.valueOf(i), x, y + radius / 3f, paint);
        }
    }
}
