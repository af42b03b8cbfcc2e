/*
 * Bridges WeChat SDK callbacks into the app's payment flow. onCreate creates the API handle with
 * the configured app id and hands it the launching intent. onNewIntent does the same for later
 * intents, so the SDK calls onReq or onResp on this activity. onResp reads a mini-program launch
 * reply's extMsg as a pay result and forwards it to the pay activity found in the activity stack.
 * If forwarding throws, it falls back to the registered pay callback, then finishes.
 */
package com.norlatro.layout.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.ylwl.fixpatch.AntilazyLoad;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent uses it without a null check, so it relies on onCreate having
     * run first.
     */
    private IWXAPI api;

    public WXEntryActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs and only the class reference is
        // kept.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ServerConfig.APP_ID, true);
        try{
            Intent intent = getIntent();
            // An exception from handleIntent is only printed; onResp may then never be called.
            api.handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first so a later getIntent returns this newer intent rather than the
        // launching one.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 19: response to launching a WeChat mini program
        if(resp.getType() == 19){
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            // If no such activity is registered, activity is null, the call in each case throws,
            // and the catch falls back to the pay callback.
            PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
            // A reply without extMsg is taken as the empty one: not paid.
            switch (extMsg == null ? "" : extMsg){
                case "":
                    try{
                        activity.JumpToWXMiniProgramOverOrPayCallback("mini_program_normal_back_to_application_and_pay_failure");
                    }catch (Exception e){
                        e.printStackTrace();
                        if(CallbackManager.getInstance().getPayCallBack() != null) {
                            CallbackManager.getInstance().getPayCallBack().onPayFailed();
                        }
                    }
                    break;
                // Only "1" counts as success; "2" is handled like the empty reply, and any other
                // value matches no case, so nothing is reported.
                case "1":
                    try{
                        activity.JumpToWXMiniProgramOverOrPayCallback("mini_program_normal_back_to_application_and_pay_success");
                    }catch (Exception e){
                        e.printStackTrace();
                        if(CallbackManager.getInstance().getPayCallBack() != null) {
                            CallbackManager.getInstance().getPayCallBack().onPaySuccess();
                        }
                    }
                    break;
                case "2":
                    try{
                        activity.JumpToWXMiniProgramOverOrPayCallback("mini_program_normal_back_to_application_and_pay_failure");
                    }catch (Exception e){
                        e.printStackTrace();
                        if(CallbackManager.getInstance().getPayCallBack() != null) {
                            CallbackManager.getInstance().getPayCallBack().onPayFailed();
                        }
                    }
                    break;
            }
        }
        // Runs for every response type, not only mini-program replies.
        finish();
    }
}
