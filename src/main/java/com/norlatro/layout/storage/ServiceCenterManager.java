package com.norlatro.layout.storage;

import android.app.Activity;
import android.os.Bundle;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.servicecenter.CommonWebFragment;
import com.norlatro.layout.servicecenter.ContactEmailFragment;
import com.norlatro.layout.servicecenter.ContactImageFragment;
import com.norlatro.layout.servicecenter.ServiceCenterFragment;

/**
 * The service centre's data for the session (filled from the server after login, cleared on
 * logout) and the service centre page opened where the personal centre has no service tab.
 */
public class ServiceCenterManager {

    /**
     * One instance for the whole process. The bean it holds lasts until setServiceCenterBean
     * replaces it, or clears it with null.
     */
    private static final ServiceCenterManager instance = new ServiceCenterManager();

    private ServiceCenterBean serviceCenterBean;

    private boolean opened;

    public static ServiceCenterManager getInstance() {
        return instance;
    }

    public ServiceCenterBean getServiceCenterBean() {
        return serviceCenterBean;
    }

    public void setServiceCenterBean(ServiceCenterBean serviceCenterBean) {
        this.serviceCenterBean = serviceCenterBean;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    /**
     * Opens the page the service type names ("0" problem list, "1" web page, "2" email, "3" QR
     * code) as a child page of the personal centre, with a back button where the page has one.
     */
    public void showServiceCenter(Activity activity) {
        // Before the server data arrives, or after it was cleared, only a toast is shown and no
        // page opens.
        if (serviceCenterBean == null) {
            ToastUtils.show("(MixSDK)没有客服数据");
            return;
        }
        BaseFragment fragment;
        Bundle bundle = new Bundle();
        // The type is matched as text. Any value other than "0" to "3" opens nothing and tells the
        // user nothing.
        switch (serviceCenterBean.getServiceType()) {
            case "0":
                fragment = new ServiceCenterFragment();
                bundle.putSerializable("key_data", serviceCenterBean);
                break;
            case "1":
                fragment = new CommonWebFragment();
                bundle.putString("title", "在线客服");
                // For types 1 to 3 the description field carries the page's value: the URL, the
                // email address or the QR image URL.
                bundle.putString("url", serviceCenterBean.getServiceTypeDesc());
                break;
            case "2":
                fragment = new ContactEmailFragment();
                bundle.putString("email", serviceCenterBean.getServiceTypeDesc());
                break;
            case "3":
                fragment = new ContactImageFragment();
                bundle.putString("qr_code_url", serviceCenterBean.getServiceTypeDesc());
                break;
            default:
                return;
        }
        // This is set after the switch so all four pages get the close button.
        bundle.putBoolean("is_show_close_btn", true);
        // Arguments must be set before the fragment is handed over. The activity must be a
        // Float$TransPluginActivity, or the cast throws ClassCastException.
        fragment.setArguments(bundle);
        ((Float$TransPluginActivity) activity).goChildFragmentForword(fragment);
    }
}
