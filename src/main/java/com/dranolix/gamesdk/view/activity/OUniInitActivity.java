/*
 * Shows a loading animation and a tip line while two steps run in order: UpdateChecker.startCheck,
 * then AuthManager.startAuth. The update check's result code is ignored, so any result moves on to
 * auth. Auth's success or failure closes the screen and is passed on to the callback that
 * AuthCallbackManager holds.
 */
package com.dranolix.gamesdk.view.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrizo.webshell.dldl.tmjh.xuanzang431.R;
import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.core.AuthManager;
import com.dranolix.gamesdk.logic.UpdateChecker;
import com.dranolix.gamesdk.manager.AuthCallbackManager;

/**
 * 引导页: shown by OUniApi.auth; runs the update check, then the aggregation auth, whose result
 * goes to the game's callback, and closes.
 */
public class OUniInitActivity extends Activity {
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouni_auth_layout);
        // The layout's image must carry an AnimationDrawable, or the cast on the next line throws
        // ClassCastException.
        ImageView loading = (ImageView) findViewById(R.id.ouni_upload_loading_iv);
        ((AnimationDrawable) loading.getDrawable()).start();
        tipView = (TextView) findViewById(R.id.ouni_upload_loading_tv);
        tipView.setText("正在检查更新...");
        new UpdateChecker(this).startCheck(new OUniActionCallBack() {
            @Override
            public void onActionResult(int code, Object result) {
                // Runs for every code the check reports, so a failed check still goes on to auth.
                tipView.setText("正在初始化...");
                startAuth();
            }
        }, OUniApi.getAppVersion(), OUniApi.getDeepChannel());
    }

    private void startAuth() {
        // Read once when auth starts. When it is null, the auth result only closes the screen.
        final OUniAuthCallBack callBack = AuthCallbackManager.getInstance().getAuthCallBack();
        AuthManager.getInstance().startAuth(this, new OUniAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                // finish() runs before the game's callback, so the game receives the result while
                // this screen is already closing.
                finish();
                if (callBack != null) callBack.onAuthSuccess();
            }

            @Override
            public void onAuthFailed() {
                finish();
                if (callBack != null) callBack.onAuthFailed();
            }
        });
    }
}
