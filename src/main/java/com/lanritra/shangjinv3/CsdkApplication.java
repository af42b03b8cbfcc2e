/*
 * Application subclass that only runs the WSdkApplication startup and adds nothing of its own.
 */
package com.lanritra.shangjinv3;

import com.sum.wsdk.WSdkApplication;

public class CsdkApplication  extends WSdkApplication {


    @Override
    public void onCreate() {
        super.onCreate();




    }

}
