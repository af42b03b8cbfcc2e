/*
 * Offers camera or album and starts the chosen picker activity for a result on the context, which
 * is cast to Activity. The result comes back through a one-shot listener registered with
 * FloatCallbackManager, which removes itself on first delivery and maps the result to succeed() or
 * cancel(). The cancel button never starts a picker and reports cancel() straight away.
 */
package com.norlatro.layout.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.raldanor.resloader.ReflectResource;
import com.yzleru.photoalbum_camera.camera.Camera2$PortPluginActivity;
import com.yzleru.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;

import java.io.File;

/**
 * A sheet that asks where a picture comes from: the camera or the album. The picker is started
 * for a result on the hosting activity, which hands it back: the picture's path to succeed(), no
 * picture to cancel(); cancel reports cancel().
 */
public class SelectBottomSheetDialog extends BaseDialog implements View.OnClickListener {

    public interface SelectPhoto {
        void failure(int code, String message);

        void cancel();

        void succeed(String bitmapPath, Uri uri);
    }

    private final SelectPhoto selectPhoto;
    private View cameraButton;
    private View albumButton;

    public SelectBottomSheetDialog(Context context, boolean isShowDelete, SelectPhoto selectPhoto) {
        super(context);
        setCancelable(true);
        this.selectPhoto = selectPhoto;
    }

    @Override
    public void initViews() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        cameraButton = res.getWidgetView(mContentView, "mixsdk_select_photo_tv_camera");
        albumButton = res.getWidgetView(mContentView, "mixsdk_select_photo_tv_album");
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        res.getWidgetView(mContentView, "mixsdk_select_photo_tv_cancel").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the sheet first, whichever button it was.
        dismiss();
        int id = v.getId();
        if (id == cameraButton.getId() || id == albumButton.getId()) {
            // the hosting activity hands the picker's result on through its child listener
            FloatCallbackManager.getInstance().setChildActivityResultListener(new FloatCallbackManager.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Cleared before handling, so the listener serves exactly one picker result
                    // and a later result is not routed here.
                    FloatCallbackManager.getInstance().setChildActivityResultListener(null);
                    // Only result code 2000 with an intent counts as a pick; the path comes from
                    // the extra_result_items extra and is also passed on as a file Uri. Any other
                    // result code, or a missing intent, reports cancel().
                    if (resultCode == 2000 && data != null) {
                        String path = data.getStringExtra("extra_result_items");
                        selectPhoto.succeed(path, Uri.fromFile(new File(path)));
                    } else {
                        selectPhoto.cancel();
                    }
                }
            });
        }
        if (id == cameraButton.getId()) {
            ((Activity) mContext).startActivityForResult(new Intent(mContext, Camera2$PortPluginActivity.class), 1000);
        } else if (id == albumButton.getId()) {
            Intent intent = new Intent(mContext, PhotoAlbum$PortPluginActivity.class);
            // Asks the album for a single picture, matching the one path read back on the result.
            intent.putExtra("request_pa_issingle_select", true);
            ((Activity) mContext).startActivityForResult(intent, 120);
        } else {
            selectPhoto.cancel();
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select_photo");
    }
}
