/*
 * Opens the customer-service entry as the home page of an inherited pager host. It picks the page
 * class and its arguments from the service type of the stored bean. openServiceCenter blocks
 * repeat calls with isLoading, which initFragment clears.
 */
package com.norlatro.layout.servicecenter;

import android.os.Bundle;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.base.BaseViewPagerFragment;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.storage.ServiceCenterManager;
import com.ylwl.fixpatch.AntilazyLoad;

public class ServiceCenterLauncher extends BaseViewPagerFragment {

    public ServiceCenterLauncher() {
        // 引用热修复补丁类
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * isLoading blocks repeat calls until initFragment clears it. If no data is present, the flag
     * is cleared again so a later call can build the page. The pager is built here only once the
     * view exists; otherwise onCreateView builds it around the home page set here.
     */
    public void openServiceCenter() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        ServiceCenterBean serviceCenterBean = ServiceCenterManager.getInstance().getServiceCenterBean();

        if (serviceCenterBean != null) {
            showTypeFragment(serviceCenterBean);
            if (mContentView != null) {
                initView();
            }
        } else {
            isLoading = false;
            ToastUtils.show("(MixSDK)没有客服数据");
        }
    }

    /**
     * Package-private; set by openServiceCenter and cleared by initFragment, or at once when no
     * bean is stored.
     */
    boolean isLoading = false;

    private void showTypeFragment(ServiceCenterBean serviceCenterBean) {
        Class<? extends BaseFragment> fragment = null;
        Bundle bundle = new Bundle();

        // Types "0" to "3" choose a problem list, a web page, an email page or a QR-code page; for
        // types 1 to 3, the bean's description is passed as the URL, "email" or "qr_code_url"
        // argument. Any other type leaves fragment null, and no home page is created.
        switch(serviceCenterBean.getServiceType()) {
            case "0": // 问题列表
                fragment = ServiceCenterFragment.class;
                // Read back by ServiceCenterFragment.initData under the same key.
                bundle.putSerializable("key_data", serviceCenterBean);
                bundle.putBoolean("is_show_close_btn", false);
                break;

            case "1": // 显示网页
                fragment = CommonWebFragment.class;
                bundle.putString("title", "在线客服");
                bundle.putString("url", serviceCenterBean.getServiceTypeDesc());
                // Integer.parseInt("6") gives 6, a positive value, so CommonWebFragment uploads
                // its visible time.
                bundle.putInt("from_where", Integer.parseInt("6"));
                bundle.putBoolean("is_show_close_btn", false);
                break;

            case "2": // 显示邮箱
                fragment = ContactEmailFragment.class;
                bundle.putString("email", serviceCenterBean.getServiceTypeDesc());
                break;

            case "3": // 显示二维码
                fragment = ContactImageFragment.class;
                bundle.putString("qr_code_url", serviceCenterBean.getServiceTypeDesc());
                break;
        }

        if (fragment == null) {
            return;
        }

        createHomeFragment(fragment, bundle);
    }

    @Override
    public void initFragment() {
        isLoading = false;
    }
}
