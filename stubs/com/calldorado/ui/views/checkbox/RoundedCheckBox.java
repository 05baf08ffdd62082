// Stand-in for the SDK's round colour check box (the SDK is not served): a ring, filled inside
// when checked.
package com.calldorado.ui.views.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundedCheckBox extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean inverted;
    private int strokeWidth = 4;
    private float innerSizeFactor = 0.6f;
    private int innerColor = Color.GRAY;
    private int strokeColor = Color.DKGRAY;

    public RoundedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setInnerSizeFactor(float innerSizeFactor) {
        this.innerSizeFactor = innerSizeFactor;
        invalidate();
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        if (checked != inverted) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(innerColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * innerSizeFactor, paint);
        }
    }
}
