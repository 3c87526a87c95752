/*
 * Base for the app's activities. onCreate gathers the phone, window and keyboard services into
 * fields and registers the activity with ActivityManager. It opens the authorization preferences
 * and, on API 19+, makes the status bar translucent. It then calls the subclass hooks initView,
 * initLogic and initEvent in that order. After those hooks it stretches a shared title bar so it
 * sits below the status bar. onResume and onPause report to TCAgent, and onDestroy takes the
 * activity out of the manager's list.
 */
package com.dramelia.zfgtai.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * 所有的Activity的基类<br>
 * ①.重载 onCreate(Bundle savedInstanceState) 方法,1统一初始化Base界面,2调用抽象方法 initView()<br>
 * 完成对界面的初始化
 * ②.抽象方法initView，给子类复写，以达到个性化初始化
 * 
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	
	private static final String TAG = "BaseActivity";
	protected Context context;
	protected SharedPreferences sp;
    /**
     * Time in ms of the last click recorded by avoidQuickClick; it starts at 0.
     */
    private long lastClick;
    /**
     * Looked up after the subclass hooks run; either one stays null when the layout lacks that id.
     */
    public RelativeLayout common_layout1,common_layout2;
	public int height_layout1,height_layout2;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		tm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		wm = this.getWindowManager();
		IMEI=tm.getDeviceId();
		screenWidth=wm.getDefaultDisplay().getWidth(); 
		Log.i(TAG, "Base.this: "+this);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		//调用管理类
		com.dramelia.zfgtai.utils.ActivityManager.getInstance().addActivity(this);
		sp = getSharedPreferences("authorization",MODE_PRIVATE);
		//透明状态栏  
		if (Build.VERSION.SDK_INT >= 19) {
			// Measured before initView and setCommonTopHeight, which adds it to the title bar
			// height; below API 19 it stays 0.
			status_height=getStatusBarHeight();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// The hooks run in this fixed order. The findViewById calls below find the title bars only
		// if a content view was set by the time they run.
		initView();
		initLogic();
		initEvent();
		//设置标题栏的高度
		common_layout1=(RelativeLayout) findViewById(R.id.common_layout1);
		common_layout2=(RelativeLayout) findViewById(R.id.common_layout2);
		setCommonTopHeight();
		
	}

	//初始化界面
	public abstract void initView();
	//初始化逻辑
	public abstract void initLogic();
	//初始化事件
	public abstract void initEvent();
	
	
	
	protected void onResume() {
		super.onResume();
		// 增加TCAgent统计
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// 增加TCAgent统计
		TCAgent.onPause(this);
	}

	protected void onDestroy() {
		// Removes this activity from the static activitysList, undoing the addActivity call made
		// in onCreate.
		com.dramelia.zfgtai.utils.ActivityManager.activitysList.remove(this);
		super.onDestroy();
	}
	/**
	 * 防止双击
	 */
	public  void avoidQuickClick() {
	    // Refreshes lastClick only when more than 2000 ms have passed since the stored time; calls
	    // inside that window leave it unchanged, and nothing is returned.
	    if (System.currentTimeMillis() - lastClick > 2000) {
	        lastClick = System.currentTimeMillis();
	    }
	}
	
	
	public int status_height=0;
	private TelephonyManager tm;
	private WindowManager wm;
	public int screenWidth;
	/**
	 * Overwritten in onCreate with TelephonyManager.getDeviceId, which can return null in place of
	 * this empty default.
	 */
	public String IMEI="";
	public InputMethodManager imm;
	//获取系统状态栏的高度
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; an id of 0 means none was
		// found, so 0 is returned.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
    
	//设置标题栏的高度
	public void setCommonTopHeight(){
		// Only adjusts on API 19+, where onCreate made the status bar translucent so content
		// starts under it; common_layout1 wins when both bars exist.
		if (Build.VERSION.SDK_INT >= 19) {
			if (common_layout1!=null) {
				height_layout1=ZlqUtils.dip2px(context, 45);
				ViewGroup.LayoutParams layoutParams=common_layout1.getLayoutParams();
				// Example: a 63 px status bar plus the dip2px value for 45 dp gives the new bar
				// height, so the bar's content clears the status bar.
				layoutParams.height=status_height+height_layout1;
				common_layout1.setLayoutParams(layoutParams);
			} else if (common_layout2!=null) {
				height_layout2=ZlqUtils.dip2px(context, 45);
				ViewGroup.LayoutParams layoutParams=common_layout2.getLayoutParams();
				layoutParams.height=status_height+height_layout2;
				common_layout2.setLayoutParams(layoutParams);
			}
		}
	}
}
