/*
 * Shows one feedback ticket fetched by its id: problem type, text, masked email, optional role and
 * service names, up to five image thumbnails and a list of support replies. onCreate reads the id
 * from the arguments, onCreateView inflates the layout for the current orientation, binds the
 * views in initView and only then starts the request in initData, whose callback fills the views
 * through showDetails; that order matters because the callback writes to fields and to the answers
 * list created in initView. The reply list and its adapter share one list instance, so replies are
 * swapped in place and the adapter notified. onDestroy cancels the request and recycles the
 * thumbnail views.
 */
package com.norlatro.layout.servicecenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.FeedbackDetailsBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.fragment2.WebViewFragment;
import com.norlatro.layout.request.feedback.FeedbackDetailsRequest;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 客服中心 - 反馈详情Fragment
 */
public class FeedbackDetailsFragment extends BaseFragment2 {

    /**
     * Read once in onCreate from the "FEEDBACK_ID" argument; Bundle.getInt yields 0 when the key
     * is absent.
     */
    private int feedbackId;

    private ListView replyRecordList;
    private TextView problemTypeText, problemText, emailText, serviceNameText, roleNameText;
    private LinearLayout picsLayout;
    /**
     * Section containers whose visibility showDetails and showPics switch together with the
     * matching shadow views below.
     */
    private LinearLayout problemImageLayout, serviceNameLayout,
            roleNameLayout, replyRecordLayout;
    private ImageView problemImageShadow, serviceNameShadow, roleNameShadow, replyRecordShadow;

    private FeedbackDetailsRequest feedbackRequest;

    /**
     * The same list object is handed to FeedbackAnswersAdapter, so it must be cleared and refilled
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<FeedbackDetailsBean.FeedbackAnswers> answers;
    private FeedbackAnswersAdapter answersAdapter;


    /**
     * Fills the views from a successful response. The role and service rows are only made visible
     * here, never hidden, so when a name is empty they keep whatever visibility the layout gives
     * them.
     */
    private void showDetails(FeedbackDetailsBean feedbackDetailsBean) {
        problemTypeText.setText(feedbackDetailsBean.getProblemType());
        problemText.setText(feedbackDetailsBean.getFeedbackContent());
        emailText.setText(ValidateUtils.maskEmailAddress(feedbackDetailsBean.getFeedbackEmail()));
        if (!TextUtils.isEmpty(feedbackDetailsBean.getFeedbackRoleName())) {
            roleNameLayout.setVisibility(View.VISIBLE);
            roleNameShadow.setVisibility(View.VISIBLE);
            roleNameText.setText(feedbackDetailsBean.getFeedbackRoleName());
        }
        if (!TextUtils.isEmpty(feedbackDetailsBean.getFeedbackServiceName())) {
            serviceNameLayout.setVisibility(View.VISIBLE);
            serviceNameShadow.setVisibility(View.VISIBLE);
            serviceNameText.setText(feedbackDetailsBean.getFeedbackServiceName());
        }

        showPics(feedbackDetailsBean.getFeedbackPics());


        // Replies are replaced only when the response holds at least one; a null or empty list
        // leaves the reply section and its previous contents untouched.
        if (feedbackDetailsBean.getFeedbackAnswersList() != null
                && feedbackDetailsBean.getFeedbackAnswersList().size() > 0) {
            answers.clear();
            answers.addAll(feedbackDetailsBean.getFeedbackAnswersList());
            replyRecordLayout.setVisibility(View.VISIBLE);
            replyRecordShadow.setVisibility(View.VISIBLE);
            answersAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Keeps the request object in feedbackRequest so onDestroy can cancel it. The loading state is
     * cleared in the callback whatever the result; resultCode 1 is treated as success with a
     * FeedbackDetailsBean payload, and any other code shows the payload's text, or a fixed
     * fallback message when the payload is null.
     */
    private void initData() {
        showLoading();
        feedbackRequest = new FeedbackDetailsRequest(getContext());
        feedbackRequest.requestFeedbackDetails(feedbackId, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                hideEmptyLayout();
                if (resultCode == 1) {
                    showDetails((FeedbackDetailsBean) data);
                } else {
                    ToastUtils.show(data != null ? data.toString() : "(MixSDK)反馈详情获取失败，请稍后再试");
                }
            }
        });
    }

