/*
 * Attaches a global layout listener to the first child of the activity's content frame and resizes
 * that child to the visible window height. Call assistActivity after setContentView, because
 * getChildAt(0) returns null without content and the next line would then throw.
 */
package com.dranolix.webshell;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen activity does not shrink for the soft keyboard (Android issue 5497): this fits
 * the content's height to the visible area whenever it changes.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final FrameLayout.LayoutParams params;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height sets params.height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int usableHeight = r.bottom - r.top;
                if (usableHeight != usableHeightPrevious) {
                    int fullHeight = content.getRootView().getHeight();
                    // A gap of more than a quarter of the root height counts as the keyboard. With
                    // a root of 1920 and a visible height of 1100, the gap is 820, which exceeds
                    // 480, so the height becomes 1100. With a visible height of 1850 the gap is
                    // 70, so the full 1920 is restored.
                    params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : fullHeight;
                    content.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
