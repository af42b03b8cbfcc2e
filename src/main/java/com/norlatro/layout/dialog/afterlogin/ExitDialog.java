/*
 * Shows the exit-game prompt with either a text message or an advert image, then either tears down
 * the whole session or just closes. On setup it requests an advert and hides both the message and
 * the image. It then shows the image view when the advert has a carousel image, loading that image
 * only when its URL starts with http and is longer than 20 characters. In every other case it
 * falls back to the message. Exit clears session data, float views, activities and dialogs before
 * calling the registered exit callback; continue just dismisses, and tapping the advert opens its
 * link.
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
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.dialogmanager.LinkOpener;
import com.norlatro.layout.request.AdvertDialog;
import com.norlatro.layout.request.report.ActionReporter;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.gif.GifView;
import com.norlatro.messagecollect.CollectManager;

public class ExitDialog extends BaseNothingDialog implements View.OnClickListener {

    private TextView msgTv, exitTv, continueTv;
    private GifView adGifView;
    /**
     * Package-visible; initDialog cancels any earlier request held here before it replaces it.
     */
    AdvertDialog advertRequest;
    /**
     * Set by the advert callback and read later by onClick, so an advert tap before the response
     * arrives does nothing.
     */
    private AdvertInfo advert;

    private ImageLoader mImageLoader;


    public ExitDialog(Context context) {
        super(context);
        // Back can dismiss the exit prompt, unlike the other dialogs here that turn cancelling
        // off.
        setCancelable(true);
    }


    @Override
    public void initDialog() {

        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

        msgTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_msg_info");
        exitTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_exit");
        continueTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_continue");
        adGifView = (GifView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_iv_gif_logout_ad");


        exitTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        adGifView.setOnClickListener(this);

        if (advertRequest != null) {
            advertRequest.cancelRequest();
        }

        advertRequest = new AdvertDialog(mContext);
        advertRequest.requestAdvert(new ActionCallBack() {

            @Override
            public void onActionResult(int result, Object data) {
                // Both views start hidden so that each path shows just one: msgTv at the end, or
                // adGifView on the image branches, unless a load failure swaps back to msgTv.
                msgTv.setVisibility(View.INVISIBLE);
                adGifView.setVisibility(View.INVISIBLE);
                if (result == 1) {
                    advert = (AdvertInfo) data;

                    if (advert != null && !TextUtils.isEmpty(advert.getCarouselImage())) {

                        adGifView.setVisibility(View.VISIBLE);

                        // Example: a 15-character http URL fails the length test, so it goes to
                        // the else branch and shows only the default drawable, with no download.
                        if (advert.getCarouselImage() != null &&
                                advert.getCarouselImage().startsWith("http") &&
                                advert.getCarouselImage().length() > 20) {

                            mImageLoader.loadImage(
                                    new ImageRequestListener() {
                                        @Override
                                        public boolean onLoadFailed(Drawable errorDrawable) {
                                            // After a failed load, an advert whose link starts
                                            // with http and is longer than 20 characters keeps the
                                            // tappable image view with the default drawable.
                                            if (advert.getCarouselLink() != null &&
                                                    advert.getCarouselLink().startsWith("http") &&
                                                    advert.getCarouselLink().length() > 20) {
                                                adGifView.setDefaultDrawable(ReflectResource.getInstance(mContext)
                                                        .getDrawable("mixsdk_ic_default"));
                                            } else {
                                                // No usable link: fall back to the plain text message
                                                adGifView.setVisibility(View.INVISIBLE);
                                                msgTv.setVisibility(View.VISIBLE);
                                            }
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(String filePath, Bitmap bitmap) {
                                            // Plays the downloaded file from its path, with the
                                            // default drawable as the fallback image.
                                            adGifView.setGifImageByPath(filePath, 1, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                                            return true;
                                        }

                                    }, advert.getCarouselImage(), adGifView, true, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);

                            // Each image branch returns early to skip the final line that would
                            // show the text message.
                            return;
                        } else {
                            adGifView.setDefaultDrawable(ReflectResource.getInstance(mContext)
                                    .getDrawable("mixsdk_ic_default"));
                            return;
                        }
                    }
                }
                msgTv.setVisibility(View.VISIBLE);
            }
        }, 6);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(getContext()).getLayoutView(
                "mixsdk_dialog_exit_game");
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (exitTv.getId() == id) {
            // Exit: clear the session state and notify the game
            CollectManager.getInstance().setUserUniqueID(null);
            CollectManager.getInstance().onTimeCollectStop(mContext);
            DialogManager2.getInstance().dismissExitDialog();
            SessionHolder.setRoleInfo(null);
            SessionHolder.setFloatInfo(null);
            DialogManager.getInstance().cancelAll();
            // Resets the float-permission request flag on the global entry point before the float
            // window receiver is unregistered.
            MixSDK.setIsRequestFloatPermission(false);
            // Skipped when no global context has been set, because the application context is
            // taken from it.
            if (MixSDK.getContext() != null) {
                FloatWindowHelper.unregisterReceiver(MixSDK.getContext().getApplicationContext());
            }
            SessionHolder.setUserInfo(null);
            SessionHolder.setChannelUserInfo(null);
            FloatViewManager.getInstance().removeAllFloatViews();
            // Float views and activities close, then all dialogs, so the game's onExit runs last,
            // after every teardown step.
            ActivityStack.getInstance().closeAllActivity();
            FloatViewManager.getInstance().setStatus(-1);
            DialogManager2.getInstance().dismissAllDialogs();
            // An exit callback must be registered, because the returned value is used without a
            // null check.
            CallbackManager.getInstance().getExitCallBack().onExit();

        } else if (continueTv.getId() == id) {
            DialogManager2.getInstance().dismissExitDialog();
        } else if (id == adGifView.getId()) {

            // Taps before the advert arrives, or when there is no http link longer than 7
            // characters, are ignored and the prompt stays open.
            if (advert != null &&
                    advert.getCarouselLink() != null &&
                    advert.getCarouselLink().startsWith("http") &&
                    advert.getCarouselLink().length() > 7) {

                // Reports the tap first, then opens the link and closes the prompt.
                new ActionReporter(getBaseContext()).report(null, "10");
                LinkOpener.openLink(mContext, advert.getCarouselName(), advert.getCarouselLink(), false, -1, false);
                DialogManager2.getInstance().dismissExitDialog();
            }
        }
    }
}