    private void initView() {
        problemTypeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_type_text");
        problemText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_problem_text");
        picsLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_pics_layout");
        problemImageLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_image_layout");
        problemImageShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_image_layout_shadow");
        emailText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_email");
        serviceNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_service_name");
        serviceNameLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_service_name_layout");
        serviceNameShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_service_name_layout_shadow");
        roleNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_role_name");
        roleNameLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_role_name_layout");
        roleNameShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_role_name_layout_shadow");
        replyRecordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_reply_record_layout");
        replyRecordShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_reply_record_layout_shadow");
        replyRecordList = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_reply_record_list");
        // The back and right-hand buttons cast getActivity to Float$TransPluginActivity, so this
        // fragment must be hosted by that activity or a click throws ClassCastException.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("反馈详情");
        setRightTextAndListener("在线客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the online support page as a child WebViewFragment, passing title, address
                // and close-button flag through its arguments bundle.
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线客服");
                bundle.putString("url", ServerConfig.channelId);
                bundle.putBoolean("is_show_close_btn", true);
                webViewFragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(webViewFragment);
            }
        });

        // Created here, before initData runs, so the response callback finds both the list and the
        // adapter already in place.
        answers = new ArrayList<>();
        answersAdapter = new FeedbackAnswersAdapter(answers);

        replyRecordList.setVerticalScrollBarEnabled(false);
        replyRecordList.setAdapter(answersAdapter);

    }

    /**
     * Parses a JSON-style array string by stripping every '[', ']' and '"' and splitting on
     * commas, so ["a.png","b.png"] becomes the two entries a.png and b.png.
     */
    private void showPics(String pics) {
        //显示图片
        if (!TextUtils.isEmpty(pics)) {
            final List<String> picList = new ArrayList<String>();
            String picsString = pics.replace("[", "")
                    .replace("]", "").replace("\"", "");
            if (picsString.contains(",")) {
                picList.addAll(Arrays.asList(picsString.split(",")));
            } else {
                picList.add(picsString);
            }

            if (picList.size() > 0) {
                problemImageLayout.setVisibility(View.VISIBLE);
                problemImageShadow.setVisibility(View.VISIBLE);
                // At most five thumbnails are added, but picList keeps every entry and the full
                // list is what the preview dialog receives.
                int size = picList.size() > 5 ? 5 : picList.size();
                for (int i = 0; i < size; i++) {
                    // Copied into a final local so each click listener opens the dialog at its own
                    // index.
                    final int position = i;
                    // An exception while building one thumbnail is printed and only that image is
                    // skipped; the loop continues.
                    try {
                        RoundImageView imageView = new RoundImageView(getContext());
                        imageView.setRadius(DensityUtils.dip2px(getContext(), 5));
                        int imageWidth;

                        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
                            // Five thumbnails share the width left after margins, using integer
                            // arithmetic: in landscape a 2000 px wide screen with dip2px returning
                            // 130 and 200 gives (1500 - 130 - 200) / 5 = 234 px; in portrait a
                            // 1080 px screen with dip2px(80) returning 240 gives (900 - 240) / 5 =
                            // 132 px.
                            imageWidth = (DensityUtils.getScreenWidth(getContext()) * 3 / 4
                                    - DensityUtils.dip2px(getContext(), 65)
                                    - DensityUtils.dip2px(getContext(), 100)) / 5;
                        } else {
                            imageWidth = (DensityUtils.getScreenWidth(getContext()) * 5 / 6
                                    - DensityUtils.dip2px(getContext(), 80)) / 5;
                        }

                        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                        // The 5 dp right margin spaces the thumbnails, and using imageWidth for
                        // both sides keeps each one square.
                        imageLayoutParams.rightMargin = DensityUtils.dip2px(getContext(), 5);
                        imageView.setLayoutParams(imageLayoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().loadImage(picList.get(i), imageView, true);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager2.getInstance().showCheckListDialog(getContext(), position, picList);
                            }
                        });

                        picsLayout.addView(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                problemImageLayout.setVisibility(View.GONE);
                problemImageShadow.setVisibility(View.GONE);
            }
        } else {
            // A null or empty pics string hides the image section and its shadow.
            problemImageLayout.setVisibility(View.GONE);
            problemImageShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, and the id has to be set before onCreateView, which
        // starts the request.
        feedbackId = getArguments().getInt("FEEDBACK_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_details_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_details");
        }
        initBaseView();
        initView();
        initData();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending detail request and drops the reference, then recycles each
        // thumbnail; the cast in the loop relies on picsLayout holding only RoundImageViews added
        // by showPics.
        super.onDestroy();
        if (feedbackRequest != null) {
            feedbackRequest.cancelRequest();
            feedbackRequest = null;
        }
        if (picsLayout != null) {
            for (int i = 0; i < picsLayout.getChildCount(); i++) {
                RoundImageView imageView = (RoundImageView) picsLayout.getChildAt(i);
                imageView.recycle();
            }
        }
    }


    /**
     * Adapter over the shared answers list; it keeps no copy, so changes made by showDetails
     * appear after notifyDataSetChanged.
     */
    private class FeedbackAnswersAdapter extends BaseAdapter {

        private final List<FeedbackDetailsBean.FeedbackAnswers> answers;

        FeedbackAnswersAdapter(List<FeedbackDetailsBean.FeedbackAnswers> answers) {
            this.answers = answers;
        }

        @Override
        public int getCount() {
            return answers == null ? 0 : answers.size();
        }

        @Override
        public Object getItem(int position) {
            return getAnswer(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnswerViewHolder answerViewHolder;
            // Rows are recycled: a new view is inflated only when none is passed in, and its
            // AnswerViewHolder is stored as the tag so later calls skip the resource lookups.
            if (convertView == null) {
                convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_details");
                answerViewHolder = new AnswerViewHolder(convertView);
                convertView.setTag(answerViewHolder);
            } else {
                answerViewHolder = (AnswerViewHolder) convertView.getTag();
            }
            FeedbackDetailsBean.FeedbackAnswers feedbackAnswers = getAnswer(position);

            answerViewHolder.contentText.setText(feedbackAnswers.getContent());
            answerViewHolder.timeText.setText(feedbackAnswers.getCreatedTime());

            return convertView;
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
         */
        public FeedbackDetailsBean.FeedbackAnswers getAnswer(int position) {
            return answers.get(position);
        }
        /**
         * Caches the row text views found by resource name so each inflated row looks them up only
         * once.
         */
        class AnswerViewHolder {
            TextView titleText, contentText, timeText;

            AnswerViewHolder(View view) {
                titleText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_record_title");
                contentText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_record_content");
                timeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_record_time");
            }
        }

    }

}
