/*
 * Lets the user view and edit a profile: avatar, nickname, birthday, email and address. On
 * creation it builds the views, wires the listeners and callbacks, then fetches extra profile
 * data, and the fetch callback fills the screen from the session user and the fetched record.
 * Edits from dialogs, the date and address selector, the two text fields and an uploaded avatar
 * all collect in one UserMsgEditInfo, which the commit button sends in a save request. Each
 * request kind keeps at most one live task and cancels the held one before starting another.
 */
package com.norlatro.layout.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.request.UserMsgEditRequest;
import com.norlatro.layout.request.ImageUploader;
import com.norlatro.layout.request.UserOtherInfoRequest;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.UserOtherInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.afterlogin.GetPhotoDialog;
import com.norlatro.layout.dialog.afterlogin.MsgInputDialog;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DataTimeSelectUtil;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.PermissionUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.CircleImageView;
import com.yzleru.photoalbum_camera.camera.Camera2$PortPluginActivity;
import com.yzleru.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;

import java.util.ArrayList;

/**
 * Serves as its own click listener, and onClick tells the rows apart by comparing view ids.
 */
public class PersonalInfoEditFragment extends BaseFragment2 implements View.OnClickListener {

    private ImageView headIcon;
    private RelativeLayout headItemLayout,nicknameItemLayout,birthdayItemLayout,emailItemLayout,addressItemLayout;
    private CircleImageView headImageView;
    private TextView nicknameText,birthdayText,emailText,addressText;
    private EditText nicknameEdit,emailEdit;
    private Button commitButton;

    /**
     * Decoded avatar picked by the user. The fragment owns it and recycles it in onDestroy.
     */
    private Bitmap avatarBitmap;
    private ImageLoader mImageLoader;
    private UserInfo userInfo;
    private UserOtherInfo otherInfo;
    /**
     * Holds every pending change, and only what has been set on it is sent by the save request. It
     * is created in initData, before the profile fetch starts.
     */
    private UserMsgEditInfo editInfo;
    private DataTimeSelectUtil dateTimeSelector;
    /**
     * One field per request kind, so a new request of that kind can cancel the one still held
     * here.
     */
    private ImageUploader avatarUploadTask;
    private UserOtherInfoRequest userInfoTask;
    private UserMsgEditRequest saveInfoTask;
    private ActionCallBack userInfoCallback,saveCallback,uploadCallback;

    // 1 = camera, otherwise photo album
    private int pickSource = 2;
    /**
     * Start date for the birthday picker, as year, month and day joined by '-'. A valid session
     * birthday or a picked date replaces it.
     */
    private String birthday = "1991-4-5";

