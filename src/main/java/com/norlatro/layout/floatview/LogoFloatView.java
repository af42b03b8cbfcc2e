/*
 * Shows a draggable floating logo ball that loads its panel data, shows a menu-entry state and
 * tucks itself against the nearest screen edge after a delay. onCreateView builds the views and
 * calls netGetFloatData, which retries the panel request up to five times. Once data is ready,
 * floatDataSuccessHandle either sets up the ball at once or waits on ServiceDataNotifier, falling
 * back to the agreement dialog in getServiceData. Touch callbacks snap the ball to an edge and
 * re-arm a single Timer whose task posts to a main-looper Handler. That handler first closes an
 * open sub-menu and then collapses the ball with an animation. The logoStatusFX, logoStatusZK and
 * logoStatusZKL fields hold the state that the click handler, touch handlers and hide handler
 * share.
 */
package com.norlatro.layout.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFloatView;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.LinkOpener;
import com.norlatro.layout.storage.ServiceCenterManager;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.notifier.ServiceDataNotifier;
import com.norlatro.layout.widget.gif.GifView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * LOGO悬浮实体类
 */
public class LogoFloatView extends BaseFloatView {

    private View contentView;
    private GifView mImgLogo;
    private ImageView mImgPointLeft;
    private ImageView mImgPointRight;
    private LinearLayout mLlayItemBodyL;
    private LinearLayout mLlayItemBodyR;
    private TextView mTvCenterHint;
    /**
     * FLOAT_LEFT/FLOAT_RIGHT share the values 1/2 with FLOAT_OFF/FLOAT_ON, so each of these three
     * fields must only be compared against the constants meant for it.
     */
    private int logoStatusFX = FLOAT_RIGHT;//1:logo悬浮球位于屏幕左边 2:logo悬浮球位于屏幕右边
    private int logoStatusZK = FLOAT_ON;//1:logo悬浮球收起 2:logo悬浮球展开
    private int logoStatusZKL = FLOAT_OFF;//1:logo展开可收起子菜单 2: logo悬浮球展开后等整个logo悬浮球收起来
    /**
     * Counts failed panel requests; netGetFloatData stops retrying once it reaches 5 and resets it
     * to 0 on success.
     */
    private int mLogoFloatViewGetDataTimes = 0;
    private int mScreenWidth;
    private FloatInfoResponse mDatas;
    public static final String MENU_ITEM_LISTS = "menu_item_lists";
    private ArrayList<FloatItemInfo> mItemLists;
    public static final int FLOAT_ON = 2;
    public static final int FLOAT_OFF = 1;
    public static final int FLOAT_LEFT = 1;
    public static final int FLOAT_RIGHT = 2;
    /**
     * Delay in milliseconds before the ball auto-hides; onCreateView sets it to 5000.
     */
    public long showTime;
    /**
     * Holds the one pending hide task; every path that starts or interrupts hiding cancels it
     * first, so at most one is ever scheduled.
     */
    public Timer timer;
    private RelativeLayout layoutView;
    private ImageLoader mImageLoader;
    private Observer mServiceDataObserver;
    /**
     * Counts agreement-dialog retries after status 2; capped at 5 and reset to 0 when the dialog
     * reports status 1.
     */
    private int mServiceDataTimes = 0;

