/*
 * Shows a QR code image whose address comes from the fragment arguments and lets the user save the
 * visible page as a screenshot. The image is fetched through ImageLoader with a listener that
 * either draws it through GifView or falls back when loading fails. onSelected stores a start time
 * that onUnselected converts into a duration and uploads as whole seconds, so selection must come
 * before unselection.
 */
package com.norlatro.layout.servicecenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.floatview.GlobalScreenshotFloatView;
import com.norlatro.layout.widget.gif.GifView;

/**
 * Function 客服中心 - 联系图片Fragment
 * Remark 二维码显示、保存图片
 */
public class ContactImageFragment extends BaseFragment {

    private long onLineTimes = 0;

    /**
     * Captures mContentView, the whole inflated page rather than only the QR image, and reports
     * the result with a toast through the listener.
     */
    private void saveScreenshot() {
        GlobalScreenshotFloatView screenshot = new GlobalScreenshotFloatView(getContext());
        screenshot.takeScreenshot(mContentView, new GlobalScreenshotFloatView.OverListener() {
            @Override
            public void onOver(boolean isSuccess) {
                // A different toast is shown depending on isSuccess.
                if (isSuccess) {
                    ToastUtils.show("(MixSDK)已保存至相册");
                } else {
                    ToastUtils.show("(MixSDK)保存失败");
                }
            }
        }, false, false);
    }

    private void initView() {
        String qrcodeImage = getArguments().getString("qr_code_url");
        // With no URL nothing is bound: the title is not set and the save control gets no click
        // listener.
        if (TextUtils.isEmpty(qrcodeImage)) {
            return;
        }
        TextView savePictureText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_save_photos");
        final GifView qrcodeImageView = (GifView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_image_qr_code");

        setTitleText("客服中心");
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(new ImageRequestListener() {
            @Override
            public boolean onLoadFailed(Drawable e) {
                // 加载失败
                if (qrcodeImage.startsWith("http") && qrcodeImage.length() > 20) {
                    qrcodeImageView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                } else {
                    qrcodeImageView.setVisibility(View.INVISIBLE);
                }
                return true;
            }

            @Override
            public boolean onResourceReady(String resource, Bitmap bitmap) {
                // The loaded resource string is handed to GifView as a path, with the same default
                // drawable passed in as its fallback.
                qrcodeImageView.setGifImageByPath(resource, 1,
                        ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                return true;
            }
        }, qrcodeImage, qrcodeImageView, true
                , ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);
        savePictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveScreenshot();
            }
        });

    }

    @Override
    public View getContentView() {
        View contentView;
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            contentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_image_land");
        } else {
            contentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_image");
        }
        return contentView;
    }

    @Override
    public void initFragment() {
        initView();
    }

    @Override
    public void onSelected() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void onUnselected() {
        if (resumed) {
            // Overwrites the start timestamp with the elapsed milliseconds; the upload is skipped
            // unless that value lies strictly between defaultDelayMillis and 500000000 and a
            // context is still attached.
            this.onLineTimes = System.currentTimeMillis() - onLineTimes;
            if (this.onLineTimes < 500000000 && this.onLineTimes > defaultDelayMillis && getContext() != null) {
                PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(this.onLineTimes / 1000));
            }
        }
    }
}
