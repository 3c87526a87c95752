/*
 * Builds the "More" tab: it hides the shared back arrow, titles the page, and opens a different
 * activity for each row that is tapped. When the fragment's logic starts and the network check
 * passes, a background task posts the user's authorization to an account endpoint. The returned
 * "end" value is kept in a field and is passed to the invite-friend screen. The same value is also
 * sent through a Handler, which writes it into shared preferences. initEvent attaches listeners to
 * the views that initView looks up, so initView has to run first.
 */
package com.dramelia.zfgtai.more.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.index.activity.HelpCenterActivity;
import com.dramelia.zfgtai.index.activity.Now_NoticeActivity;
import com.dramelia.zfgtai.more.activity.AboutUsActivity;
import com.dramelia.zfgtai.more.activity.ChatUsActivity;
import com.dramelia.zfgtai.more.activity.IndexActivity;
import com.dramelia.zfgtai.more.activity.InviteFriendActivity;
import com.dramelia.zfgtai.more.activity.LockgesActivity;
import com.dramelia.zfgtai.more.activity.TucaoActivity;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:更多的主界面
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private RelativeLayout rl_more_tucao;
	private RelativeLayout rl_more_lianxi;
	private RelativeLayout rl_helpCenter;
	private RelativeLayout rl_aboutus;
	private RelativeLayout rl_more_gonggao;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_share;
	private Button test;
	private Button bt_llpay;
	/**
	 * Loaded from preferences in initEvent, and false when the "isopenges" key has never been
	 * written.
	 */
	private boolean isopenges;
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Filled only by the background task after a non-empty response, so a share tap before that
	 * sends a null "end" extra.
	 */
	private String end;
	private LayoutInflater mInflater;
	private View lxView;
	private Dialog lxDialog;

	@Override
	public int getResId() {
		return R.layout.more_setting;
	}

	@Override
	public void initView() {
		iv_back = (ImageView) view.findViewById(R.id.iv_publicback);
		// INVISIBLE rather than GONE keeps the arrow's space, so the title sits where it does on
		// pages that show the arrow.
		iv_back.setVisibility(View.INVISIBLE);
		tv_title = (TextView) view.findViewById(R.id.tv_publictitle);
		tv_title.setText(R.string.more);
		rl_more_tucao = (RelativeLayout) view.findViewById(R.id.rl_more_tucao);
		rl_more_lianxi = (RelativeLayout) view
				.findViewById(R.id.rl_more_chatus);
		rl_helpCenter = (RelativeLayout) view
				.findViewById(R.id.rl_more_helpcenter);
		rl_aboutus = (RelativeLayout) view.findViewById(R.id.rl_aboutus);
		rl_more_gonggao = (RelativeLayout) view
				.findViewById(R.id.rl_more_gonggao);
		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_more_setting);
		rl_share = (RelativeLayout) view.findViewById(R.id.rl_more_share);
		test = (Button) view.findViewById(R.id.test);
	}

	@Override
	public void initLogic() {
		// Without network the request never starts, and end stays unset for this fragment
		// instance.
		if (ZlqUtils.checkNetworkState(context)) {
			new getisLogin().execute("");
		} else {
			MyToast.showToast(context, "网络异常");
		}
	}

	@Override
	public void initEvent() {
		rl_more_tucao.setOnClickListener(this);
		rl_more_lianxi.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		rl_more_gonggao.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_helpCenter.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		test.setOnClickListener(this);
		isopenges = sp.getBoolean("isopenges", false);
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to one activity; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.rl_more_gonggao:
			Intent noticeintent = new Intent(getActivity(),
					Now_NoticeActivity.class);
			startActivity(noticeintent);
			break;
		case R.id.rl_more_tucao:
			startActivity(new Intent(getActivity(), TucaoActivity.class));
			break;
		case R.id.rl_more_helpcenter:
			startActivity(new Intent(getActivity(), HelpCenterActivity.class));
			break;
		case R.id.rl_aboutus:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.rl_more_chatus:
			startActivity(new Intent(getActivity(), ChatUsActivity.class));
			break;
		case R.id.rl_more_share:
			Intent intent = new Intent(context, InviteFriendActivity.class);
			intent.putExtra("end", end);
			startActivity(intent);
			break;
		case R.id.rl_more_setting:
			Intent lockIntet = new Intent(getActivity(), LockgesActivity.class);
			startActivity(lockIntet);
			break;
		case R.id.test:
			Intent test = new Intent(context, IndexActivity.class);
			startActivity(test);
			break;
		default:
			break;
		}
	}

	class getisLogin extends AsyncTask<String, String, String> {
		@Override
		protected synchronized  String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil
						.accessIntentByPost(
								"https://www.service.example/zfgtaiService/Product/User/showMyAccount",
								param);
				// A null or empty response skips the update entirely, so end and the stored
				// preference keep their earlier values.
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					Bundle bundle = new Bundle();
					bundle.putString("end", end);
					Message msg = new Message();
					msg.setData(bundle);
					// The value travels in a Message bundle so the preferences write runs in
					// handleMessage, on the thread the handler belongs to, rather than on the
					// worker thread.
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(context, "服务器或网络异常");
			}
			// The task reports "success" even after a caught exception; onPostExecute does not
			// branch on the result.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"ok".equals(end)) {
			}
		}
	}

	private void lxOnclick() {
		lxView = mInflater.inflate(R.layout.lxwm, null);
		lxDialog = new Dialog(getActivity(), R.style.DialogNoTitleDim);
		Window window = lxDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lxDialog.show();
		lxDialog.setContentView(lxView);
		lxDialog.setCanceledOnTouchOutside(false);
		Button bt_callme = (Button) lxView.findViewById(R.id.bt_callMe);
		bt_callme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + "400-000-0000"));
				MoreFragment.this.context.startActivity(intent);
			}
		});
		Button bt_goback = (Button) lxView.findViewById(R.id.bt_goback);
		bt_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lxDialog.dismiss();
			}
		});
	}

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates the
	 * fragment. It reads "end" back out of the bundle and stores it with commit, which writes
	 * synchronously and replaces any earlier value.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String end = msg.getData().getString("end");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("end", end);
			editor.commit();
			System.out.println(end);
		}
	};

	/** 获取版本号 */
	public String getVersion() {
		// Reads versionName from this app's own PackageInfo. It needs the fragment to be attached,
		// since getActivity supplies the PackageManager, and it returns "" if the lookup throws
		// NameNotFoundException.
		PackageManager pm = getActivity().getPackageManager();
		PackageInfo packInfo;
		String version="";
		try {
			packInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			version = packInfo.versionName; // 这里来获取版本名称
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 	return version;
	}
}
