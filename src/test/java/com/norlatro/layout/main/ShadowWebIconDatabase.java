package com.norlatro.layout.main;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no WebView engine, so WebIconDatabase.getInstance() throws there; the game
 * screen closes the icon database when it drops its page. This gives it an empty one.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    /**
     * Every method does nothing, so open and close calls from the game screen have no effect.
     */
    private static final WebIconDatabase EMPTY = new WebIconDatabase() {
        public void open(String path) {
        }

        public void close() {
        }

        public void removeAllIcons() {
        }

        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        public void bulkRequestIconForPageUrl(ContentResolver resolver, String where, IconListener listener) {
        }

        public void retainIconForPageUrl(String url) {
        }

        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return EMPTY;
    }
}