    public LogoFloatView(Context context) {
        super(context);
        // Rejects a context equal to its own application context, since toMainActivity needs an
        // Activity to open the menu page.
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("LogoFloat iew of Context can't be ApplicationContext!!!");
        }
    }

    /**
     * 大悬浮球状态
     * 1、背景状态（白色种的小圆点）
     */
    private void bigBallRedPointStatus() {
        // The dot shows if any menu item has dot tag "1"; a null list yields no dot.
        boolean isShowPoint = false;
        for (int i = 0; mItemLists != null && i < mItemLists.size(); i++) {
            if ("1".equals(mItemLists.get(i).getDotTag())) {
                isShowPoint = true;
            }
        }
        if (isShowPoint) {
            // The dot goes on the side facing the screen: a ball on the left edge shows the right
            // dot, and a ball on the right edge shows the left dot.
            if (logoStatusFX == FLOAT_LEFT) {
                mImgPointLeft.setVisibility(GONE);
                mImgPointRight.setVisibility(VISIBLE);
            } else if (logoStatusFX == FLOAT_RIGHT) {
                mImgPointLeft.setVisibility(VISIBLE);
                mImgPointRight.setVisibility(GONE);
            }
        } else {
            mImgPointLeft.setVisibility(GONE);
            mImgPointRight.setVisibility(GONE);
        }
    }

    /**
     * @desc: 信息获取成功
     */
    private void floatDataSuccessHandle() {
        //协议同意后初始化相关内容(消息集合,logo图，子菜单，)
        if (ServiceCenterManager.getInstance().isOpened()) {
            initFloatViewMsg();
        } else {
            // 注册信息加载情况Observer
            mServiceDataObserver = new Observer() {
                @Override
                public void update(Observable observable, Object o) {
                    if (o instanceof String) {
                        if ("success".equals((String) o)) {
                            System.out.println("initFloatViewMsg");
                            initFloatViewMsg();
                        } else {
                            getServiceData();
                        }
                    }
                }
            };
            // 注册Observer
            ServiceDataNotifier.getNotifier().addObserver(mServiceDataObserver);
        }
    }

    /**
     * @desc: 获取协议顺便获取客服信息
     */
    private void getServiceData() {
        // 先移除Obserser
        if (ServiceDataNotifier.getNotifier().countObservers() > 0) {
            ServiceDataNotifier.getNotifier().deleteObserver(mServiceDataObserver);
        }
        DialogManager.getInstance().showAgreementDialog(mBaseContext, new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object object) {
                // Status 1 sets up the ball; status 2 reopens the dialog while fewer than 5
                // retries have run, giving at most 5 extra attempts; any other status stops.
                if (status == 1) {
                    initFloatViewMsg();
                    mServiceDataTimes = 0;
                } else {
                    if (status == 2 && mServiceDataTimes < 5) {
                        mServiceDataTimes++;
                        getServiceData();
                    }
                }
            }
        });
    }

    /**
     * 设置logo悬浮球相关内容
     */
    private void initFloatViewMsg() {
        // Needs mDatas to be non-null; each caller reaches here only after the panel data has been
        // read or received.
        mItemLists = mDatas.getFloatBallAnother();
        FloatItemInfo bigBall = mDatas.getFloatBall();
        //logo,默认是悬浮球的logo
        if (bigBall != null && bigBall.getIconUrl() != null && bigBall.getIconUrl().startsWith("http") && bigBall.getIconUrl().length() > 20) {
            mImageLoader.loadImage(new ImageRequestListener() {
                @Override
                public boolean onResourceReady(String imagePath, Bitmap resource) {
                    mImgLogo.setGifImageByPath(imagePath, 1, ReflectResource.getInstance(mBaseContext).getDrawable("mixsdk_ic_default"));
                    return true;
                }

                @Override
                public boolean onLoadFailed(Drawable errorPlace) {
                    mImgLogo.setDefaultDrawable(ReflectResource.getInstance(mBaseContext).getDrawable("mixsk_ic_logo_float_ball"));
                    return true;
                }
            }, bigBall.getIconUrl(), mImgLogo, true, ReflectResource.getInstance(mBaseContext).getDrawable("mixsk_ic_logo_float_ball"), 1);
        } else {
            mImgLogo.setDefaultDrawable(ReflectResource.getInstance(mBaseContext).getDrawable("mixsk_ic_logo_float_ball"));
        }
        // Clearing the "加载中" hint is what tells the click handler that loading has finished, so
        // this must stay last.
        bigBallRedPointStatus();
        mTvCenterHint.setText("");
    }

    private void initListener() {
        // 点击事件集合
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the hint still reads "加载中", a click retries loading instead of acting. It
                // re-reads the cached session info, requests it again if absent, or reopens the
                // agreement dialog if only the service center data is missing.
                if ("加载中".equals(mTvCenterHint.getText().toString())) {//加载
                    ToastUtils.show("(MIXSDK)悬浮球信息加载中...");
                    mDatas = SessionHolder.getFloatInfo();
                    if (mDatas == null) {
                        netGetFloatData();
                    } else if (ServiceCenterManager.getInstance().getServiceCenterBean() == null) {
                        getServiceData();
                    }
                    return;
                } else if (logoStatusFX == FLOAT_LEFT && logoStatusZK == FLOAT_OFF || logoStatusFX == FLOAT_RIGHT && logoStatusZK == FLOAT_OFF) {
                    logoStatusZK = FLOAT_ON;//logo展开
                } else if (logoStatusFX == FLOAT_LEFT && logoStatusZK == FLOAT_ON && logoStatusZKL == FLOAT_OFF
                        || logoStatusFX == FLOAT_RIGHT && logoStatusZK == FLOAT_ON && logoStatusZKL == FLOAT_OFF) {
                    toMainActivity();
                }
            }
        };
    }

    /**
     * @desc: 初始化setting中的相关view
     * @param: contentView
     */
    private void initViews(View contentView) {
        // Widgets are looked up by resource name through ReflectResource; a name missing from the
        // layout would make the later casts or calls fail.
        mLlayItemBodyL = (LinearLayout) ReflectResource.getInstance(mBaseContext).getWidgetView(contentView, "mixsdk_llay_item_body_left");
        mLlayItemBodyR = (LinearLayout) ReflectResource.getInstance(mBaseContext).getWidgetView(contentView, "mixsdk_llay_item_body_right");
        mTvCenterHint = (TextView) ReflectResource.getInstance(mBaseContext).getWidgetView(contentView, "mixsdk_tv_logo_center_hint");
        mImgPointLeft = (ImageView) ReflectResource.getInstance(mBaseContext).getWidgetView(contentView, "mixsdk_logo_img_point_left");
        mImgPointRight = (ImageView) ReflectResource.getInstance(mBaseContext).getWidgetView(contentView, "mixsdk_logo_img_point_right");
        mImgLogo = (GifView) ReflectResource.getInstance(mBaseContext).getWidgetView(contentView, "mixsdk_logo_tv_float_view");
        mImgLogo.setVisibility(VISIBLE);
        layoutView = (RelativeLayout) ReflectResource.getInstance(mBaseContext).getWidgetView(contentView, "mixsdk_logo_layout_content");
        layoutView.setVisibility(VISIBLE);
        layoutView.setAlpha(1.0f);
        // logo区域加载，子菜单信息加载
        mTvCenterHint.setText("加载中");
        mDatas = SessionHolder.getFloatInfo();
        // 面板接口获取失败时进行重试
        mLogoFloatViewGetDataTimes = 0;
        netGetFloatData();
    }

    /**
     * @desc: 面板接口请求获取失败重新尝试
     */
    private void netGetFloatData() {
        // Cached session data skips the network entirely. Otherwise status 1 stores the response
        // and continues, status 2 retries while fewer than 5 attempts have failed, and any other
        // status stops without retry.
        if (mDatas == null) {
            DialogManager.getInstance().requestFloatInfo(mBaseContext, new ActionCallBack() {
                @Override
                public void onActionResult(int status, Object object) {
                    if (status == 1) {
                        mLogoFloatViewGetDataTimes = 0;
                        mDatas = (FloatInfoResponse) object;
                        floatDataSuccessHandle();
                    } else {
                        if (status == 2 && mLogoFloatViewGetDataTimes < 5) {
                            mLogoFloatViewGetDataTimes++;
                            netGetFloatData();
                        }
                    }
                }
            });
        } else {
            initFloatViewMsg();
        }
    }

    private void startLogoViewAnimation(String animOrgId) {
        //圆点设置
        bigBallRedPointStatus();
        //动画设置
        Animation animation = ReflectResource.getInstance(mBaseContext).getAnim(mContext, animOrgId);
        // setFillAfter keeps the layout at the animation's end position, so the tucked or restored
        // offset persists after the animation ends.
        animation.setFillAfter(true);
        layoutView.startAnimation(animation);
    }

    /**
     * 隐藏逻辑
     */
    private void timeHide() {
        // A TimerTask runs on the Timer's own background thread, so view changes are posted to
        // this main-looper Handler instead.
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                int[] locations = new int[2];
                getLocationOnScreen(locations);
                // First stage: an open sub-menu is closed, and timeHide re-arms so the ball itself
                // collapses one showTime later. A ball on the right hides the left body, and a
                // ball on the left hides the right body.
                if (logoStatusFX == FLOAT_RIGHT && logoStatusZK == FLOAT_ON && logoStatusZKL == FLOAT_ON) {
                    mLlayItemBodyL.setVisibility(GONE);
                    logoStatusZKL = FLOAT_OFF;
                    timeHide();
                } else if (logoStatusFX == FLOAT_LEFT && logoStatusZK == FLOAT_ON && logoStatusZKL == FLOAT_ON) {
                    mLlayItemBodyR.setVisibility(GONE);
                    logoStatusZKL = FLOAT_OFF;
                    timeHide();
                } else if (logoStatusZK == FLOAT_ON && logoStatusZKL == FLOAT_OFF) {
                    if (locations[0] <= mNotchLocationX + 10) {
                        mLlayItemBodyL.setVisibility(GONE);
                        mLlayItemBodyR.setVisibility(GONE);
                        logoStatusZKL = FLOAT_OFF;
                        logoStatusZK = FLOAT_OFF;
                        startLogoViewAnimation("mixsdk_anim_float_to_left");
                        mLlayItemBodyR.setVisibility(GONE);
                    } else if (locations[0] > mScreenWidth / 2) {
                        mLlayItemBodyL.setVisibility(GONE);
                        mLlayItemBodyR.setVisibility(GONE);
                        logoStatusZKL = FLOAT_OFF;
                        logoStatusZK = FLOAT_OFF;
                        startLogoViewAnimation("mixsdk_anim_float_to_right");
                    }
                }
            }
        };
        // 取消之前的计时
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        TimerTask task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer = new Timer();
        timer.schedule(task, showTime); // 延迟showTime毫秒后执行
    }

    private void toMainActivity() {
        // With no data or an empty menu list there is nothing to open, so only a toast is shown.
        if (mDatas == null || mDatas.getFloatBallAnother() == null || mDatas.getFloatBallAnother().size() <= 0) {
            ToastUtils.show("(MIXSDK)无页面内容");
            return;
        }
        // 无客服信息时移除类型为6的菜单项
        if (ServiceCenterManager.getInstance().getServiceCenterBean() == null) {
            for (int i = 0; i < mDatas.getFloatBallAnother().size(); i++) {
                if ("6".equals(mDatas.getFloatBallAnother().get(i).getModuleType())) {
                    mDatas.getFloatBallAnother().remove(i);
                    break;
                }
            }
        }
        // This local shadows the field of the same name and is what gets passed to the menu page.
        ArrayList<FloatItemInfo> mItemLists = mDatas.getFloatBallAnother();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(MENU_ITEM_LISTS, mItemLists);
        // The menu page needs an Activity; any other context only shows an error toast.
        if (mBaseContext instanceof Activity) {
            DialogManager2.getInstance().dismissNoticeDialog();
            LinkOpener.openPage((Activity) mBaseContext, mBundle);
        } else {
            ToastUtils.show("(MIXSDK)上下文对象错误！");
        }
    }

    @Override
    protected void doChildHandleDown() {
        super.doChildHandleDown();
        // A new touch cancels the pending hide. A collapsed ball plays its "back" animation to
        // slide out from the edge, while its expand flag is set by updateViewPosition once it
        // moves.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (logoStatusFX == FLOAT_LEFT && logoStatusZK == FLOAT_OFF) {
            startLogoViewAnimation("mixsdk_anim_float_to_left_back");
        } else if (logoStatusFX == FLOAT_RIGHT && logoStatusZK == FLOAT_OFF) {
            startLogoViewAnimation("mixsdk_anim_float_to_right_back");
        }
    }

    @Override
    public void doChildHandleUp() {
        super.doChildHandleUp();
        // Snapping happens only while no sub-menu is open. With width 1080, x = 541 snaps to 1080
        // (right) and x = 540 snaps to 0 (left); the dot is then moved to match the new side.
        if (logoStatusZKL == FLOAT_OFF) {
            int[] locations = new int[2];
            getLocationOnScreen(locations);
            if (locations[0] > mScreenWidth / 2) {
                //右边
                updateViewPositionX(mScreenWidth);
                logoStatusFX = FLOAT_RIGHT;
            } else {
                updateViewPositionX(0);
                logoStatusFX = FLOAT_LEFT;
            }
            bigBallRedPointStatus();
        }
    }

    @Override
    public void doOnTouchUp() {
        super.doOnTouchUp();
        // Every release restarts the auto-hide countdown.
        timeHide();
    }

    @Override
    public void onAfterView() {
        super.onAfterView();
        // The countdown also starts once the view is first shown, so an untouched ball still tucks
        // away.
        timeHide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the dot for the current side each time the view is attached.
        bigBallRedPointStatus();
    }

    @Override
    public View onCreateView() {
        showTime = 5000;
        mScreenWidth = DensityUtils.getScreenWidth(mBaseContext);
        contentView = ReflectResource.getInstance(mBaseContext).getLayoutView("mixsdk_floatview_logo");
        //图片加载
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        initViews(contentView);
        initListener();
        return contentView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 重置计时器、请求与重试次数
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        DialogManager.getInstance().cancelFloatInfo();
        DialogManager.getInstance().dismissAgreementDialog();
        if (ServiceDataNotifier.getNotifier().countObservers() > 0) {
            ServiceDataNotifier.getNotifier().deleteObserver(mServiceDataObserver);
        }
        mLogoFloatViewGetDataTimes = 0;
        mServiceDataTimes = 0;
    }

    @Override
    protected void updateViewPosition() {
        // Dragging moves the window only while no sub-menu is open, and any drag of a collapsed
        // ball marks it as expanded.
        if (logoStatusZKL == FLOAT_OFF) {
            super.updateViewPosition();
        }
        if (logoStatusFX == FLOAT_LEFT && logoStatusZK == FLOAT_OFF || logoStatusFX == FLOAT_RIGHT && logoStatusZK == FLOAT_OFF) {
            logoStatusZK = FLOAT_ON;
        }
    }
}
