/*
 * Builds a feedback form that a child-fragment host activity shows: an orientation-specific layout
 * with a character counter, a dropdown of six problem categories, a row of picture slots, and
 * links to online service and feedback records. Pressing commit checks the category, description
 * and email, then submit() shows a loading dialog. It uploads the chosen bitmaps one after another
 * through uploadImage, collecting the returned URLs in uploadedUrls, and sendFeedback then posts
 * everything. sendFeedback must run only after the last upload, because it reads uploadedUrls.
 * Fields such as problemType, mBitmapList and the EditTexts are shared between view listeners and
 * network callbacks.
 */
package com.norlatro.layout.servicecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.fragment2.WebViewFragment;
import com.norlatro.layout.request.ImageUploader;
import com.norlatro.layout.request.feedback.FeedbackSender;
import com.norlatro.layout.util.BitmapUtils;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.PullBoxLayout;
import com.norlatro.layout.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述 ： 意见反馈fragment
 */
public class FeedbackFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Compressed bitmaps in the order they were added; uploadImage walks this list by index, so it
     * also sets the upload order. It is created in initView before the first addPicture.
     */
    private List<Bitmap> mBitmapList;
    /**
     * 0 means no category chosen, and onClick rejects that; the picker stores position + 1, so a
     * chosen value runs from 1 to 6.
     */
    private int problemType; /*反馈问题类型*/
    private FeedbackSender feedbackSender;
    private ImageUploader imageUploader;
    /**
     * Filled in upload order for the current submit, or null when there are no pictures.
     */
    private List<String> uploadedUrls;/*已经上传了的图片串*/
    /**
     * Only the most recently built slot is kept here, so onDestroy recycles just that one view.
     */
    private RoundImageView lastImageView;
    /**
     * Created on the first tap of the category row and reused afterwards.
     */
    private PullBoxLayout problemPicker;
    private EditText problemEdit, emailEdit, serviceNameEdit, roleNameEdit;
    private LinearLayout picsLayout;

    //检测输入字数
    private void bindTextCounter(final EditText target, final TextView num) {
        target.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only shows the current length against 300; it does not cut the text. Typing
                // "hello" shows 5/300.
                num.setText(String.format(Locale.getDefault(), "%d/300",
                        s.toString().length()));
            }
        });
    }

    //选择问题类型
    private void bindProblemPicker(final LinearLayout target, final TextView targetText,
                                   final List<PullBoxInfo> list) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Building the dropdown once means its item listener is attached once and always
                // updates the same list captured by this method.
                if (problemPicker == null) {
                    problemPicker = new PullBoxLayout(getContext(), true);
                    problemPicker.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {
                        @Override
                        public void callback(PullBoxInfo info, int position) {
                            // Adding one keeps 0 free for "nothing chosen"; picking the first item
                            // stores 1.
                            problemType = position + 1;
                            targetText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_273358"));
                            targetText.setTextSize(16f);
                            targetText.setText(info.getMessage());
                            // Clears every flag before setting the picked one, so only one entry
                            // is marked selected when the list is shown again.
                            for (int i=0;i<list.size();i++){
                                list.get(i).setSelect(false);
                            }
                            list.get(position).setSelect(true);
                        }
                    });
                }

                // A second tap on the row closes an open dropdown instead of reopening it.
                if (problemPicker.isShow) {
                    problemPicker.dismiss();
                } else {
                    // Each item is 40dp high in landscape and 45dp otherwise, and the list is as
                    // wide as the row it drops from.
                    problemPicker.setListData(list, target.getWidth(), DensityUtils.dip2px(getContext(),
                            ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? 40 : 45));
                    problemPicker.show(target);
                }
            }
        });
    }

    //清空输入框内容
    private void clearInputs() {
        // Resets only the four text fields; problemType and the picture row keep their state.
        if (problemEdit != null) {
            problemEdit.setText("");
        }
        if (emailEdit != null) {
            emailEdit.setText("");
        }
        if (serviceNameEdit != null) {
            serviceNameEdit.setText("");
        }
        if (roleNameEdit != null) {
            roleNameEdit.setText("");
        }
    }

    //问题类型list
    private List<PullBoxInfo> buildProblemTypes() {
        List<PullBoxInfo> problemTypes = new ArrayList<>();
        problemTypes.add(new PullBoxInfo("登录问题", true));
        problemTypes.add(new PullBoxInfo("游戏问题", false));
        problemTypes.add(new PullBoxInfo("充值问题", false));
        problemTypes.add(new PullBoxInfo("账号找回", false));
        problemTypes.add(new PullBoxInfo("投诉受理", false));
        problemTypes.add(new PullBoxInfo("其 他", false));
        return problemTypes;
    }

    // 提交反馈
    private void submit() {
        // This dialog is closed either in sendFeedback's callback or when an upload fails.
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        // Each submit starts from no URLs: a fresh list filled by this round's uploads, or null
        // with no pictures (sendFeedback then sends no pics).
        if (mBitmapList != null && mBitmapList.size() > 0) {
            if (imageUploader == null) {
                imageUploader = new ImageUploader(getContext());
            }
            uploadedUrls = new ArrayList<>();
            uploadImage(0);
        } else {
            uploadedUrls = null;
            sendFeedback();
        }
    }

    /**
     * 发送反馈
     */
    private void sendFeedback() {
        // Created lazily and reused across submits; onDestroy releases it.
        if (feedbackSender == null) {
            feedbackSender = new FeedbackSender(getContext());
        }
        // All texts are trimmed, and uploadedUrls is null when no pictures were chosen.
        feedbackSender.submitFeedback(problemType, problemEdit.getText().toString().trim(), uploadedUrls,
                serviceNameEdit.getText().toString().trim(), roleNameEdit.getText().toString().trim(),
                emailEdit.getText().toString().trim(), new ActionCallBack() {
                    @Override
                    public void onActionResult(int action, Object data) {
                        DialogManager2.getInstance().dismissMessageDialog();
                        // Action 1 means success; any other action shows the returned message, or
                        // a fallback text when data is null.
                        if (action == 1) {
                            DialogManager2.getInstance().showPhotoDialog(getContext(), new ActionCallBack() {
                                @Override
                                public void onActionResult(int action, Object data) {
                                    // Runs after the user closes the success dialog: it goes back
                                    // a level when hosted by the plugin activity, then empties the
                                    // text fields.
                                    if (getActivity() instanceof Float$TransPluginActivity) {
                                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                                    }
                                    clearInputs();
                                }
                            });
                        } else {
                            ToastUtils.show(data != null ? data.toString() : "(MixSDK)意见反馈失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * 添加图片
     *
     * @param pathbitmap 图片路径
     * @param surplus    图片控件的宽高
     */
    private void addPicture(String pathbitmap, final int surplus) {
        // Each slot is inflated from a named layout and sized as a surplus-by-surplus square.
        final View childView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_layout_bitmap");
        lastImageView = (RoundImageView) ReflectResource.getInstance(getContext()).getWidgetView(childView, "mixsdk_bitmap");
        lastImageView.setRadius(DensityUtils.dip2px(getContext(), 5));
        ImageView closeView = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(childView, "mixsdk_close_bitmap");

        // The child count is captured before this slot is added, so num is 0 only for the first
        // slot built, which is the add slot.
        final int num = picsLayout.getChildCount();
        final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(surplus,
                surplus);/* 定义RelativeLayout布局参数 */
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(surplus, surplus);
        lp.rightMargin = DensityUtils.dip2px(getContext(), 5);
        lastImageView.setLayoutParams(lp2);
        childView.setLayoutParams(lp);

        // The first slot, or a call with no path, becomes the add slot. Its close button is
        // hidden, and a successful photo pick calls addPicture again with the chosen path.
        if (picsLayout.getChildCount() <= 0 || TextUtils.isEmpty(pathbitmap)) {
            closeView.setVisibility(View.GONE);
            lastImageView.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_add_feedback_icon"));
            lastImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager2.getInstance().showBottomSheetDialog(getContext(), false, new SelectBottomSheetDialog.SelectPhoto() {
                        @Override
                        public void failure(int code, String message) {
                            ToastUtils.show("(MixSDK)" + message);
                        }

                        @Override
                        public void cancel() {
                            ToastUtils.show("(MixSDK)取消选择了");
                        }

                        @Override
                        public void succeed(String bitmapPath, Uri uri) {
                            addPicture(bitmapPath, surplus);
                        }
                    });
                }
            });
        } else {
            closeView.setVisibility(View.VISIBLE);
            // The compressed bitmap is what is both shown and later uploaded.
            final Bitmap bitmapcom = BitmapUtils.compressBitmap(BitmapFactory.decodeFile(pathbitmap), 1024);
            mBitmapList.add(bitmapcom);
            lastImageView.setImageBitmap(bitmapcom);
            lastImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picsLayout.removeView(childView);
                    // When removing a picture leaves 4 children while the list still holds 5
                    // bitmaps, the add slot had been dropped to fit a fifth picture, so it is
                    // rebuilt at index 0. The bitmap is removed only after this check, so the
                    // check still sees 5.
                    if (picsLayout.getChildCount() == 4 && mBitmapList.size() == 5) {
                        addPicture(null, surplus);
                    }
                    // Every picture slot is built after the add slot, so num is above 0 here and
                    // the bitmap is removed.
                    if (num > 0) {
                        mBitmapList.remove(bitmapcom);
                    }
                }
            });
        }
        // Slot placement works like this. The add slot goes in first at index 0, and each picture
        // is appended after it. With the add slot and 4 pictures (5 children), a fifth picture
        // removes the add slot at index 0 and takes index 4, so the row never exceeds 5 views. A
        // rebuilt add slot with 4 pictures goes back to index 0.
        if (picsLayout.getChildCount() == 5) {
            picsLayout.removeViewAt(0);
            picsLayout.addView(childView, 4);
        } else if (picsLayout.getChildCount() == 4 && TextUtils.isEmpty(pathbitmap)) {
            picsLayout.addView(childView, 0);
        } else {
            picsLayout.addView(childView, picsLayout.getChildCount());
        }
    }

    /**
     * 逐张上传图片到服务器 (只返回服务器地址然后拼接提交)
     *
     * @param position 要上传的图片下标
     */
    private void uploadImage(final int position) {
        // Uploads run one at a time in list order; each success appends a URL and either starts
        // the next index or, after the last, sends the feedback. A failed upload stops the chain
        // and closes the loading dialog with the message.
        imageUploader.uploadImage(mBitmapList.get(position), new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object data) {
                if (action == 1) {
                    // The uploader's success data is cast to String and taken as the image URL.
                    String uploadValue = (String) data;
                    uploadedUrls.add(uploadValue);
                    // With 3 bitmaps, positions 0 and 1 start the next upload, and position 2
                    // matches size 3 and sends the feedback.
                    if (mBitmapList.size() == position + 1) {
                        /* 发送请求 */
                        sendFeedback();
                    } else {
                        /* 继续上传 */
                        uploadImage(position + 1);
                    }
                } else {
                    // On failure the URLs gathered so far are kept, but nothing is sent; the next
                    // submit starts with a new list.
                    DialogManager2.getInstance().dismissMessageDialog();
                    ToastUtils.show(data != null ? data.toString() : "(MixSDK)图片上传失败，请稍后再试");
                }
            }
        });
    }

    //懒加载（可见时执行）
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Each lazy load empties the same four text fields as clearInputs, leaving the category
        // and pictures as they were.
        if (roleNameEdit != null) {
            roleNameEdit.setText("");
        }
        if (serviceNameEdit != null) {
            serviceNameEdit.setText("");
        }
        if (problemEdit != null) {
            problemEdit.setText("");
        }
        if (emailEdit != null) {
            emailEdit.setText("");
        }
    }

    //初始化
    public void initView() {
        // Views are looked up by name inside mContentView, so onCreateView must set mContentView
        // before calling this.
        LinearLayout problemPick = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_select_problem");
        TextView problemText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_text");
        //输入问题描述
        problemEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_view");
        //问题图片容器
        picsLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_add_pics_layout");
        //问题描述输入框余数
        TextView problemEditNum = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_num");
        emailEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_email");
        serviceNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_service_name");
        roleNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_role_name");
        TextView onlineService = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_online_service");
        TextView btnCommit = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_commit");
        btnCommit.setOnClickListener(this);
        //在线客服
        onlineService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment fragment = new WebViewFragment();
                Bundle data = new Bundle();
                data.putString("title", "在线客服");
                // The online service page loads the URL held in ServerConfig.channelId, and a
                // close button is requested.
                data.putString("url", ServerConfig.channelId);
                data.putBoolean("is_show_close_btn", true);
                fragment.setArguments(data);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });

        //返回键监听
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                clearInputs(); //清除输入框内容
            }
        });

        setTitleText("意见反馈");
        setRightTextAndListener("反馈记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackRecordFragment feedbackFragment = new FeedbackRecordFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(feedbackFragment);
            }
        });
        bindTextCounter(problemEdit, problemEditNum);
        //选择问题类型
        bindProblemPicker(problemPick, problemText, buildProblemTypes());
        // Must exist before addPicture below, because picture slots add their bitmaps to it.
        mBitmapList = new ArrayList<>();
        // The slot size is computed as follows. Take 3/4 of the screen width in landscape or 5/6
        // in portrait, subtract 65dp plus 100dp in landscape or 80dp in portrait, then divide by 5
        // for five slots. For a 1000px screen where those dp values equal the same px, portrait
        // gives (833 - 80) / 5 = 150, and landscape gives (750 - 65 - 100) / 5 = 117.
        int sWidth = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? DensityUtils.getScreenWidth(getContext()) * 3 / 4 : DensityUtils.getScreenWidth(getContext()) * 5 / 6;
        int surplus = (sWidth - (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? DensityUtils.dip2px(getContext(), 65) : 0) - DensityUtils.dip2px(getContext(), ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? 100 : 80)) / 5;
        // A null path builds the add slot first.
        addPicture(null, surplus);
    }

    @Override
    public void onClick(View v) {
        String toastMessage = "";
        // Checks run in order and stop at the first failure, which is shown as a toast.
        if (problemType == 0) {
            toastMessage = "(MixSDK)请选择问题类型";
        } else if (TextUtils.isEmpty(problemEdit.getText().toString().trim())) {
            toastMessage = "(MixSDK)请输入问题描述";
        } else if (problemEdit.getText().toString().trim().length() <= 10) {
            toastMessage = "(MixSDK)请填写10字以上的问题描述";
        } else if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
            toastMessage = "(MixSDK)请输入邮箱";
        } else if (!ValidateUtils.isEmailAddress(emailEdit.getText().toString().trim())) {
            toastMessage = "(MixSDK)请输入正确的邮箱";
        } else {
            submit();
            // Returning here skips the toast, so a valid form only triggers submit.
            return;
        }
        ToastUtils.show(toastMessage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The landscape layout is chosen from the configured orientation. initBaseView runs before
        // initView, which reads views from mContentView.
        mContentView = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_land") :
                ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback");
        initBaseView();
        //初始化
        initView();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sender and clears it, so a later submit would create a new one.
        if (feedbackSender != null) {
            feedbackSender.release();
            feedbackSender = null;
        }
        if (lastImageView != null) {
            lastImageView.recycle();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides an open category dropdown when the fragment stops being visible.
        if (!isVisibleToUser && problemPicker != null && problemPicker.isShow) {
            problemPicker.dismiss();
        }
    }

}
