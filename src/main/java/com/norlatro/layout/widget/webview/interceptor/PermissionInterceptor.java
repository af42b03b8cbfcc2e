package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

/**
 * Grants or denies what a page asks for (camera, microphone, location).
 */
public interface PermissionInterceptor {
    /**
     * The request must be granted or denied; until then the page keeps waiting.
     */
    void onPermissionRequest(PermissionRequest request);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
}
