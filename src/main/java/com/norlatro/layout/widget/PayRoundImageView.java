/*
 * Draws its image clipped to a rounded rectangle that covers the whole view, with a 6dp radius at
 * every corner. The path and rectangle are made once in init and reused on each onDraw, which
 * clips the canvas before ImageView draws.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义支付渠道的图标
 */

public class PayRoundImageView extends ImageView {

    /**
     * 圆角路径
     */
    private Path mPath;

    /**
     * 圆角大小的数组，顺时针左上，右上，右下，左下
     */
    private float[] rids = {dp2px(6), dp2px(6), dp2px(6), dp2px(6),
            dp2px(6), dp2px(6), dp2px(6), dp2px(6)};

    /**
     * 圆角矩形区域
     */
    private RectF mRectF;

    /**
     * 将dp转换为px
     */
    private int dp2px(float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 6dp gives
        // 16.5 + 0.5, which is 17 px.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public PayRoundImageView(Context context) {
        super(context);
        init();
    }

    public PayRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PayRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        mPath = new Path();
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int left = 0;
        int top = 0;

        // The bounds come from the current size on every draw, so the rounding follows size
        // changes.
        mRectF.set(left, top, w, h);//设置矩形区域
        mPath.reset();//把路径中的所有线段和曲线从路径中清除
        mPath.addRoundRect(mRectF, rids, Path.Direction.CW);//添加圆角在路径下
        // Clipping before super.onDraw keeps the image's pixels outside the rounded corners from
        // being painted.
        canvas.clipPath(mPath);//沿着路径剪切矩形
        super.onDraw(canvas);
    }
}
