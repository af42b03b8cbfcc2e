package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that runs across the view (a marquee): setSpeed gives the pixels moved per frame,
 * negative to the left, positive to the right; 0 shows the text still.
 */
public class ScrollTextView extends TextView {

    /**
     * Pixels per frame, so the real speed follows the display's frame rate.
     */
    private int speed;
    private float offset;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // New text starts again at the left padding.
        offset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With speed 0, normal TextView drawing is used and no frame loop is started.
        if (speed == 0) {
            super.onDraw(canvas);
            return;
        }
        String text = getText().toString();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float textWidth = paint.measureText(text);
        // This centres the text vertically; ascent is negative. With height 40, ascent -12 and
        // descent 4, the baseline is (40 - 4 + 12) / 2 = 24.
        float baseline = (getHeight() - paint.descent() - paint.ascent()) / 2;
        canvas.drawText(text, getPaddingLeft() + offset, baseline, paint);
        offset += speed;
        // Gone out on one side: come in again from the other.
        if (speed < 0 && offset < -textWidth) {
            offset = getWidth();
        } else if (speed > 0 && offset > getWidth()) {
            offset = -textWidth;
        }
        // Asks for the next frame, so the text keeps moving for as long as the view is drawn and
        // speed is not 0.
        postInvalidateOnAnimation();
    }
}
