/*
 * Wraps a host Context so that its class loader, resources, assets, theme, layout inflater and
 * package name come from a separate APK. In debug mode every override simply delegates to the base
 * context. setResourceApk must be called before a non-debug instance is built, because the
 * constructor reads the static path and package name at that moment. The constructor creates a
 * DexClassLoader whose parent is the host loader. It also creates an AssetManager pointed at the
 * APK and wraps it in a Resources object.
 */
package com.raldanor.resloader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Wraps a host context so that, outside debug mode, classes, resources, assets, theme and package
 * name come from the resource APK recorded with {@link #setResourceApk}.
 */
public class ProxyContextImpl extends ContextWrapper {

    private static String resApkPath;
    private static String resPackageName;

    /**
     * Records the resource APK (its file, and the package its resources are named in) that the
     * contexts built from now on load; the shared ReflectResource is rebuilt on its next use.
     */
    public static void setResourceApk(String apkPath, String packageName) {
        resApkPath = apkPath;
        resPackageName = packageName;
        ReflectResource.contextImpl = null;
    }

    /**
     * Defaults to true and is changed only by the constructor, so every override takes the
     * base-context path unless false was passed.
     */
    private boolean debug = true;
    private String packageName;
    private Resources resources;
    private AssetManager assetManager;
    private Resources.Theme theme;
    /**
     * Public and non-final, so other code may replace it; getClassLoader falls back to the base
     * loader if it is null.
     */
    public DexClassLoader classLoader;

    public ProxyContextImpl(Context base, boolean isDebug) {
        super(base);
        debug = isDebug;
        if (!isDebug) {
            // The APK file must already exist; the files directory is used for DexClassLoader's
            // optimized output.
            String apkFileName = resApkPath;
            packageName = resPackageName;
            this.classLoader = new DexClassLoader(apkFileName, base.getApplicationContext().getFilesDir().getAbsolutePath(), null, base.getClassLoader());
            try {
                // AssetManager is created and given the APK path by reflection through
                // addAssetPath. If this fails the error is only printed, leaving assetManager null
                // or without the APK.
                assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, apkFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Resources superRes = base.getApplicationContext().getResources();
            // Uses the host's display metrics and configuration, so resources from the APK are
            // resolved for the same screen and locale as the host's.
            resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        }

    }

    @Override
    public ClassLoader getClassLoader() {
        if (!debug) {
            return this.classLoader == null ? super.getClassLoader() : this.classLoader;
        } else {
            return super.getClassLoader();
        }
    }

    @Override
    public Resources getResources() {
        if (!debug) {
            return this.resources == null ? super.getResources() : this.resources;
        } else {
            return super.getResources();
        }
    }

    @Override
    public AssetManager getAssets() {
        if (!debug) {
            return this.assetManager == null ? super.getAssets() : this.assetManager;
        } else {
            return super.getAssets();
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (!debug) {
            try {
                // Only the layout inflater is replaced, bound to this context so inflated views
                // resolve against the APK. Any other name, or an exception on this path, falls
                // through to the base service.
                if (name.equals("layout_inflater")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10.0以上
                        // From Android 10 on, the base context's inflater is cloned into this
                        // context instead of building one from hidden framework classes.
                        return LayoutInflater.from(this.getBaseContext()).cloneInContext(this);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android 6.0以上
                        Class<?> aClass = Class.forName("com.android.internal.policy.PhoneLayoutInflater");
                        Constructor<?> con = aClass.getConstructor(Context.class);
                        return (LayoutInflater) con.newInstance(this);
                    } else {
                        // Below Android 6.0, the inflater comes from the hidden PolicyManager
                        // factory.
                        Class<?> policyManager = Class.forName("com.android.internal.policy.PolicyManager");
                        Method makeNewLayoutInflaterMethod = policyManager.getMethod("makeNewLayoutInflater", Context.class);
                        return (LayoutInflater) makeNewLayoutInflaterMethod.invoke(null, this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (!debug) {
            // A new theme is built from the APK's resources on every call and seeded with the base
            // theme's attributes, so repeated calls return distinct Theme objects.
            this.theme = getResources().newTheme();   //获取主题
            Resources.Theme baseTheme = this.getBaseContext().getTheme();
            if (baseTheme != null) {
                theme.setTo(baseTheme);
            }
            return this.theme == null ? super.getTheme() : this.theme;
        } else {
            return super.getTheme();
        }
    }

    @Override
    public String getPackageName() {
        if (!debug) {
            // Returns the package name captured from setResourceApk at construction, which is null
            // if setResourceApk was never called.
            return packageName;
        } else {
            return super.getPackageName();
        }
    }

}
