/*
 * LoginManager relays the login plug-in's switch and logout results here, one for one.
 */
package com.dranolix.gamesdk.callback;

public interface OUniLogoutCallBack {
    void onSwitch();

    void onLogoutSuccess();

    void onLogoutFail();
}
