package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners of a settable radius (in pixels).
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on every frame so onDraw allocates nothing.
     */
    private final Path mPath = new Path();
    private final RectF mRectF = new RectF();
    private int radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate makes the next draw use the new radius.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Lets go of the image. Its bitmap is not recycled here: it may be ImageLoader's cached copy
     * that other views still show; owners of their own bitmaps recycle them.
     */
    public void recycle() {
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip covers the whole view, padding included, and is rebuilt each frame because the
        // size or radius may have changed.
        mRectF.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRectF, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image is cut; a radius of 0 gives square
        // corners.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
