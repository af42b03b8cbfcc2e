package com.raldanor.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.raldanor.toast.style.ToastBlackStyle;

/**
 * Shows short messages as toasts in the style given to {@link #init}, from any thread.
 */
public class ToastUtils {

    private static Application sApplication;
    private static ToastBlackStyle sStyle;
    private static Handler sHandler;

    public static void init(Application application, ToastBlackStyle style) {
        sApplication = application;
        sStyle = style;
        // Bound to the main looper so that show can post from any thread.
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Long texts stay longer on screen. The toast is shown on the main thread.
     */
    /** Shows an object's text, as the callers that hand on a callback's result use it. */
    public static void show(Object object) {
        // A null object is passed on as null and shows nothing. So does an object whose text is
        // empty.
        show(object == null ? null : String.valueOf(object));
    }

    public static void show(final CharSequence text) {
        // Checked before the empty-text return, so an uninitialized call throws even for empty
        // text.
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // More than 20 characters gives the long duration: 21 characters is long, exactly
                // 20 is short.
                Toast toast = Toast.makeText(sApplication, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                TextView view = sStyle.createView(sApplication);
                view.setText(text);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        // On the main thread the toast shows before show returns. From other threads it shows
        // later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sHandler.post(show);
        }
    }
}
