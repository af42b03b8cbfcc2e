package com.norlatro.layout.storage;

import android.app.Activity;
import android.os.Bundle;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.servicecenter.ServiceCenterFragment;

/**
 * The service centre's data, once fetched, and whether the service centre is open to the user.
 */
public class ServiceCenterManager {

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
     * Opens the service centre as a page of the personal centre (activity), for a menu without a
     * service-centre tab.
     */
    public void showServiceCenter(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", serviceCenterBean);
        ServiceCenterFragment fragment = new ServiceCenterFragment();
        fragment.setArguments(bundle);
        ((Float$TransPluginActivity) activity).goChildFragmentForword(fragment);
    }
}
