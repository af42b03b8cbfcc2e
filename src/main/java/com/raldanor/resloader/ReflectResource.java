package com.raldanor.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Looks resources of the resource APK up by name through a shared ProxyContextImpl.
 */
public class ReflectResource {

    private ReflectResource(ProxyContextImpl context) {
        // This writes the static field, so every new instance replaces the context that all
        // callers share.
        this.contextImpl = context;
    }

    private static ReflectResource instance;

    public static ReflectResource getInstance(Context context) {
        // An application context is rejected; the context must be a non-application one, such as
        // an Activity.
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("ReflectResource of Context can't be ApplicationContext!!!");
        }
        try {
            // A new ProxyContextImpl and instance are created whenever the base context changes,
            // replacing the shared one for all callers.
            if (instance == null || contextImpl == null || (contextImpl != null && !context.equals(contextImpl.getBaseContext()))) {
                synchronized (ReflectResource.class) {
                    // Always built in non-debug mode, so a resource APK must have been recorded
                    // first.
                    ProxyContextImpl contextImpl = new ProxyContextImpl(context, false);
                    instance = new ReflectResource(contextImpl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (ReflectResource.class) {
                // On any exception the instance is rebuilt anyway rather than returning a stale
                // one.
                ProxyContextImpl contextImpl = new ProxyContextImpl(context, false);
                instance = new ReflectResource(contextImpl);
            }
        }
        return instance;
    }

    /**
     * Static and set only through the constructor (cleared when another resource APK is
     * recorded), so all instances share the last context created.
     */
    public static ProxyContextImpl contextImpl;

    /**
     * 得到布局ID
     *
     * @param name 布局名称
     * @return 布局ID
     */
    public int getLayoutId(String name) {
        // Returns 0 when no layout of that name exists in the plugin package.
        return contextImpl.getResources().getIdentifier(name, "layout", contextImpl.getPackageName());
    }

    /**
     * 得到布局文件
     *
     * @param name 布局名称
     * @return 布局视图
     */
    public View getLayoutView(String name) {
        // An unknown name gives ID 0, and getLayout(0) throws Resources.NotFoundException.
        LayoutInflater inflater = (LayoutInflater) contextImpl.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so root layout parameters from the XML are not applied.
        return inflater.inflate(contextImpl.getResources().getLayout(getLayoutId(name)), null);
    }

    /**
     * Inflates the layout into root and returns root.
     */
    public View getLayoutView(String name, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) contextImpl.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because root is non-null, the XML's root layout parameters apply and the result is
        // attached to root.
        return inflater.inflate(contextImpl.getResources().getLayout(getLayoutId(name)), root);
    }

    public int getWidgetViewID(String name) {
        return contextImpl.getResources().getIdentifier(name, "id", contextImpl.getPackageName());
    }

    public View getWidgetView(View root, String name) {
        // Returns null when the name is unknown, because the ID is 0.
        return root.findViewById(getWidgetViewID(name));
    }

    public int getDrawableId(String name) {
        return contextImpl.getResources().getIdentifier(name, "drawable", contextImpl.getPackageName());
    }

    public Drawable getDrawable(int resId) {
        // An unknown ID throws Resources.NotFoundException rather than returning null.
        return contextImpl.getResources().getDrawable(resId);
    }

    public Drawable getDrawable(String name) {
        return contextImpl.getResources().getDrawable(getDrawableId(name));
    }

    public int getColor(String name) {
        // Unlike the ID getters, which return 0 for an unknown name, this and getString throw
        // Resources.NotFoundException.
        return contextImpl.getResources().getColor(contextImpl.getResources().getIdentifier(name, "color", contextImpl.getPackageName()));
    }

    public String getString(String name) {
        return contextImpl.getResources().getString(contextImpl.getResources().getIdentifier(name, "string", contextImpl.getPackageName()));
    }

    public int getAnimId(String name) {
        return contextImpl.getResources().getIdentifier(name, "anim", contextImpl.getPackageName());
    }

    /**
     * The animation is read from the resource APK whatever context is given.
     */
    public Animation getAnim(Context context, String name) {
        return AnimationUtils.loadAnimation(contextImpl, getAnimId(name));
    }

    /**
     * The URL under which a WebView loads the app's asset of that name.
     */
    public String getAssetsFilePath(String name) {
        return "file:///android_asset/" + name;
    }

}
