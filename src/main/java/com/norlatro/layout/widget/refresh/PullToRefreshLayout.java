package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;

/**
 * Pull down to refresh, pull up to load more. In a layout it holds one child, a view implementing
 * Pullable; the layout adds its own header (mixsdk_refresh_head) above and footer
 * (mixsdk_load_more) below it and moves all three with the finger. Releasing past the header's
 * (footer's) height calls onRefresh (onLoadMore); the listener ends it with refreshFinish
 * (loadmoreFinish).
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * While pulling, the state is INIT or RELEASE_TO_*. After the release it is REFRESHING or
     * LOADING until finish. It is DONE while closing, and goes back to INIT at rest.
     */
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;
    /** Results for refreshFinish and loadmoreFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private int state = INIT;
    private OnRefreshListener mListener;
    /**
     * Closing steps, delayed results and the autoRefresh call all run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Offsets of the content: pulled down (positive) or up (negative). */
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * These defaults apply only until the first layout, which sets them to the header and footer
     * heights.
     */
    private float refreshDist = 200;
    private float loadmoreDist = 200;
    private float lastY;
    /** Finger travel is divided by this, so the content follows ever more slowly. */
    private float radio = 2;
    /**
     * The distances are measured on the first layout only; later changes in header or footer
     * height are not picked up.
     */
    private boolean isLayout = false;
    /** A second finger makes the next move jump; that move is skipped. */
    private boolean skipMove;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;
    private TextView refreshStateTextView;
    private TextView loadStateTextView;

    /** Moves the offsets back to rest (or to the open header or footer while working). */
    private final Runnable backTask = new Runnable() {
        @Override
        public void run() {
            // Step per 10ms tick: a sixth of the total offset, but at least 8px. A 300px pull
            // first closes by 50px.
            float speed = Math.max(8, (pullDownY - pullUpY) / 6);
            // While refreshing or loading, the header or footer stops fully open instead of
            // closing.
            float downTarget = state == REFRESHING ? refreshDist : 0;
            float upTarget = state == LOADING ? -loadmoreDist : 0;
            if (pullDownY > downTarget) {
                pullDownY = Math.max(downTarget, pullDownY - speed);
            }
            if (pullUpY < upTarget) {
                pullUpY = Math.min(upTarget, pullUpY + speed);
            }
            requestLayout();
            if (pullDownY > downTarget || pullUpY < upTarget) {
                handler.postDelayed(this, 10);
            } else if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
                changeState(INIT);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ReflectResource res = ReflectResource.getInstance(getContext());
        refreshView = res.getLayoutView("mixsdk_refresh_head");
        loadmoreView = res.getLayoutView("mixsdk_load_more");
        refreshStateTextView = (TextView) res.getWidgetView(refreshView, "mixsdk_refresh_state_tv");
        loadStateTextView = (TextView) res.getWidgetView(loadmoreView, "mixsdk_loadmore_state_tv");
        // This must come before the addView calls: the one XML child is the content. It must
        // implement Pullable, or the cast in dispatchTouchEvent fails.
        pullableView = getChildAt(0);
        // The header goes at index 0 and the footer last. onLayout places all three by offset, not
        // by RelativeLayout rules.
        addView(refreshView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This needs the two text views found above.
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Sets the state without moving anything, e.g. REFRESHING for a reload the caller starts
     * itself and ends with refreshFinish.
     */
    public void setState(int state) {
        // Only the state and its text change; the offsets stay and no listener is called.
        changeState(state);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                refreshStateTextView.setText("下拉刷新");
                loadStateTextView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshStateTextView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText("释放立即加载");
                break;
            case LOADING:
                loadStateTextView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private void hide() {
        // Removing the task first keeps only one closing loop running, so steps are never doubled.
        handler.removeCallbacks(backTask);
        handler.post(backTask);
    }

    /**
     * Opens the header and refreshes as if the user had pulled: onRefresh is called from the
     * message loop once the layout is laid out, so a listener set right after this call still gets
     * it and its list views are set up.
     */
    public void autoRefresh() {
        // A running close would pull the opened header back, so it is stopped first.
        handler.removeCallbacks(backTask);
        pullUpY = 0;
        // Before the first layout, this is the default 200; onLayout corrects it to the header's
        // height.
        pullDownY = refreshDist;
        changeState(REFRESHING);
        requestLayout();
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRefresh(PullToRefreshLayout.this);
                }
            }
        };
        // Even when already laid out, the call is posted, so the listener runs only after
        // autoRefresh returns.
        if (isLaidOut()) {
            handler.post(refresh);
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // One layout is enough; the listener removes itself so onRefresh is called
                    // once.
                    removeOnLayoutChangeListener(this);
                    handler.post(refresh);
                }
            });
        }
    }

    public void refreshFinish(int refreshResult) {
        refreshFinish(refreshResult, null);
    }

    /**
     * Ends a refresh: shows the result (msg, when given, in place of the failure text) for a
     * second while the header is open, then closes it.
     */
    public void refreshFinish(int refreshResult, String msg) {
        if (refreshResult == SUCCEED) {
            refreshStateTextView.setText("刷新成功");
        } else {
            refreshStateTextView.setText(TextUtils.isEmpty(msg) ? "刷新失败" : msg);
        }
        // The result is shown for a second only when the header is open; otherwise it closes at
        // once.
        finish(pullDownY > 0);
    }

    public void loadmoreFinish(int refreshResult) {
        loadStateTextView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        // Same rule for the footer: the result is shown for a second only when it is open.
        finish(pullUpY < 0);
    }

    private void finish(boolean showResult) {
        if (showResult) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A pull during closing finds DONE and turns it back to INIT below the
                    // distance.
                    changeState(DONE);
                    hide();
                }
            }, 1000);
        } else {
            changeState(DONE);
            hide();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is handled here before the children see it, and true is always returned, so
        // the whole gesture keeps coming to this layout.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                skipMove = false;
                // A new touch stops a close in progress, so the content can be caught mid-way.
                handler.removeCallbacks(backTask);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // getY reads the first pointer index, which can change when fingers change, so the
                // next move's jump would be taken as a pull.
                skipMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / radio;
                // A pull starts with a move down at the content's top, or up at its bottom (a
                // short list is at both), and goes on until it is back at rest.
                if (skipMove) {
                    skipMove = false;
                } else if (pullUpY == 0 && state != LOADING && (pullDownY > 0 || (dy > 0 && ((Pullable) pullableView).canPullDown()))) {
                    // Clamped between 0 and the layout's height.
                    pullDownY = Math.min(getMeasuredHeight(), Math.max(0, pullDownY + dy));
                } else if (pullDownY == 0 && state != REFRESHING && (pullUpY < 0 || (dy < 0 && ((Pullable) pullableView).canPullUp()))) {
                    pullUpY = Math.max(-getMeasuredHeight(), Math.min(0, pullUpY + dy));
                }
                lastY = ev.getY();
                // Resistance grows with the pull. At rest, tan 0 = 0 gives 2; at half the height,
                // tan(π/4) = 1 gives 4. The cap at 0.9 of the height, tan(0.45π) ≈ 6.31, gives
                // about 14.6. max(1, …) avoids dividing by 0 before measuring.
                radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(1, getMeasuredHeight()) * Math.min(getMeasuredHeight() * 0.9, pullDownY - pullUpY)));
                if (pullDownY > 0) {
                    // Going back under the distance undoes RELEASE_TO_REFRESH. A pull during
                    // REFRESHING leaves its state alone.
                    if (pullDownY < refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    } else if (pullDownY >= refreshDist && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    if (-pullUpY < loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    } else if (-pullUpY >= loadmoreDist && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                }
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                    // While pulling, the content must not also scroll or take the touch as a click.
                    if (pullDownY - pullUpY > 8) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is called synchronously, inside this touch event.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Always starts the close. A refresh or load just started stops at the open header
                // or footer.
                hide();
                break;
            default:
                break;
        }
        // The children get the event, possibly turned into a cancel, after the offsets are
        // updated.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isLayout) {
            isLayout = true;
            refreshDist = refreshView.getMeasuredHeight();
            loadmoreDist = loadmoreView.getMeasuredHeight();
            // An autoRefresh before the first layout opened the header by a guessed height.
            if (pullDownY > 0) {
                // An open header snaps to its measured height.
                pullDownY = refreshDist;
            }
        }
        // The content's shift: positive when pulled down, negative when pulled up.
        int offset = (int) (pullDownY + pullUpY);
        int contentBottom = offset + pullableView.getMeasuredHeight();
        // The header sits just above the content and the footer just below it, so at rest both lie
        // outside the view.
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), contentBottom);
        loadmoreView.layout(0, contentBottom, loadmoreView.getMeasuredWidth(), contentBottom + loadmoreView.getMeasuredHeight());
    }
}
