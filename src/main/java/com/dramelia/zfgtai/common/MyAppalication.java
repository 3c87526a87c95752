/*
 * Application subclass that keeps a static reference to itself, creates LockPatternUtils and
 * fetches the ActivityManager singleton. At startup it also initializes JPush in debug mode and
 * TCAgent. It keeps its own activity list, which exit finishes before ending the process.
 */
package com.dramelia.zfgtai.common;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.dramelia.zfgtai.utils.ActivityManager;
import com.dramelia.zfgtai.view.LockPatternUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class MyAppalication extends Application {
    // 单例模式中获取唯一的MyApplication实例
    private static MyAppalication instance;
    
    private LockPatternUtils mLockPatternUtils;
    
	private ArrayList<Activity> list=new ArrayList<Activity>();
	private ActivityManager activityManager = null;
	
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mLockPatternUtils = new LockPatternUtils(this);
		
		activityManager = ActivityManager.getInstance();
		 //极光推送初始化
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		 //TalkDATA初始化
		TCAgent.init(this);
		
    }
   
    public MyAppalication(){}

    // 单例模式中获取唯一的MyApplication实例
    public static MyAppalication getInstance() {
        // After onCreate this returns the object the system created; before that, it makes a plain
        // instance that has not been through onCreate.
        if(instance == null) {
            instance = new MyAppalication();
        }
        return instance;
    }
    
  //添加Activity到容器中
    public void addActivity(Activity activity) {
		list.add(activity);
	}

	//遍历所有Activity并finish
	public void exit() {
		try {
			for (Activity activity : list) {
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the process exits even if finishing an activity throws.
			System.exit(0);
		}
	}
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
    
    
    public LockPatternUtils getLockPatternUtils() {
    	// Recreated from the static instance if it is null.
    	if (mLockPatternUtils==null) {
    		mLockPatternUtils=new LockPatternUtils(instance);
		}
        return mLockPatternUtils;
    }
    
    public ActivityManager getActivityManager() {
		return activityManager;
	}
	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}
}
