/*
 * Pages through a list of image URLs in one ImageView. The constructor takes a start index and
 * initViews loads that picture; each tap on the image then advances the index and either loads the
 * next picture or closes the dialog.
 */
package com.norlatro.layout.dialog.afterlogin.photo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.dialog.BaseDialog;

import java.util.List;

/**
 * Shows the pictures of a feedback one at a time, starting at the one tapped; a tap shows the
 * next, after the last it closes.
 */
public class CheckListDialog extends BaseDialog implements View.OnClickListener {
    private final List<String> pictures;
    private int position;
    private ImageView imageView;

    /**
     * position must be a valid index into pictures, or the get in initViews fails; the list is
     * kept as given, not copied.
     */
    public CheckListDialog(Context context, int position, List<String> pictures) {
        super(context);
        setCancelable(true);
        this.position = position;
        this.pictures = pictures;
    }

    @Override
    public void initViews() {
        imageView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_check_list_iv");
        imageView.setOnClickListener(this);
        ImageLoader.getInstance().loadImage(pictures.get(position), imageView, true);
    }

    @Override
    public void onClick(View v) {
        // Example: with three pictures and a start of 1, the first tap shows index 2, and the
        // second tap makes position 3 and dismisses.
        position++;
        if (position < pictures.size()) {
            ImageLoader.getInstance().loadImage(pictures.get(position), imageView, true);
        } else {
            dismiss();
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_check_list");
    }
}
