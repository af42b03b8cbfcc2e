package com.lanritra.basicprj.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up plugin layouts and widget IDs by name through a shared PluginContext.
 */
public class ResourceReflector {

    private ResourceReflector(PluginContext context) {
        this.contextImpl = context;
    }

    private static ResourceReflector instance;

    public static ResourceReflector getInstance(Context context) {
        // An application context is rejected; the context must be a non-application one, such as
        // an Activity.
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("ReflectResource of Context can't be ApplicationContext!!!");
        }
        try {
            // A new PluginContext and instance are created whenever the base context changes,
            // replacing the shared one for all callers.
            if (instance == null || contextImpl == null || (contextImpl != null && !context.equals(contextImpl.getBaseContext()))) {
                synchronized (ResourceReflector.class) {
                    PluginContext contextImpl = new PluginContext(context, false);
                    instance = new ResourceReflector(contextImpl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (ResourceReflector.class) {
                // On any exception the instance is rebuilt anyway rather than returning a stale
                // one.
                PluginContext contextImpl = new PluginContext(context, false);
                instance = new ResourceReflector(contextImpl);
            }
        }
        return instance;
    }

    /**
     * Static and set only through the constructor, so all instances share the last context
     * created.
     */
    public static PluginContext contextImpl;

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
    public View inflateLayout(String name) {
        LayoutInflater inflater = (LayoutInflater) contextImpl.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so root layout parameters from the XML are not applied.
        return inflater.inflate(contextImpl.getResources().getLayout(getLayoutId(name)), null);
    }

    public int getWidgetId(String name) {
        return contextImpl.getResources().getIdentifier(name, "id", contextImpl.getPackageName());
    }

    public View findWidget(View root, String name) {
        // Returns null when the name is unknown, because the ID is 0.
        return root.findViewById(getWidgetId(name));
    }

}
