/*
 * Shows a full-width dialog with a date wheel picker (WheelMain) and reports the chosen date
 * through a SelectDataCallBack. getContentView inflates the layout into contentView, and
 * initDialog then builds the buttons and the WheelMain from it, so getContentView has to run
 * first. Confirm passes wheelMain.getTime() to the callback, and both buttons close the dialog
 * through DialogManager2. show and dismiss slide contentView in and out with animations.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.SelectDataCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.widget.selecttimeutils.ScreenInfo;
import com.norlatro.layout.widget.selecttimeutils.WheelMain;
import com.ylwl.fixpatch.AntilazyLoad;

public class SelectDateDialog extends BaseNothingDialog {

    private View contentView;
    private SelectDataCallBack callback;
    /**
     * Expected as year-month-day with a 1-based month; empty selects the fixed fallback in
     * initView.
     */
    private String defaultDate;
    private Button confirmButton;
    private Button cancelButton;
    private WheelMain wheelMain;

    public SelectDateDialog(Context context, SelectDataCallBack callback) {
        super(context);
        this.callback = callback;
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Calls the base dismiss directly, because the overridden dismiss only starts the exit
     * animation.
     */
    private void dismissNow() {

        super.dismiss();

    }
    private void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The callback gets whatever string WheelMain builds from its current wheel
                // positions.
                if (callback != null) {
                    callback.onSelectDataResult(wheelMain.getTime());
                }
                DialogManager2.getInstance().dismissSelectDateDialog();
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the callback.
                DialogManager2.getInstance().dismissSelectDateDialog();
            }
        });

    }
    /**
     * Builds everything from contentView, so getContentView must already have run.
     */
    private void initView() {
        confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "mixsdk_id_btn_confirm");
        cancelButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "mixsdk_id_btn_cancel");
        wheelMain = new WheelMain(contentView, getContext());
        ScreenInfo screenInfo = new ScreenInfo(KeyboardUtils.getActivity(getContext()));
        // Gives WheelMain the height of the screen that belongs to the activity behind this
        // dialog's context.
        wheelMain.screenheight = screenInfo.getHeight();
        if (!TextUtils.isEmpty(defaultDate)) {
            // Example: "2001-5-20" gives initDateTimePicker(2001, 4, 20), since the month is
            // lowered by one before it is passed on. Too few parts throw
            // ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException.
            String[] strs = defaultDate.split("-");
            int selectTimeYear = Integer.parseInt(strs[0]);
            int selectTimeMonth = Integer.parseInt(strs[1]);
            int selectTimeDay = Integer.parseInt(strs[2]);
            wheelMain.initDateTimePicker(selectTimeYear, selectTimeMonth - 1, selectTimeDay);

        } else {
            // The fallback values are passed as they are, without the minus one applied to a
            // parsed month.
            wheelMain.initDateTimePicker(1999, 8, 9);
        }

    }

    @Override
    public void initDialog() {
        // initView must come first, because initListener uses the buttons it assigns and confirm
        // reads wheelMain.
        initView();
        initListener();
    }

    @Override
    public void dismiss() {
        Animation dialoghide = ReflectResource.getInstance(mContext).getAnim(mContext,"mixsdk_anim_photo_dialog_out");
        dialoghide.setAnimationListener(new Animation.AnimationListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissNow();
            }
        });
        contentView.startAnimation(dialoghide);
    }

    @Override
    public View getContentView() {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select_time");

        return contentView;
    }

    @Override
    public void show() {
        // super.show runs first so the window exists before its layout attributes are changed.
        super.show();
        Animation dialogshow = ReflectResource.getInstance(mContext).getAnim(mContext,"mixsdk_anim_photo_dialog_in");
        contentView.setAnimation(dialogshow);
        WindowManager.LayoutParams attributes = null;
        Window window = getWindow();
        if (window != null) {
            attributes = getWindow().getAttributes();
            attributes.x = 0;
            // Places the window at x 0 with a vertical offset from DensityUtils, at full width and
            // content height.
            attributes.y = DensityUtils.getDialogOffsetY(mContext);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        onWindowAttributesChanged(attributes);
        setCanceledOnTouchOutside(true);
    }
}
