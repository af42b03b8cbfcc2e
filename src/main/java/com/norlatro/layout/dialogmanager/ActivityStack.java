/*
 * Keeps a process-wide registry of Activity instances keyed by string tag, reached through a
 * lazily created singleton. Callers register with putActivity and read back either by tag or by
 * insertion order. removeActivity and closeAllActivity finish the affected activities through one
 * guard that skips null and already-finishing ones. Only getInstance is synchronized; the map
 * itself is not locked.
 */
package com.norlatro.layout.dialogmanager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity堆栈管理类
 */
public class ActivityStack {

    //Activity栈
    private HashMap<String, Activity> activityMap;
    private static ActivityStack instance;
    private ActivityStack(){
        // A LinkedHashMap iterates in insertion order, which getLastActivity depends on. Putting
        // an existing tag again updates its value but keeps its original position.
        activityMap = new LinkedHashMap<>();
    }

    /**
     * 单例模式：懒汉式 + 同步方法
     */
    public static synchronized ActivityStack getInstance(){
        if (instance == null){
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Skipping null and already-finishing activities makes repeated closes, and removal of unknown
     * tags, harmless.
     */
    private void finisActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭所有Activity
     */
    public void closeAllActivity() {
        Iterator<String> iterator = activityMap.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            finisActivity(activityMap.get(key));
        }
        // The map is cleared only after the loop, so the key iterator stays valid while the
        // activities are finished.
        activityMap.clear();
    }

    public Activity getActivity(String activityTag){
        return activityMap.get(activityTag);
    }

    /**
     * 获取activityMap迭代顺序中的最后一个activity，如果activityMap不存在或者为空，则返回null
     */
    public Activity getLastActivity(){
        if (activityMap ==null || activityMap.size() <= 0){
            return null;
        }
        // The map keeps insertion order, so the last entry iterated is the most recently put one.
        Iterator<Map.Entry<String, Activity>> iterator = activityMap.entrySet().iterator();
        Activity last = null;
        while (iterator.hasNext()){
            Map.Entry<String, Activity> entry = iterator.next();
            last = entry.getValue();
        }
        // Example: put "a", then "b", then "a" again; the order stays a, b, so the Activity stored
        // under "b" is returned.
        return last;
    }

    public boolean isActivityExist(){
        return false;
    }

    public boolean isEmpty(){
        return activityMap.isEmpty();
    }

    /**
     * A duplicate tag replaces the stored Activity without finishing the old one.
     */
    public String putActivity(String activityTag, Activity activity) {
        activityMap.put(activityTag, activity);
        return activityTag;
    }

    /**
     * 从activityMap移除指定的activity并结束它
     */
    public void removeActivity(String activityTag) {
        // remove returns null for an unknown tag, and the finish guard then does nothing.
        Activity remove = activityMap.remove(activityTag);
        finisActivity(remove);
    }
}
