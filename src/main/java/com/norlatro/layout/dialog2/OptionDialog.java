/*
 * Shows a prompt asking the user to grant one permission, then reports the outcome through the
 * caller's two listeners. initDialog runs initView before initListener, because initListener needs
 * the buttons that initView looks up. The left button runs the caller's left listener directly.
 * The right button dismisses the dialog, requests the permission through UsesPermission, and calls
 * the left or right listener with a null view depending on the result. Title and message text are
 * picked from the permission string.
 */
package com.norlatro.layout.dialog2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.permission_new.UsesPermission;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * Tip dialog asking the user to grant a permission.
 */
public class OptionDialog extends BaseNothingDialog {
    private String permission;
    /**
     * When true and ServerConfig.forceUpdate is off, onTips returns null for every request.
     */
    private boolean suppressTips;
    /**
     * Both listeners serve as button handlers and as outcome callbacks called with a null View, so
     * they must accept null.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private TextView leftButton;
    private TextView rightButton;


    public OptionDialog(Context mContext,String permission,boolean suppressTips,View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.permission = permission;
        this.suppressTips = suppressTips;
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
    }

    private void  initListener(){
        // leftButton is assigned in initView; calling this first would throw a
        // NullPointerException.
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {

                final String[] perName = new String[]{permission};
                // Dismissed before the request starts, so the dialog is gone while the permission
                // flow runs.
                DialogManager2.getInstance().dismissOptionDialog();
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException on click.
                new UsesPermission((Activity) mContext,mContext.getApplicationContext(),perName){
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    protected void onComplete(ArrayList<String> granted, ArrayList<String> rationale, ArrayList<String> denied, ArrayList<String> aoPermission, ArrayList<String> aoListenerPermission) {
                        super.onComplete(granted, rationale, denied, aoPermission, aoListenerPermission);
                        // A null or empty aoPermission routes to the right listener whatever
                        // granted and denied hold; any entry in it routes to the left listener.
                        if(aoPermission != null && aoPermission.size() != 0){
                            leftClickListener.onClick(null);
                        }else{
                            rightClickListener.onClick(null);
                        }
                    }

                    @Override
                    protected String onTips(int requestCode, ArrayList<String> denied, boolean remind) {
                        // forceUpdate is checked before suppressTips, so forceUpdate true with
                        // suppressTips true still returns the base tips. Otherwise base tips are
                        // returned only when remind is set and requestCode is positive; remind
                        // with requestCode 0 gives null.
                        if(ServerConfig.forceUpdate){
                            return super.onTips(requestCode, denied, remind);
                        }
                        if(suppressTips){
                            return null;
                        }
                        if(remind && requestCode > 0){
                            return super.onTips(requestCode, denied, remind);
                        }
                        return null;
                    }
                }.run();
            }
        });
    }

    private void initView(){
        ImageView backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_iv_back");
        TextView title = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_title");
        TextView message = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_message");
        leftButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_left");
        rightButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_tv_right");
        backButton.setVisibility(View.GONE);

        // These defaults survive only where a branch leaves one of them unset. The settings branch
        // keeps this default title, and both location branches keep this location message.
        String titleMessage = "允许开启你的“修改系统设置”授权";
        String contentMessage = "你还没有开启位置权限，开启后便于我们定位你的位置。你也可以在“设置”中更改权限配置";

            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                titleMessage = "允许访问你的“手机状态”";
                contentMessage = "建议开启读取手机状态权限，便于我们标识你的设备。你也可以在“设置”中更改权限配置";
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                titleMessage = "允许开启你的“写入存储”授权";
                contentMessage = "建议开启写入存储权限，便于我们写入本地缓存的数据。你也可以在“设置”中更改权限配置";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                titleMessage = "允许开启你的“读取存储”授权";
                contentMessage = "建议开启读取存储权限，便于我们读取本地缓存的数据。你也可以在“设置”中更改权限配置";
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                titleMessage = "允许开启你的“相机”授权";
                contentMessage = "你还没有开启相机权限，开启后即可拍照上传头像。你也可以在“设置”中更改权限配置";
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                titleMessage = "允许开启你的“录像”授权";
                contentMessage = "你还没有开启录像权限，开启后即可拍照上传头像。你也可以在“设置”中更改权限配置";
            } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
                titleMessage = "允许开启你的“电话拨打”授权";
                contentMessage = "你还没有电话权限，开启后即可直接拨号客服电话。你也可以在“设置”中更改权限配置";
            }else if(Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) ||
                    "ACTION_MANAGE_OVERLAY_PERMISSION".equals(permission)){
                contentMessage = "你还没有悬浮窗权限，开启后即可使用更多功能。你也可以在“设置”中更改权限配置";
                titleMessage = "允许开启你的“悬浮窗”授权";
            }else if("ACTION_MANAGE_WRITE_SETTINGS".equals(permission) ||
                    Manifest.permission.WRITE_SETTINGS.equals(permission)){
                contentMessage = "你还没有修改系统设置权限，开启后即可使用更多功能。你也可以在“设置”中更改权限配置";
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                titleMessage = "允许开启你的“位置”授权";
            } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                titleMessage = "开启你的“位置”授权";
            } else {
                titleMessage = "开启你的授权";
                contentMessage = "你还没有开启权限。你也可以在“设置”中更改权限配置";
            }

        title.setText(titleMessage);
        message.setText(contentMessage);
    }



    @Override
    public void initDialog() {
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        // The layout is loaded by name, so the widget names looked up in initView must exist in
        // it.
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_normal");
    }

}
