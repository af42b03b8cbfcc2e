/*
 * Builds a PullToRefreshLayout in code, with a three-row PullableListView inside, and counts how
 * often the listener's onRefresh and onLoadMore are called. drag feeds a synthetic DOWN, MOVE and
 * UP sequence through dispatchTouchEvent. Idling Robolectric's main looper runs the layout's
 * posted and delayed work, such as the return to INIT after refreshFinish or loadmoreFinish. The
 * counters are instance fields and start at zero for each test.
 */
package com.norlatro.layout.widget.refresh;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.raldanor.PUDApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {

    private PullToRefreshLayout layout;
    private PullableListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "NorlaTroRes.apk");
        // REPLACE_EXISTING is needed because setUp copies the APK again before every test, and the
        // file may already be there.
        Files.copy(app.getAssets().open("NorlaTroRes.apk"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PUDApi.initResLoader(app, apk.getPath(), "com.norlatro.res", null, false, null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As a layout file makes it: the list inside, then inflation finished. Three rows: the
        // list shows all of them, so it is at its top and at its bottom.
        layout = new PullToRefreshLayout(activity);
        list = new PullableListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        layout.addView(list);
        // Called by hand because nothing inflates this layout; the list is added first, so it is
        // already a child when this runs.
        layout.onFinishInflate();
        activity.setContentView(layout);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loads++;
            }
        });
        // Lets the work posted by setContentView and the first layout pass run before any touch
        // arrives.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends DOWN at fromY, then ten MOVEs 16 ms apart, each a tenth of the way, then UP at 200 ms,
     * with x fixed at 50. For example, drag(100, 400) moves 30 px per step.
     */
    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullDownRefreshesUntilFinished() {
        // A 300 px pull down starts exactly one refresh, and the layout stays REFRESHING until
        // refreshFinish is called.
        drag(100, 400);
        assertEquals(1, refreshes);
        assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        // Two seconds of looper time let the layout's delayed return to INIT run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(PullToRefreshLayout.INIT, layout.getState());
        assertEquals(0, loads);
    }

    @Test
    public void pullUpLoadsMoreUnlessTheLastPageWasShown() {
        // The same 300 px distance upward starts one load, and refreshes stays 0.
        drag(400, 100);
        assertEquals(1, loads);
        assertEquals(PullToRefreshLayout.LOADING, layout.getState());
        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(PullToRefreshLayout.INIT, layout.getState());
        assertEquals(0, refreshes);
        // after the last page the screens turn load-more off on the list
        list.setCanLoadMore(false);
        drag(400, 100);
        // With load-more off on the list, the same pull up no longer calls onLoadMore, so loads
        // stays at 1.
        assertEquals(1, loads);
    }

    @Test
    public void shortPullDoesNothing() {
        // A 10 px pull stays below the distance that starts either action, so neither callback
        // runs and the state stays INIT.
        drag(100, 110);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, refreshes + loads);
        assertEquals(PullToRefreshLayout.INIT, layout.getState());
    }

    @Test
    public void autoRefreshCallsTheListenerSetAfterIt() {
        layout.setOnRefreshListener(null);
        // autoRefresh is called while no listener is set; the listener set after it still receives
        // the refresh once the looper runs. It adds 10 instead of 1, which shows it was the new
        // listener that was called and not the one from setUp.
        layout.autoRefresh();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshes += 10;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(10, refreshes);
        assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());
    }
}
