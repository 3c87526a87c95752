/*
 * Base for the app's fragments. onCreateView inflates the layout id given by getResId and stores
 * the inflater, context and authorization preferences. It then calls initView, initEvent and
 * initLogic in that order before returning the view.
 */
package com.dramelia.zfgtai.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有的Fragment的基类，所有Fragment定义的关于获取控制View的接口都在此处定义<br>
 * 方便Fragment的使用规划<br>
 * 
 * 
 */
public abstract class BaseFragment extends Fragment { 

	protected View view;
	protected LayoutInflater mInflater;
	protected long lastClick;
	protected Context context;

	protected SharedPreferences sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		// Inflated with a null parent, so the root view gets no layout params from container.
		view = inflater.inflate(getResId(), null);
		
		mInflater = inflater;
		// Needs the context taken from getActivity above; uses the same preferences file name as
		// BaseActivity.
		sp = context.getSharedPreferences("authorization", Context.MODE_PRIVATE);
		//初始化Fragment
		initView();
		//初始化Fragment事件
		initEvent();
		//初始化Fragment逻辑
		initLogic();
		return view;
	}
	
	/**
	 * 获取布局文件Id
	 */
	public abstract int getResId();

	//初始化界面
	public abstract void initView();
	//初始化逻辑
	public abstract void initLogic();
	//初始化事件
	public abstract void initEvent();
	/**
	 * 防止双击
	 */
	public  void avoidQuickClick() {
	    if (System.currentTimeMillis() - lastClick > 2000) {
	        lastClick = System.currentTimeMillis();
	    }
	}
	
}
