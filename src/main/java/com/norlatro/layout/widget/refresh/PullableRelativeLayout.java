/*
 * Wraps a single Pullable child at index 0 and switches between it, a no-data page and an error
 * page by changing visibility. On the first onLayout it casts child 0, inflates both status pages
 * by resource name through ReflectResource, and adds them as full-size children that share the
 * data view's area. canPullDown and canPullUp pass the question to the Pullable while it is
 * visible; otherwise pull-down is allowed and pull-up is not. The setters only store text and an
 * image name, which the show methods read, and the image getters let callers style the status
 * pages directly.
 */
package com.norlatro.layout.widget.refresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.DensityUtils;

public class PullableRelativeLayout extends RelativeLayout implements Pullable {

    /**
     * Makes the setup in onLayout run once, on the first layout pass only.
     */
    private boolean isLayout = false;
    /**
     * Set in initView and used to resolve drawables and convert dp, so it is null until the first
     * layout.
     */
    private Context mContext;
    /**
     * Child 0 cast to Pullable; cast back to View whenever its visibility is read or changed.
     */
    private Pullable mDataView;

    private View mNoDataView;
    private ImageView mIvNoData;
    private TextView mTvNoData;
    /**
     * Null until setNoDataViewData; a null hint shows the default text and a null name keeps the
     * layout's image.
     */
    private String mImgName;
    private String mHintMsg;


    private View mErrView;
    private ImageView mIvError;
    private TextView mTvError;
    /**
     * Null until setErrorViewData, with the same fallbacks as the no-data fields.
     */
    private String mErrorImgName;
    private String mErrorHintMsg;

    public PullableRelativeLayout(Context context) {
        super(MixSDK.getViewContext(context));
    }

    public PullableRelativeLayout(Context context, AttributeSet attrs) {
        super(MixSDK.getViewContext(context), attrs);
    }

    public PullableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(MixSDK.getViewContext(context), attrs, defStyle);
    }

    @TargetApi(21)
    public PullableRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(MixSDK.getViewContext(context), attrs, defStyle, defStyleRes);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The show methods and image getters use fields filled in here, so they need a layout pass
        // first.
        if (!isLayout) {
            isLayout = true;
            initView(getContext());
        }
        super.onLayout(changed, l, t, r, b);
    }

    private void initView(Context context) {
        try {
            // Anything other than a Pullable at index 0 throws ClassCastException, rethrown as
            // IllegalArgumentException.
            mDataView = (Pullable) getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("The child control (mDataView) of PullableRelativeLayout must inherit from Pullable!!!");
        }
        this.mContext = context;
        mNoDataView = ReflectResource.getInstance(context).getLayoutView("mixsdk_view_no_data");
        // Widgets are found by resource name inside the inflated pages, so both layouts must
        // contain these ids.
        mIvNoData = (ImageView) ReflectResource.getInstance(context).getWidgetView(mNoDataView, "mixsdk_iv_nodata");
        mTvNoData = (TextView) ReflectResource.getInstance(context).getWidgetView(mNoDataView, "mixsdk_tv_nodata");

        mErrView = ReflectResource.getInstance(context).getLayoutView("mixsdk_view_err_data");
        mIvError = (ImageView) ReflectResource.getInstance(context).getWidgetView(mErrView, "mixsdk_iv_error_logo");
        mTvError = (TextView) ReflectResource.getInstance(context).getWidgetView(mErrView, "mixsdk_tv_error_hint");

        // In a RelativeLayout both full-size pages overlap the data view, which is why visibility
        // alone picks the one shown.
        LayoutParams nodataParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams errorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mNoDataView, nodataParams);
        addView(mErrView, errorParams);

        //显示列表数据
        ((View) mDataView).setVisibility(View.VISIBLE);
        //暂无数据
        mNoDataView.setVisibility(View.GONE);
        //获取失败
        mErrView.setVisibility(View.GONE);
    }

    //获取失败视图中的图片控件
    public ImageView getErrorImageView(){
        // Null before the first layout pass, since initView fills it.
        return mIvError;
    }

    //获取暂无数据视图中的图片控件
    public ImageView getNoDataImageView(){
        return mIvNoData;
    }



    @Override
    public boolean canPullDown() {
        // A gone data view means a status page is up, and pull-down stays allowed so the user can
        // retry.
        if (((View) mDataView).getVisibility() == VISIBLE) {
            return mDataView.canPullDown();
        } else {
            return true;
        }
    }

    @Override
    public boolean canPullUp() {
        // No pull-up while a status page is showing.
        if (((View) mDataView).getVisibility() == VISIBLE) {
            return mDataView.canPullUp();
        } else {
            return false;
        }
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
     * 设置暂无数据文案，图片的传参数据
     * @param imgName 图片资源名
     * @param hintMsg 提示文案
     */
    public void setNoDataViewData(String imgName,String hintMsg){
        // Only stored; used at the next showNoDataView call.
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
     * @param isDialog 为true且当前为横屏时调整图片大小
     */
    public void showNoDataView(boolean isDialog) {
        // Resizes only when the flag is set and the configured orientation is landscape; the size
        // is never restored afterwards.
        if (isDialog && ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){ //设置横屏模式的图片大小
            setLayoutParams(mIvNoData);
        }
        ((View) mDataView).setVisibility(GONE);
        // The image changes only for a non-empty name starting with "mixsdk"; other names keep the
        // current image.
        if (!TextUtils.isEmpty(mImgName) && mImgName.startsWith("mixsdk")){
            mIvNoData.setImageResource(ReflectResource.getInstance(mContext).getDrawableId(mImgName));
        }
        // Only null uses the default text; an empty hint is shown as empty.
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
     * @param isDialog 为true且当前为横屏时调整图片大小
     */
    public void showErrDataView(boolean isDialog) {
        if (isDialog && ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            setLayoutParams(mIvError);
        }
        ((View) mDataView).setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        if (!TextUtils.isEmpty(mErrorImgName) && mErrorImgName.startsWith("mixsdk")){
            mIvError.setImageResource(ReflectResource.getInstance(mContext).getDrawableId(mErrorImgName));
        }
        // Only a null message falls back to the default error text.
        mTvError.setText(mErrorHintMsg == null?"获取数据失败":mErrorHintMsg);
        mErrView.setVisibility(VISIBLE);
    }

    private void setLayoutParams(ImageView imageView){
        // The cast names LinearLayout.LayoutParams, so the image's parent inside each inflated
        // page must give it that type; the size becomes 110 x 105 dp in pixels.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height= DensityUtils.dip2px(mContext,105.0F);
        layoutParams.width= DensityUtils.dip2px(mContext,110.0F);
        imageView.setLayoutParams(layoutParams);
    }

}
