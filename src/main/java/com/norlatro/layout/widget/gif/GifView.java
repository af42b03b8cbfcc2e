package com.norlatro.layout.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that plays an animated GIF (android.graphics.Movie), looping; an image that is not
 * an animation is shown as a still bitmap, and one that cannot be read as the fallback drawable.
 */
public class GifView extends ImageView {

    /**
     * When movie is null, ImageView draws the still bitmap or drawable as usual.
     */
    private Movie movie;
    /**
     * 0 means the animation has not started; the first frame drawn sets the start time.
     */
    private long movieStart;
    /**
     * -1 means no show size has been set; onMeasure uses a size only when both sides are positive.
     */
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a plain drawable and stops any animation.
     */
    public void setDefaultDrawable(Drawable drawable) {
        movie = null;
        setImageDrawable(drawable);
    }

    /**
     * Shows the image file at path (type 1: a local file, such as ImageLoader's cached download);
     * fallback when it cannot be read.
     */
    public void setGifImageByPath(String path, int type, Drawable fallback) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // false means the bytes are neither an animation nor a decodable bitmap.
            if (!setGif(readAll(in))) {
                setDefaultDrawable(fallback);
            }
        } catch (IOException e) {
            e.printStackTrace();
            setDefaultDrawable(fallback);
        } finally {
            // The stream is closed on every path, including failure.
            close(in);
        }
    }

    /**
     * Size (pixels) the image is shown at; without it the GIF's own size (or the layout's) is used.
     */
    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    /**
     * Plays the GIF read from the stream, which is closed afterwards.
     */
    public void setGifImage(InputStream in) {
        try {
            // Unlike setGifImageByPath, a failure here shows no fallback.
            setGif(readAll(in));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
    }

    private boolean setGif(byte[] data) {
        // Only a real animation is played. A duration or side of 0 would break the modulo and the
        // scaling in onDraw, so such images go to the bitmap path.
        Movie decoded = Movie.decodeByteArray(data, 0, data.length);
        if (decoded != null && decoded.duration() > 0 && decoded.width() > 0 && decoded.height() > 0) {
            // Lets go of the previous drawable; onDraw does not call super while a movie plays.
            setImageDrawable(null);
            // Movie draws through software only.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            movie = decoded;
            // A new movie starts again from its first frame.
            movieStart = 0;
            // The measured size may change to the movie's own size.
            requestLayout();
            invalidate();
            return true;
        }
        // Any earlier movie is dropped so that onDraw shows the bitmap.
        movie = null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return false;
        }
        setImageBitmap(bitmap);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The show size wins over the movie's size; resolveSize keeps each side within what the
        // parent allows.
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(resolveSize(showWidth, widthMeasureSpec), resolveSize(showHeight, heightMeasureSpec));
        } else if (movie != null) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // The time wraps around to loop the animation: with a duration of 1000ms, 2500ms after the
        // start, frame 500ms is shown.
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        canvas.save();
        // The frame is stretched to fill the view, without keeping its aspect: a 100×50 movie in a
        // 200×200 view is scaled 2× across and 4× down.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Keeps animating for as long as the view is drawn.
        postInvalidateOnAnimation();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // A null stream is reported as an IOException, so callers take their failure path.
        if (in == null) {
            throw new IOException("no image");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * An error on close is ignored; the data has already been read or given up.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
