/*
 * Keeps a process-wide list of Activity objects so they can all be finished at once, optionally
 * followed by ending the process. getInstance lazily builds the single instance, and its
 * constructor replaces the static list. addActivity appends without duplicates, and each clean
 * method finishes every listed activity and then empties the list.
 */
package com.dramelia.zfgtai.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 单例模式 ActivityManager 
 * 用于管理存储在内存中的所有Activity信息 
 */

public class ActivityManager {

    private static ActivityManager base;
    /**
     * Null until getInstance first builds the instance.
     */
    public static ArrayList<Activity> activitysList = null;

    private ActivityManager() {
        activitysList = new ArrayList<Activity>();
    }

    /**
     * 获取当前Application下的ActivityManger
     * 
     * @return
     */
    public static ActivityManager getInstance() {
        if (base == null) {
            base = new ActivityManager();
        }
        return base;
    }

    public void addActivity(Activity activity) {
        // An empty list skips the contains check, since nothing can be duplicated; otherwise an
        // activity already present is ignored.
        if (!(activitysList == null || activitysList.size() <= 0)) {
            if (!activitysList.contains(activity)) {
                activitysList.add(activity);
            }
        } else {
            activitysList.add(activity);
        }
    }

    /**
     * 直接退出程序，通过清除所有Activity并退出虚拟机
     */
    public void exit() {
        cleanAllActivity();
        // Runs after every activity is finished; status 0 ends the process.
        System.exit(0);
    }

    /**
     * 清除所有的Activity
     */
    public void cleanAllActivity() {
        // Finished activities are removed from the list once all have been finished.
        if (!(activitysList == null || activitysList.size() <= 0)) {
            for (Activity activity : activitysList) {
                activity.finish();
            }
            activitysList.clear();
        } else {
            return;
        }
    }

    /**
     * 依次关闭列表中的所有Activity
     */
    public void cleanPreAllActivity() {
        if (!(activitysList == null || activitysList.size() <= 0)) {
            for (int i = 0; i < activitysList.size(); i++) {
                activitysList.get(i).finish();
            }
            activitysList.clear();
        } else {
            return;
        }
    }

}