    @Override
    public void onLazyLoad() {

        super.onLazyLoad();

        // emailEdit and nicknameEdit stay null until initView assigns them, so these checks cover
        // a call that comes before the view is built.
        if(emailEdit != null){
            emailEdit.setText("");
        }

        if(nicknameEdit != null){
            nicknameEdit.setText("");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Takes the landscape layout only when ServerConfig.screenOrientation is SCREEN_LAND, and
        // the portrait layout otherwise.
        mContentView= ServerConfig.screenOrientation== ScreenType.SCREEN_LAND ? ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_msg_edit_land") :  ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_msg_edit");
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        // The order matters: initListener needs the views from initView, and initData passes
        // userInfoCallback, which is null until initListener assigns it.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }


    private void initData(){

        dateTimeSelector = new DataTimeSelectUtil(getContext());
        dateTimeSelector.startLoading();
        // selectTime also updates birthday, so the next time the picker opens it starts at the
        // date just chosen.
        dateTimeSelector.setSelectCallback(new DataTimeSelectUtil.SelectCallback() {
            @Override
            public void selectTime(String time) {
                birthday = time;
                birthdayText.setText(time);
                editInfo.setBirthday(time);
            }

            @Override
            public void selectAddress(String address) {
                addressText.setText(address);
                editInfo.setAddress(address);
            }
        });

        // Created before the fetch so userInfoCallback and the selector callbacks have an object
        // to write into.
        editInfo = new UserMsgEditInfo();

        // Cancels any fetch still running before it is replaced.
        if(userInfoTask!=null){
            userInfoTask.cancelTask();
            userInfoTask = null;
        }
        showLoading();
        userInfoTask = new UserOtherInfoRequest(getContext());
        userInfoTask.fetchUserOtherInfo(userInfoCallback);
    }

    private void initListener(){

        headItemLayout.setOnClickListener(this);
        birthdayItemLayout.setOnClickListener(this);
        addressItemLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        userInfoCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int iResultCode, Object resultData) {

                hideEmptyLayout();

                // Result code 1 means success for every ActionCallBack in this file, and any other
                // code counts as failure.
                if(iResultCode==1){

                    userInfo = SessionHolder.getUserInfo();
                    otherInfo = (UserOtherInfo) resultData;
                    // With no session user the form stays blank, but otherInfo is still kept,
                    // because commit compares the email field against it.
                    if(userInfo==null){
                        return;
                    }

                    // Falls back to the user name when there is no nickname, for both the label
                    // and the edit field.
                    nicknameText.setText(userInfo.getNikeName()!=null ? userInfo.getNikeName():userInfo.getUserName());
                    nicknameEdit.setText(userInfo.getNikeName()!=null ? userInfo.getNikeName():userInfo.getUserName());
                    // A birthday such as "1991-4-5" splits into three parts and is accepted. One
                    // like "1991/4/5" splits into one part and is ignored, so the default stays.
                    if(!TextUtils.isEmpty(userInfo.getBirthday()) && userInfo.getBirthday().split("-").length == 3){
                        birthday = userInfo.getBirthday();
                        birthdayText.setText(userInfo.getBirthday());
                        editInfo.setBirthday(birthday);
                    }

                    // The label shows the full address, while the edit field shows the masked form
                    // that commit later compares against.
                    if(!TextUtils.isEmpty(otherInfo.getOther_email())){
                        String email = otherInfo.getOther_email();
                        if(email!=null){
                            emailText.setText(otherInfo.getOther_email());
                            emailEdit.setText(ValidateUtils.maskEmailAddress(email));
                        }else {
                            emailText.setText("");
                            emailEdit.setText("");
                        }
                    }

                    if(!TextUtils.isEmpty(otherInfo.getOther_address())){
                        addressText.setText(otherInfo.getOther_address());
                        editInfo.setAddress(otherInfo.getOther_address());
                    }

                    // Only an http or https avatar URL is loaded and recorded in editInfo. Any
                    // other value shows the default head drawable and leaves the image unset.
                    if (userInfo.getAvatarPicture() != null && (userInfo.getAvatarPicture().startsWith("http://") || userInfo.getAvatarPicture().startsWith("https://"))) {
                        mImageLoader.loadImage(userInfo.getAvatarPicture(), headImageView, true, ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_default_head"), 1);
                        editInfo.setImage(userInfo.getAvatarPicture());
                    }else{
                        headImageView.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_default_head"));
                    }
                }else{
                    // On failure the page closes itself. This cast needs the host activity to be a
                    // Float$TransPluginActivity.
                    ToastUtils.show("(MIXSDK)个人信息加载失败，返回再试一次！");
                    ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                }
            }
        };

        // On success the saved birthday and nickname are copied into the session user, if the page
        // has one. This keeps later screens in step, and result code 17 tells the host activity
        // that data changed.
        saveCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int iResultCode, Object resultData) {

                hideEmptyLayout();

                if(iResultCode==1){

                    if(userInfo!=null){
                        userInfo.setBirthday(editInfo.getBirthday());
                        userInfo.setNikeName(editInfo.getNickname());
                        SessionHolder.setUserInfo(userInfo);
                    }
                    ToastUtils.show("(MIXSDK)保存成功");
                    // Result 17 is set before the fragment goes back, so the host can tell that
                    // the profile was saved.
                    getActivity().setResult(17);

                    ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                }
            }
        };

        uploadCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int iResultCode, Object resultData) {
                hideEmptyLayout();
                if(iResultCode==1) {
                    // On success the upload result is the stored image path, which the next commit
                    // sends as the new avatar. On failure the previous image value stays.
                    String imagePath = (String) resultData;
                    editInfo.setImage(imagePath);}
            }
        };
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing clears the masked address, so commit only sees an address the user
                // typed. An untouched field still shows the masked address, which commit treats
                // as leaving the email unchanged.
                if (hasFocus) {// 此处为得到焦点时的处理内容
                    System.out.println("此处为得到焦点时的处理内容");
                    emailEdit.setText("");
                } else {// 此处为失去焦点时的处理内容
                    System.out.println("此处为失去焦点时的处理内容");
                }

            }
        });
    }

    private void initView(){

        // Widgets are found by resource name. Both layouts need every name looked up here, because
        // these fields are used later without null checks.
        headIcon = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_listitem_left_icon_head");

        headItemLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_head");
        nicknameItemLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_nickname");
        birthdayItemLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_birthday");
        emailItemLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_email");
        addressItemLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_address");

        headImageView = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_head");
        nicknameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_nickname");
        birthdayText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_birthday");
        emailText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_email");
        addressText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_address");

        nicknameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_nickname");
        emailEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_email");

        commitButton = (Button) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_commit");

        // The nickname and email click branches compare the label text with these same hint
        // strings, so a hint is never passed on as a value.
        nicknameText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_nickname"));
        birthdayText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_birthday"));
        emailText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_email"));
        addressText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_address"));

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("个人信息");

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with its
        // full-screen editor, which matters in landscape.
        nicknameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        emailEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    private void checkPermissionAndPick(int type){

        // Stored first because startPicker may run later, from the permission callback, and it
        // reads the source from this field.
        this.pickSource = type;

        // Runtime permission requests only apply when both the device and the app's target SDK are
        // Marshmallow or higher. Otherwise the picker opens at once.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {

            PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ActionCallBack() {
                @Override
                public void onActionResult(int iResultCode, Object resultData) {
                    // When permission is refused the result code is not 1, so nothing opens and no
                    // message is shown.
                    if (1 == iResultCode) {
                        startPicker();}
                }
             });
        }else{
            startPicker();
        }
    }

    private void startPicker(){

        final Intent intent;
        final int req;
        // The request codes 1000 for the camera and 120 for the album are the ones
        // onActivityResult matches.
        if(pickSource==1){

            intent = new Intent(getContext(), Camera2$PortPluginActivity.class);
            req = 1000;
        }else{
            intent = new Intent(getContext(), PhotoAlbum$PortPluginActivity.class);
            intent.putExtra("request_pa_issingle_select",true);
            intent.putExtra("request_pa_select_list_num",6);
            req = 120;
        }

        startActivityForResult(intent, req);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image on a 1080x1920 screen is too large. Width beats height, so
        // the result is 4000 / 1080 = 3 by integer division.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if(width > height){
                inSampleSize = width / reqWidth;

            }else{

                // Example: a 1000x2500 image on the same screen gives 2500 / 1920 = 1, so it
                // decodes at full size.
                inSampleSize = height / reqHeight;
            }
        }
        // The result can be 0 when the larger side is not the one over its limit. BitmapFactory
        // treats any value below 1 as 1.
        return inSampleSize;
    }

    private void loadAndShowAvatar(String imagePath){

        Logger.i("imagePath="+imagePath);
        if(avatarBitmap!=null && avatarBitmap.isRecycled()){
            avatarBitmap.recycle();
        }
        avatarBitmap = null;

        //计算压缩比
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A decode that reads only the bounds fills outWidth and outHeight without allocating
        // pixels, and those sizes feed the sample size below.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(imagePath,options);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The screen size is the target, so the image is cut down roughly to display resolution
        // before it is decoded for real.
        options.inSampleSize = calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);

        //压缩
        options.inJustDecodeBounds=false;
        avatarBitmap = BitmapFactory.decodeFile(imagePath, options);
        headImageView.setImageBitmap(avatarBitmap);

        // A newer pick replaces any upload still running, so only the latest image's path reaches
        // uploadCallback.
        if(avatarUploadTask!=null){
            avatarUploadTask.cancelTask();
            avatarUploadTask = null;
        }
        showLoading("加载图片");
        avatarUploadTask = new ImageUploader(getContext());
        avatarUploadTask.uploadImage(avatarBitmap, uploadCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result 2000 returns a single path, whether it came from the camera or the album, and
        // that path becomes the avatar and is uploaded.
        if ((requestCode == 1000 && resultCode == 2000) || (requestCode == 120 && resultCode == 2000)) {
            loadAndShowAvatar(data.getStringExtra("extra_result_items"));
            return;
        }

        // Result 2002 from the album returns a list of paths. They are only logged here, and the
        // avatar does not change.
        if(requestCode==120 && resultCode==2002) {

            ArrayList<String> imagePathList = (ArrayList<String>)data.getSerializableExtra("extra_result_items_array");

            for (String s : imagePathList) {
                System.out.println("imagePathList="+s);
            }

            return;
        }

    }

    @Override
    public void onClick(View v) {

        if(headItemLayout.getId()==v.getId()){

            KeyboardUtils.hideKeyboard(getContext(), headItemLayout);

            DialogManager2.getInstance().showGetPhotoDialog(getContext(), new GetPhotoDialog.SelectPhoto() {
                @Override
                public void openCamera() {
                    checkPermissionAndPick(1);
                }

                @Override
                public void openPhotoAlbum() {checkPermissionAndPick(2);

                }
            });
        }else if(nicknameItemLayout.getId()==v.getId()){

            String nickname = nicknameText.getText().toString();
            // If the label still shows the hint there is no nickname yet, so the dialog opens
            // empty.
            if(ReflectResource.getInstance(getContext()).getString("lable_input_hint_nickname").equals(nickname)){
                nickname="";
            }

            DialogManager2.getInstance().showMsgInputDialog(getContext(), nickname,
                    "请输入您的昵称！", 15, 1, new MsgInputDialog.MsgCallBack() {
                        @Override
                        public void msgResult(String msg) {
                            nicknameText.setText(msg);
                            editInfo.setNickname(msg);
                        }
                    });
        }else if(birthdayItemLayout.getId()==v.getId()){

            KeyboardUtils.hideKeyboard(getContext(), birthdayItemLayout);

            String birthdayStr = birthdayText.getText().toString();
            // The label text is used as the picker's start date only when it has three
            // dash-separated parts. Otherwise the last valid birthday is used.
            if(birthdayStr.split("-").length == 3){
                birthday = birthdayStr;
            }

            dateTimeSelector.showTimePicker(birthday);
        }else if(emailItemLayout.getId()==v.getId()){

            showLoading();

            String email = emailText.getText().toString();
            // As with the nickname, hint text is treated as no email, so the dialog starts empty.
            if(ReflectResource.getInstance(getContext()).getString("lable_input_hint_email").equals(email)){
                email="";
            }
            DialogManager2.getInstance().showMsgInputDialog(getContext(), email,"请输入您的邮箱！", 50, 2, new MsgInputDialog.MsgCallBack() {
                        @Override
                        public void msgResult(String msg) {
                            emailText.setText(msg);
                            editInfo.setEmail(msg);
                        }
            });
        }else if(addressItemLayout.getId()==v.getId()){

            KeyboardUtils.hideKeyboard(getContext(), addressItemLayout);
            // The birthday and address pickers share one dateTimeSelector, which initData started
            // loading.
            dateTimeSelector.showAddressPickerIfReady();

        }else if(commitButton.getId()==v.getId()){

            KeyboardUtils.hideKeyboard(getContext(), commitButton);

            String nickname = nicknameEdit.getText().toString();
            // A blank field leaves editInfo's nickname unchanged, so clearing the field does not
            // send an empty nickname.
            if(!TextUtils.isEmpty(nickname)){
                editInfo.setNickname(nickname);
            }

            String email = emailEdit.getText().toString();
            // A non-empty email must pass validation before any request is sent. The toast and
            // early return leave the form as it is. The masked stored address, left untouched,
            // keeps the email editInfo already holds.
            if(!TextUtils.isEmpty(email) && !(otherInfo!=null && email.equals(ValidateUtils.maskEmailAddress(otherInfo.getOther_email())))){
                if(!ValidateUtils.isEmailAddress(email)){
                    ToastUtils.show("(MIXSDK)请输入正确的邮箱！");
                    return;
                }
                editInfo.setEmail(email);
            }

            // Cancels any earlier save still running, so only this request's result can fire
            // saveCallback.
            if(saveInfoTask!=null){
                saveInfoTask.cancelTask();
                saveInfoTask = null;
            }
            showLoading();
            saveInfoTask = new UserMsgEditRequest(getContext());
            saveInfoTask.updateUserMessage(editInfo, saveCallback);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The bitmap is recycled only when it has not been recycled already.
        if(avatarBitmap!=null && !avatarBitmap.isRecycled()){
            avatarBitmap.recycle();
        }

        if(userInfoTask!=null){
            userInfoTask.cancelTask();
        }

        if(saveInfoTask!=null){
            saveInfoTask.cancelTask();
        }

        // dateTimeSelector is assigned in initData, so it is non-null once onCreateView has run.
        dateTimeSelector.destroy();
        headImageView.recycle();
    }
}
