/*
 * Shows two tabs of notices that share one fragment container, opening on the MedioNoticeFragment
 * tab. onCreate first stamps the current time under "lastTime" in the private "authorization"
 * preferences. init then finds the views and sets this activity as their click listener, and
 * processLogic, which needs the title view from init, sets the title and places the first
 * fragment. Each tab tap recolors both tab labels and their indicator strips and swaps a new
 * fragment into the container, while the back icon closes the screen. An AsyncTask is also started
 * at creation.
 */
package com.dramelia.zfgtai.index.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.fragment.MedioNoticeFragment;
import com.dramelia.zfgtai.index.fragment.PlatFromNoticeFragment;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Now_NoticeActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * tv_id1 and tv_id2 are the indicator strips colored with the tabs: tv_id1 goes with the
	 * center tab, tv_id2 with the xtxx tab.
	 */
	private TextView tv_id1, tv_id2, tv_center, tv_xtxx, tv_publictitle;
	private ImageView iv_publicback;
	private RelativeLayout rl_xtxx, rl_center, common_layout1;
	private ProgressDialog progress;
	private MedioNoticeFragment medioFragement;
	PlatFromNoticeFragment platFragement;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_notice_now);
		sp = this.getSharedPreferences("authorization", MODE_PRIVATE);
		Date date = new Date();
		// Same 14-digit yyyyMMddHHmmss stamp as in NoticeActivity, so both screens write
		// comparable strings to their "lastTime" key.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String frontTime = dateFormat.format(date); // 获取当前日期时间
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("lastTime", frontTime);
		editor.commit();
		init();
		processLogic();
		new getNotice().execute("");
		
		
	}
	//4.4以上设置沉浸式状态栏
	private void initStatusHeight(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		int statusHeight=ZlqUtils.getStatusBarHeight(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) common_layout1
					.getLayoutParams();
			mlp.height+=statusHeight;
			common_layout1.setLayoutParams(mlp);
		}
	}
	public void init() {
		iv_publicback = (ImageView) this.findViewById(R.id.iv_publicback);
		tv_publictitle = (TextView) this.findViewById(R.id.tv_publictitle);
		rl_xtxx = (RelativeLayout) this.findViewById(R.id.rl_notice_xtxx);
		rl_center = (RelativeLayout) this.findViewById(R.id.rl_notice_center);
		tv_xtxx = (TextView) this.findViewById(R.id.tv_notice_xtxx);
		tv_center = (TextView) this.findViewById(R.id.tv_notice_center);
		tv_id1 = (TextView) this.findViewById(R.id.tv_id1);
		tv_id2 = (TextView) this.findViewById(R.id.tv_id2);
		common_layout1 = (RelativeLayout) this.findViewById(R.id.common_layout1);
		iv_publicback.setOnClickListener(this);
		rl_xtxx.setOnClickListener(this);
		rl_center.setOnClickListener(this);
	}

	public void processLogic() {
		tv_publictitle.setText("活动中心");
		medioFragement = new MedioNoticeFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_noticeActivity_notice,
				medioFragement);
		// commitAllowingStateLoss avoids the exception a plain commit throws once state is saved,
		// but the change may not survive a restore.
		transaction.commitAllowingStateLoss();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		// The selected tab gets #3598db text and strip, the other #333333 text and an #e5e5e5
		// strip; tapping the already-selected tab still builds and swaps in a fresh fragment.
		case R.id.rl_notice_xtxx:
			tv_xtxx.setTextColor(Color.parseColor("#3598db"));
			tv_id2.setBackgroundColor(Color.parseColor("#3598db"));
			tv_center.setTextColor(Color.parseColor("#333333"));
			tv_id1.setBackgroundColor(Color.parseColor("#e5e5e5"));
			PlatFromNoticeFragment platFragement = new PlatFromNoticeFragment();
			changeFragment(platFragement);
			break;
		case R.id.rl_notice_center:
			tv_center.setTextColor(Color.parseColor("#3598db"));
			tv_id1.setBackgroundColor(Color.parseColor("#3598db"));
			tv_xtxx.setTextColor(Color.parseColor("#333333"));
			tv_id2.setBackgroundColor(Color.parseColor("#e5e5e5"));
			MedioNoticeFragment medioFragement = new MedioNoticeFragment();
			changeFragment(medioFragement);
			break;
		default:
			break;
		}
	}

	/**
	 * replace removes whatever fragment sits in the container before adding the given one, and
	 * nothing goes on the back stack, so Back leaves the activity rather than returning to the
	 * previous tab.
	 */
	private void changeFragment(Fragment fragement) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_noticeActivity_notice,
				fragement);
		transaction.commitAllowingStateLoss();// 提交
	}
		class getNotice extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String... params) {
				return "success";
			}

			@Override
			protected void onPostExecute(String result) {
				
				
			}

		}

}
