/*
 * Wraps a header child at index 0 and a Pullable child at index 1, and switches between that
 * Pullable, a no-data page and an error page by changing visibility. On the first onLayout it
 * takes the two children, inflates both status pages by resource name through ReflectResource,
 * adds them as full-size children and shows only the data. canPullDown and canPullUp pass the
 * question on to the Pullable child while it is visible; otherwise pull-down is allowed and
 * pull-up is not. setNoDataViewData and setErrorViewData only store text and an image name, which
 * showNoDataView and showErrDataView read when they run.
 */
package com.norlatro.layout.widget.refresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.DensityUtils;

public class PullableLinearLayout extends LinearLayout implements Pullable {

    /**
     * Makes the child lookup and status-page setup in onLayout run only once, however many layout
     * passes follow.
     */
    private boolean isLayout = false;

    /**
     * Set in initView and used by the show methods to resolve drawables and convert dp, so it is
     * null before the first layout.
     */
    private Context mContext;
    /**
     * None of the show or hide methods change this view, so the header keeps whatever visibility
     * initView gave it.
     */
    private View mTopDataView;
    /**
     * Cast from child 1; it is cast back to View each time its visibility is read or changed.
     */
    private Pullable mDataView;

    private View mNoDataView;
    private ImageView mIvNoData;
    private TextView mTvNoData;

    private View mErrView;
    private ImageView mIvError;
    private TextView mTvError;

    /**
     * These four strings stay null until the setters run; null hints fall back to fixed default
     * text, and a null image name leaves the layout's own image in place.
     */
    private String mImgName;
    private String mHintMsg;
    private String mErrorImgName;
    private String mErrorHintMsg;

    public PullableLinearLayout(Context context) {
        super(MixSDK.getViewContext(context));
    }

    public PullableLinearLayout(Context context, AttributeSet attrs) {
        super(MixSDK.getViewContext(context), attrs);
    }

