package com.norlatro.layout.storage;

import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;

/**
 * The customer-service data of this session and whether it has arrived.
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

    public void setServiceCenterBean(ServiceCenterBean bean) {
        this.serviceCenterBean = bean;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
