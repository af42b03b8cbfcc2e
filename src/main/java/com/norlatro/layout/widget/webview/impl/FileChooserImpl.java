/*
 * Opens the photo album for a page's file input and routes its answer back to the page.
 * onShowFileChooser adds a headless ResultFragment holding filePathCallback and starts the album
 * from that fragment, so the result lands in the fragment's onActivityResult. That method turns
 * the returned paths into file URIs, answers the callback once and removes the fragment.
 */
package com.norlatro.layout.widget.webview.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;
import com.yzleru.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.File;
import java.util.ArrayList;

/**
 * A page's file input picks pictures from the photo album: one, or several when the input allows
 * it. The album's answer comes back to a small fragment added to the activity, which hands the
 * files to the page (null when nothing was picked).
 */
public class FileChooserImpl implements FileChooserInterceptor {

    /**
     * Matched in onActivityResult; results with any other request code are ignored.
     */
    private static final int REQUEST_CODE = 120;
    private final Activity activity;

    public FileChooserImpl(Activity activity) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        ResultFragment fragment = new ResultFragment();
        fragment.filePathCallback = filePathCallback;
        activity.getFragmentManager().beginTransaction().add(fragment, ResultFragment.class.getName()).commit();
        // Attaches the fragment now, so startActivityForResult below is called on an attached
        // fragment.
        activity.getFragmentManager().executePendingTransactions();
        Intent intent = new Intent(activity, PhotoAlbum$PortPluginActivity.class);
        // Single selection unless the page allows several files, e.g. MODE_OPEN gives true.
        intent.putExtra("request_pa_issingle_select",
                fileChooserParams.getMode() != WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        intent.putExtra("request_pa_select_list_num", 9);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        // true tells the WebView the fragment will answer the callback.
        return true;
    }

    /**
     * Receives the album's result: 2000 with one path, 2002 with several.
     */
    public static class ResultFragment extends Fragment {
        ValueCallback<Uri[]> filePathCallback;

        @Override
        @SuppressWarnings("unchecked")
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A null callback means this fragment has already answered.
            if (requestCode != REQUEST_CODE || filePathCallback == null) {
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            // 2000 carries one path as a string extra, 2002 a list; any other result code, such as
            // a cancel, leaves paths empty and the page gets null.
            if (resultCode == 2000) {
                paths.add(data.getStringExtra("extra_result_items"));
            } else if (resultCode == 2002) {
                paths.addAll((ArrayList<String>) data.getSerializableExtra("extra_result_items_array"));
            }
            Uri[] uris = null;
            if (!paths.isEmpty()) {
                uris = new Uri[paths.size()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = Uri.fromFile(new File(paths.get(i)));
                }
            }
            filePathCallback.onReceiveValue(uris);
            // Cleared so a later result cannot answer the same callback twice.
            filePathCallback = null;
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // was saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
