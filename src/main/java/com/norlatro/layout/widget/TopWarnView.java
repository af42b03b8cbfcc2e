package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.norlatro.layout.callback.function.ActionCallBack;

/**
 * The top notice bar: a dark strip 35dp high across the screen in which the notice runs once from
 * right to left; when it has gone by, onClose is told (result 1) so the bar can be taken away.
 */
public class TopWarnView extends View {

    private static final int HEIGHT_DP = 35;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ActionCallBack onClose;
    private String content;
    /** x of the text; NaN until the first frame places it at the right edge. */
    private float offset = Float.NaN;
    private boolean closed;

    public TopWarnView(Context context, String content, ActionCallBack onClose) {
        super(context);
        this.content = content;
        this.onClose = onClose;
        // The colour is ARGB; alpha 0xCC makes the strip about 80% opaque.
        setBackgroundColor(0xCC273358);
        textPaint.setColor(Color.WHITE);
        // 14sp in pixels: scaledDensity follows the user's font size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDrawContent(String content) {
        this.content = content;
        // Resetting offset and closed makes the new content run once more from the right edge.
        offset = Float.NaN;
        closed = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers. The height is fixed at 35dp, rounded: at
        // density 3.0 it is 105px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (content == null || closed) {
            return;
        }
        if (Float.isNaN(offset)) {
            // The start position is set on the first frame, when the width is known.
            offset = getWidth();
        }
        float baseline = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        canvas.drawText(content, offset, baseline, textPaint);
        // The text moves 3dp per frame; at density 2 that is 6px a frame.
        offset -= 3 * getResources().getDisplayMetrics().density;
        // The run is over once the text's right end has passed the left edge.
        if (offset < -textPaint.measureText(content)) {
            // closed stops further drawing, so onClose is called only once per content.
            closed = true;
            if (onClose != null) {
                onClose.onActionResult(1, null);
            }
            return;
        }
        postInvalidateOnAnimation();
    }
}
