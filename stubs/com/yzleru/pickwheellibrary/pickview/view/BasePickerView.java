/*
 * Stand-in for the wheel picker library (an outside UI library that can't be had here). The picker
 * is shown as a dialog (or, without isDialog, over the activity's content): the caller's layout
 * from setLayoutRes on top (it carries the confirm and cancel buttons), an optional title, then
 * the wheels (the platform's NumberPicker). Like the maker's photo library, it belongs with the
 * SDK: the layout id it is given names a layout of the SDK's resource APK, so the layout is made
 * through the maker's resource loader (ReflectResource).
 */
package com.yzleru.pickwheellibrary.pickview.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.yzleru.pickwheellibrary.pickview.configure.PickerOptions;

import java.util.List;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final LinearLayout wheelsLayout;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        rootView = new FrameLayout(options.context);
        contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.layoutRes != 0) {
            ReflectResource.getInstance(options.context);
            View custom = LayoutInflater.from(ReflectResource.contextImpl).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        }
        if (!TextUtils.isEmpty(options.textContentTitle)) {
            TextView title = new TextView(options.context);
            title.setGravity(Gravity.CENTER);
            title.setText(options.textContentTitle);
            contentContainer.addView(title);
        }
        wheelsLayout = new LinearLayout(options.context);
        contentContainer.addView(wheelsLayout);
        if (options.isDialog) {
            dialog = new Dialog(options.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /** Adds one wheel to the row; wheels share the width equally. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29 this stub drops the centre colour; the library colours its centre row on
        // every API level.
        if (options.textColorCenter != 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(options.textColorCenter);
        }
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows texts on the wheel with the given one selected (an empty list shows one blank row). */
    protected static void fill(NumberPicker wheel, List<String> texts, int selected, boolean cyclic) {
        String[] values = texts.isEmpty() ? new String[]{""} : texts.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null) {
            ((ViewGroup) ((Activity) options.context).findViewById(android.R.id.content)).addView(rootView);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** Reports the wheels' current choice to the select listener. */
    public abstract void returnData();
}
