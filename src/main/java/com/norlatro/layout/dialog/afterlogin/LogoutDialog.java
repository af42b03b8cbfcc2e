/*
 * Shows a cancelable logout confirmation with exit and continue buttons, plus an advert image
 * filled in asynchronously. initDialog finds the views by resource name, hides both the text label
 * and the image, then requests an advert; the callback either shows the image through the shared
 * image loader or falls back to the label. onClick logs out, dismisses the dialog through
 * DialogManager2, or reports the click and opens the advert link. The advert request is kept in a
 * field so it can be cancelled when initDialog runs again or the dialog leaves the window.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.LinkOpener;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.request.AdvertDialog;
import com.norlatro.layout.request.report.ActionReporter;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.widget.gif.GifView;

/**
 * 用户退出登录弹窗
 */
public class LogoutDialog extends BaseNothingDialog implements View.OnClickListener{

    private TextView exitButton;
    private TextView continueButton;
    private GifView adGif;
    private TextView logoutLabel;
    private ImageLoader mImageLoader;
    /**
     * Set only by the advert callback and read again in onClick when the image is tapped.
     */
    private AdvertInfo advertInfo;

    /**
     * Holds the in-flight advert request so it can be cancelled before a new request or on detach.
     */
    AdvertDialog advertLoader;

    public LogoutDialog(Context context) {
        super(context);
        setCancelable(true);
    }


    @Override
    public void initDialog() {

        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

        exitButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_tv_exit");
        continueButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_tv_continue");
        logoutLabel = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_tv_lable_logout");
        adGif = (GifView) ReflectResource.getInstance(mContext)
                .getWidgetView(mContentView, "mixsdk_iv_gif_logout_ad");
        exitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        adGif.setOnClickListener(this);

        // Both start hidden so neither is visible until the advert callback decides which one to
        // show.
        logoutLabel.setVisibility(View.INVISIBLE);
        adGif.setVisibility(View.INVISIBLE);

        // Cancels a request left from an earlier initDialog call before a new one starts.
        if (null != advertLoader)
            advertLoader.cancelRequest();

        advertLoader = new AdvertDialog(mContext);
        advertLoader.requestAdvert(new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                // Only status 1 counts as a usable result; any other status falls through to
                // showing the label.
                if (status == 1){
                    advertInfo = (AdvertInfo) obj;
                    if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getCarouselImage())) {
                        adGif.setVisibility(View.VISIBLE);
                        if (advertInfo.getCarouselImage() != null &&advertInfo.getCarouselImage().startsWith("http") && advertInfo.getCarouselImage().length() > 20) {
                            mImageLoader.loadImage(new ImageRequestListener() {
                                @Override
                                public boolean onLoadFailed(Drawable errorDrawable) {

                                    // On a failed load the image stays visible with the default
                                    // drawable when the link is a plausible http URL, so it can
                                    // still be tapped; otherwise the label replaces it.
                                    if (advertInfo.getCarouselLink() != null &&advertInfo.getCarouselLink().startsWith("http") && advertInfo.getCarouselLink().length() > 20){
                                        adGif.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                                    } else {
                                        adGif.setVisibility(View.INVISIBLE);
                                        logoutLabel.setVisibility(View.VISIBLE);
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(String resource, Bitmap bitmap) {
                                    // The loaded resource path is handed to the GIF view, with the
                                    // default drawable as its fallback.
                                    adGif.setGifImageByPath(resource, 1, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                                    return true;
                                }
                            }, advertInfo.getCarouselImage(), adGif, true,
                                    ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);
                        }
                        else {
                            adGif.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                        }
                        // Returning here skips the label fallback below, which is reached only on
                        // a non-1 status, a null advert or an empty image URL.
                        return;
                    }
                }
                logoutLabel.setVisibility(View.VISIBLE);
            }
        }, 0);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_logout");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (exitButton.getId() == viewId) {
            // Stores false under the auto-login key before the account is logged out.
            ChannelPreferences.getInstance(getContext()).saveBooleanKey(ChannelPreferences.isAutoLoginKey, false);
            MixSDK.logoutAccount();
        } else if (continueButton.getId() == viewId) {
            DialogManager2.getInstance().dismissLogoutDialog();
        } else if (viewId == adGif.getId() && advertInfo.getCarouselLink() != null && advertInfo.getCarouselLink().startsWith("http") && advertInfo.getCarouselLink().length() > 7){
            new ActionReporter(getBaseContext()).report(null, "9");
            LinkOpener.openLink(mContext, advertInfo.getCarouselName(),  advertInfo.getCarouselLink(), false, -1, false);
            DialogManager2.getInstance().dismissLogoutDialog();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels any outstanding advert request once the dialog leaves the window and drops the
        // reference.
        if (null != advertLoader) {
            advertLoader.cancelRequest();
            advertLoader = null;
        }
    }
}
