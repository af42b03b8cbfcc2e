/*
 * Shows the same select-photo layout as SelectBottomSheetDialog but only reports the choice.
 * Camera or album clicks call the SelectPhoto callback, and picking and returning the image are
 * left to that callback.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.dialog.BaseDialog;

/**
 * Asks where the new avatar comes from: the camera or the album.
 */
public class GetPhotoDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Has no cancel or result methods, so a dismissal without a choice is silent.
     */
    public interface SelectPhoto {
        void openCamera();

        void openPhotoAlbum();
    }

    private final SelectPhoto selectPhoto;
    private View cameraButton;
    private View albumButton;

    public GetPhotoDialog(Context context, SelectPhoto selectPhoto) {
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
        // Closes first on every click; the cancel button matches neither id, so it only closes and
        // reports nothing.
        dismiss();
        if (v.getId() == cameraButton.getId()) {
            selectPhoto.openCamera();
        } else if (v.getId() == albumButton.getId()) {
            selectPhoto.openPhotoAlbum();
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select_photo");
    }
}