    public PullableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(MixSDK.getViewContext(context), attrs, defStyle);
    }

    @TargetApi(21)
    public PullableLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(MixSDK.getViewContext(context), attrs, defStyle, defStyleRes);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The show and hide methods use the fields filled in here, so they need at least one
        // layout pass to have happened.
        if (!isLayout) {
            mTopDataView = getChildAt(0);
            try {
                // A child 1 that isn't a Pullable throws ClassCastException here, which is
                // rethrown as IllegalArgumentException with a clearer message.
                mDataView = (Pullable) getChildAt(1);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("The child control (mDataView) of PullableLinearLayout must inherit from Pullable!!!");
            }
            isLayout = true;
            initView(getContext());
        }
        super.onLayout(changed, l, t, r, b);
    }

    private void initView(Context context) {
        this.mContext = context;
        mNoDataView = ReflectResource.getInstance(context).getLayoutView("mixsdk_view_no_data");
        mErrView = ReflectResource.getInstance(context).getLayoutView("mixsdk_view_err_data");

        // The image and text widgets are found by resource name inside the inflated pages, so the
        // two layouts must contain those ids.
        mIvNoData = (ImageView) ReflectResource.getInstance(context).getWidgetView(mNoDataView, "mixsdk_iv_nodata");
        mTvNoData = (TextView) ReflectResource.getInstance(context).getWidgetView(mNoDataView, "mixsdk_tv_nodata");
        mErrView = ReflectResource.getInstance(context).getLayoutView("mixsdk_view_err_data");
        mIvError = (ImageView) ReflectResource.getInstance(context).getWidgetView(mErrView, "mixsdk_iv_error_logo");
        mTvError = (TextView) ReflectResource.getInstance(context).getWidgetView(mErrView, "mixsdk_tv_error_hint");

        // Both pages take full size and are added after the header and data children, which puts
        // them at child indices 2 and 3.
        LayoutParams nodataParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams errorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mNoDataView, nodataParams);
        addView(mErrView, errorParams);
        //显示列表数据
        mTopDataView.setVisibility(View.VISIBLE);
        ((View) mDataView).setVisibility(View.VISIBLE);
        //暂无数据
        mNoDataView.setVisibility(View.GONE);
        //获取失败
        mErrView.setVisibility(View.GONE);
    }

    @Override
    public boolean canPullDown() {
        // A gone data view means a status page is showing, and then pull-down stays open so the
        // user can retry.
        if (((View) mDataView).getVisibility() == VISIBLE) {
            return mDataView.canPullDown();
        } else {
            return true;
        }
    }

    @Override
    public boolean canPullUp() {
        // Pull-up is blocked while a status page is showing, since there is no list to load more
        // into.
        if (((View) mDataView).getVisibility() == VISIBLE) {
            return mDataView.canPullUp();
        } else {
            return false;
        }
    }

    public View getTopDataView() {
        return mTopDataView;
    }

    /**
     * 显示获取数据成功
     */
    public void showDataView() {
        ((View) mDataView).setVisibility(VISIBLE);
        mNoDataView.setVisibility(GONE);
        mErrView.setVisibility(GONE);
    }

    /**
     * Hides the data view and both status pages but leaves the header untouched.
     */
    public void hideView(){
        ((View) mDataView).setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        mErrView.setVisibility(GONE);
    }

    /**
     * 设置暂无数据文案，图片的传参数据
     * @param imgName 图片资源名
     * @param hintMsg 提示文案
     */
    public void setNoDataViewData(String imgName,String hintMsg){
        // Only stored; the values take effect at the next showNoDataView call.
        mImgName = imgName;
        mHintMsg = hintMsg;
    }

    public void setErrorViewData(String imgName,String hintMsg){
        mErrorImgName = imgName;
        mErrorHintMsg = hintMsg;
    }


    /**
     * 显示无数据视图
     */
    public void showNoDataView() {
        showNoDataView(false);
    }

    /**
     * 显示无数据视图方法
     * @param isLandscape 是否按横屏模式调整图片大小
     */
    public void showNoDataView(boolean isLandscape) {
        // Resizing happens only when the caller asks for it and the configured orientation is
        // landscape, and the new size is never undone by later calls.
        if (isLandscape && ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){ //设置横屏模式的图片大小
            setLayoutParams(mIvNoData);
        }
        ((View) mDataView).setVisibility(GONE);
        // The image is swapped only for a non-empty name starting with "mixsdk"; any other name
        // keeps the image already shown.
        if (!TextUtils.isEmpty(mImgName) && mImgName.startsWith("mixsdk")){
            mIvNoData.setImageResource(ReflectResource.getInstance(mContext).getDrawableId(mImgName));
        }
        // Only null falls back to the default; an empty hint is shown as empty text.
        mTvNoData.setText(mHintMsg == null?"暂无数据":mHintMsg);
        mNoDataView.setVisibility(VISIBLE);
        mErrView.setVisibility(GONE);
    }

    /**
     * 显示获取数据失败
     */
    public void showErrDataView() {
        showErrDataView(false);
    }

    /**
     * 显示查询数据失败视图
     * @param isLandscape 是否按横屏模式调整图片大小
     */
    public void showErrDataView(boolean isLandscape) {
        if (isLandscape && ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            setLayoutParams(mIvError);
        }
        ((View) mDataView).setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        if (!TextUtils.isEmpty(mErrorImgName) && mErrorImgName.startsWith("mixsdk")){
            mIvError.setImageResource(ReflectResource.getInstance(mContext).getDrawableId(mErrorImgName));
        }
        // As with the no-data page, only a null message uses the default text.
        mTvError.setText(mErrorHintMsg == null?"获取数据失败":mErrorHintMsg);
        mErrView.setVisibility(VISIBLE);
    }

    private void setLayoutParams(ImageView imageView){
        // LayoutParams resolves to LinearLayout.LayoutParams here, so the image's parent in the
        // inflated page must hand out that type; the size becomes 110 x 105 dp converted to
        // pixels.
        LayoutParams layoutParams= (LayoutParams) imageView.getLayoutParams();
        layoutParams.height= DensityUtils.dip2px(mContext,105.0F);
        layoutParams.width= DensityUtils.dip2px(mContext,110.0F);
        imageView.setLayoutParams(layoutParams);
    }

}
