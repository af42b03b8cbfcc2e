/*
 * Shows a warning banner pinned to the top centre of the screen that slides in on attach and
 * slides out on detach. It is dismissed through FloatViewManager either by the content view's
 * cancel callback or by an upward swipe past a threshold. Any shorter swipe snaps it back to its
 * stored y position.
 */
package com.norlatro.layout.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFloatView;
import com.norlatro.layout.bean.TopContentInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.MathUtils;
import com.norlatro.layout.widget.TopWarnView;

public class TopWarnFloatView extends BaseFloatView {

    /**
     * Swipe-to-dismiss threshold in dp, converted to pixels in doOnTouchUp.
     */
    public static int HEIGHT_SIZE = 35;

    private ActionCallBack cancelCallBack;

    private TopWarnView contentView;

    public TopWarnFloatView(Context context, TopContentInfo topContentInfo) {
        super(context);
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("TopWarnFloatView of Context can't be ApplicationContext!!!");
        }
        // Relies on contentView having been created in onCreateView before this constructor body
        // runs.
        contentView.setDrawContent(topContentInfo.getTopContent());
        if (topContentInfo.getId() > 0) {
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    private void initCallBack() {
        // Whatever status the banner reports, the callback removes the banner through the manager.
        cancelCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object object) {
                FloatViewManager.getInstance().removeTopWarnView();
            }
        };
    }

    @Override
    public void doOnTouchUp() {
        super.doOnTouchUp();
        // 再次移动的尽头的位置
        int[] locations = new int[2];
        getLocationOnScreen(locations);
        // A current y above the press point means an upward swipe. The threshold is the larger of
        // 35 dp in pixels and 3.0; at density 3 that is 105 px, so a 120 px swipe dismisses and a
        // 50 px swipe snaps back.
        if (yInScreen < yDownInScreen) {
            // 向上滑动超过阈值时移除
            if (yDownInScreen - yInScreen > MathUtils.max(DensityUtils.dip2px(MixSDK.getApplicationContext(), HEIGHT_SIZE), 3.0)) {
                FloatViewManager.getInstance().removeTopWarnView();
            } else {
                updateViewPositionY(mParams.y);
            }
        } else {
            // 复位
            updateViewPositionY(mParams.y);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Enter animation plays each time the banner is attached.
        startAnimation(ReflectResource.getInstance(mBaseContext).getAnim(mBaseContext, "mixsdk_anim_topwarn_enter"));
    }

    @Override
    public View onCreateView() {
        initCallBack();
        contentView = new TopWarnView(mBaseContext, "", cancelCallBack);
        return contentView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        startAnimation(ReflectResource.getInstance(mBaseContext).getAnim(mBaseContext, "mixsdk_anim_topwarn_exit"));
    }

    @Override
    protected void updateViewPosition() {
        // Gravity and x are forced on every update, so horizontal drags never move the banner off
        // centre.
        mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;//顶部居中
        mParams.x = 0;
        // WindowManager rejects layout updates for a view that is not attached, so the update is
        // skipped until the banner has a parent.
        if (getParent() != null) {
            windowManager.updateViewLayout(TopWarnFloatView.this, mParams);
        }
    }
}
