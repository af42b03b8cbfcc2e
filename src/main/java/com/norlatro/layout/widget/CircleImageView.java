package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to the largest circle that fits the view (the avatar).
 */
public class CircleImageView extends ImageView {

    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // The path is rebuilt on every draw so a size change is picked up. For example, a 100×60
        // view clips to a circle of radius 30 centred at (50, 30).
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Clipping before super.onDraw cuts only the image. The background is drawn before onDraw
        // and stays square.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
