/*
 * Hosts four bottom tabs (hot, product, find, mine) in one fragment container, plus a DragLayout
 * side menu with a login header and two entries that open other activities. onCreate binds the
 * views and stores update details from the launching intent, and may show an update dialog. It
 * then picks the starting tab from the "islogin" extra or from one-shot SharedPreferences flags,
 * and onNewIntent repeats that choice. The handle field receives messages that copy account data,
 * toggle or close the menu and set the login state in end. Accepting an update downloads the APK
 * to the cache directory and opens the installer.
 */
package com.dramelia.zfgtai.index.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.find.fragment.FindFragment;
import com.dramelia.zfgtai.index.fragment.HotFragment;
import com.dramelia.zfgtai.index.fragment.HotFragment3;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.more.activity.ChatUsActivity;
import com.dramelia.zfgtai.more.activity.TucaoActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.myAccount.fragment.MineFragment;
import com.dramelia.zfgtai.myAccount.fragment.MineFragment2;
import com.dramelia.zfgtai.product.fragment.ProductFragment_new;
import com.dramelia.zfgtai.utils.ActivityManager;
import com.dramelia.zfgtai.utils.AnimDialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.DragLayout;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set to the latest instance in onCreate and never cleared, so other classes can reach this
	 * activity statically.
	 */
	public static MainActivity instance;

	private HotFragment hotFragement;
	private ProductFragment_new productFragment;
	private FindFragment findFragment;
	private MineFragment2 myFragment;
	private HotFragment3 hotFragement3;
	private MineFragment myFragment1;

	private FragmentManager fm;

	private RelativeLayout iv_hot, iv_product, iv_my, iv_find;

	/**
	 * Time of the last back press that showed the exit toast. Because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long exitTime;
	public int status_height;
	public int height_layout1;
	public int height_layout2;

	public RelativeLayout common_layout1;
	
	private RelativeLayout common_layout2;

	/**
	 * Message codes for handle: 0 copies account data out of the mine fragment, 1 toggles the side
	 * menu, 2 stores the login state and 3 closes the menu.
	 */
	public final int USERINFO = 0;
	public final int TOGGLEMENU = 1;
	public final int ENDCHANGE = 2;
	protected final int CLOSEMENU = 3;
	private SharedPreferences preferences;
	private SharedPreferences prefer;

	private String extra;
	private String ext;

	public String version;
	private String apkUrl;
	public boolean isNewVersion;
	private ImageView iv_pic;
	private TextView tv_userName;
	private TextView tv_bym;
	private TextView tv_version;
	private String number;
	private SharedPreferences sp = null;
	private RelativeLayout rl_chatus;
	private RelativeLayout rl_sport;
	private RelativeLayout rl_top;
	private DragLayout dl;
	private Property property;
	// 银行卡信息
	private BankInfomation bankInfomation;

	/**
	 * The tab being shown: 1 hot, 2 product, 3 find, 4 mine. onClick compares against it, so
	 * tapping the current tab does not rebuild its fragment.
	 */
	private int tag = 1;

	private String description;

	/**
	 * Login state, set only by an ENDCHANGE message. A value of "ok" sends a tap on the menu
	 * header to PersonCenterActivity, and anything else, null included, sends it to LoginActivity.
	 */
	private String end;

	// SharedPreferences的存储
	SharedPreferences.Editor editor = null;
	String string_key = "string_key";
	String string_ccc = "string_ccc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupView();
		initListener();
		instance = this;
		// From API 19 the status bar is made translucent, so its height is measured first for
		// setCommonTopHeight to add to the top bars.
		if (Build.VERSION.SDK_INT >= 19) {
			status_height = getStatusBarHeight();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setCommonTopHeight();

		String islogin = getIntent().getStringExtra("islogin");

		// 升级得到数据

		isNewVersion = getIntent().getBooleanExtra("newVersion", false);
		apkUrl = getIntent().getStringExtra("apkUrl");
		version = getIntent().getStringExtra("version");
		description = getIntent().getStringExtra("description");

		// guide_activity is reset to "false" on every start. Update details are written only when
		// a version extra arrived, so earlier stored values survive otherwise.
		sp = getSharedPreferences("authorization", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor ed1 = sp.edit();
		ed1.putString("guide_activity", "false");
		if (version != null) {
			ed1.putString("version", version);
			ed1.putString("apkUrl", apkUrl);
			ed1.putString("description", description);
		}
		ed1.commit();
		if (isNewVersion) {
			showUpdateDialog();
		}

		// 登录成功跳转到“个人中心”，注册成功的跳转到“白拿理财”
		if ("login".equals(islogin)) {
			clickMy();
		} else if ("register".equals(islogin)) {
			clickProduct();
		} else {
			if (extra != null && extra.equals("string_value")) {
				clickProduct();// 白拿理财
				SharedPreferences.Editor editosr = preferences.edit();
				editosr.remove(string_key);
				editosr.commit();
			} else if (ext != null && ext.equals("string_ccc")) {
				clickProduct();// 跳转到白拿理财
				SharedPreferences.Editor editosr = prefer.edit();
				editosr.remove(string_ccc);
				editosr.commit();
			} else {
				clickHotFragment();// 默认显示热门
			}
		}
	}

	/**
	 * 侧滑菜单拖动时按登录状态刷新头像和用户名
	 */
	private void initListener() {
		dl.setDragListener(new DragLayout.DragListener() {
			public void onOpen() {
			}

			public void onDrag(float percent) {
				// Every drag step refreshes the header from the "end" and "phoneNumber" entries in
				// authorization, not from the end field. When logged in it shows the number passed
				// through ZlqUtils.secretNumber and the extra label; otherwise it shows a login
				// prompt.
				if("ok".equals(sp.getString("end", ""))){
					number = sp.getString("phoneNumber","");
					iv_pic.setBackgroundResource(R.drawable.ch_2);
					tv_userName.setText(ZlqUtils.secretNumber(number));
					tv_bym.setVisibility(View.VISIBLE);
				} else {
					iv_pic.setBackgroundResource(R.drawable.ch_3);
					tv_userName.setText("未登录,请登录");
					tv_bym.setVisibility(View.GONE);
				}
			}

			public void onClose() {
			}
		});
	}


	// 热门
	private void clickHotFragment() {
		// Closes the side menu and swaps in a freshly built HotFragment3. commitAllowingStateLoss
		// lets the swap run even after the activity's state was saved, as can happen from
		// onNewIntent.
		dl.setIsOpen(false);
		tag = 1;
		hotFragement3 = new HotFragment3();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, hotFragement3);
		fragmentTransaction.commitAllowingStateLoss();
		iv_hot.setSelected(true);
		iv_product.setSelected(false);
		iv_find.setSelected(false);
		iv_my.setSelected(false);

	}

	// 产品理财
	public void clickProduct() {
		dl.setIsOpen(false);
		tag = 2;
		// A new ProductFragment_new is built on every switch, so tab state is not kept between
		// visits. Plain commit() throws IllegalStateException if it runs after the state was
		// saved.
		productFragment = new ProductFragment_new();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, productFragment);
		fragmentTransaction.commit();
		iv_hot.setSelected(false);
		iv_product.setSelected(true);
		iv_find.setSelected(false);
		iv_my.setSelected(false);
	}

	// 发现
	public void clickFind() {
		tag = 3;
		findFragment = new FindFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, findFragment);
		fragmentTransaction.commit();
		iv_hot.setSelected(false);
		iv_product.setSelected(false);
		iv_find.setSelected(true);
		iv_my.setSelected(false);
	}

	// 个人中心
	private void clickMy() {
		tag = 4;
		myFragment = new MineFragment2();
		fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// The "mine" tag and the fm field set here are what the USERINFO handler uses to find this
		// fragment. Before the first clickMy, fm is null and USERINFO does nothing.
		fragmentTransaction.replace(R.id.fragment_content, myFragment, "mine");
		fragmentTransaction.commitAllowingStateLoss();
		iv_hot.setSelected(false);
		iv_product.setSelected(false);
		iv_find.setSelected(false);
		iv_my.setSelected(true);
	}

	public void onStop() {
		super.onStop();
	}

	private void setupView() {
		iv_hot = (RelativeLayout) findViewById(R.id.rl_hotBtn);
		iv_product = (RelativeLayout) findViewById(R.id.rl_productBtn);
		iv_my = (RelativeLayout) findViewById(R.id.rl_myBtn);
		iv_find = (RelativeLayout) findViewById(R.id.rl_findBtn);
		common_layout2 = (RelativeLayout) findViewById(R.id.common_layout2);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_userName = (TextView) findViewById(R.id.tv_main_username);
		tv_bym = (TextView) findViewById(R.id.tv_bymuser);
		tv_version = (TextView) findViewById(R.id.tv_main_version);
		rl_chatus = (RelativeLayout) findViewById(R.id.rl_main_chatus);
		rl_sport = (RelativeLayout) findViewById(R.id.rl_main_sport);
		rl_top = (RelativeLayout) findViewById(R.id.rl_status);
		dl = (DragLayout) findViewById(R.id.dl);
		// Shows the package version name with a V in front, e.g. "1.2" becomes "V1.2", or just "V"
		// if the lookup failed.
		tv_version.setText("V" + getVersion());

		iv_hot.setOnClickListener(this);
		iv_product.setOnClickListener(this);
		iv_my.setOnClickListener(this);
		iv_find.setOnClickListener(this);
		rl_chatus.setOnClickListener(this);
		rl_sport.setOnClickListener(this);
		rl_top.setOnClickListener(this);

		// One-shot flag: when "ssss" holds string_value, the product tab opens and the key is
		// removed, so the next start shows the hot tab again.
		preferences = getSharedPreferences("ssss",
				android.content.Context.MODE_PRIVATE);
		extra = preferences.getString(string_key, "default_value");
		if (extra != null && extra.equals("string_value")) {
			clickProduct();
			SharedPreferences.Editor editosr = preferences.edit();
			editosr.remove(string_key);
			editosr.commit();
		} else {
			clickHotFragment();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_hotBtn:
			if (tag != 1) {
				clickHotFragment();
			}
			break;
		case R.id.rl_productBtn:
			if (tag != 2) {
				clickProduct();
			}
			break;
		case R.id.rl_findBtn:
			if (tag != 3) {
				clickFind();
			}
			break;
		case R.id.rl_myBtn:
			if (tag != 4) {
				clickMy();
			}
			break;
		case R.id.rl_status:
			sendCloseMenuMsg();
			if ("ok".equals(end)) {
				Intent zhszIntent = new Intent(this,
						PersonCenterActivity.class);
				Bundle bun = new Bundle();
				bun.putString("username", number);
				// These hold whatever the last USERINFO message copied, and stay null if it never
				// ran.
				bun.putSerializable("bankInfomation", bankInfomation);
				bun.putSerializable("property", property);
				zhszIntent.putExtras(bun);
				startActivity(zhszIntent);
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.rl_main_chatus:
			sendCloseMenuMsg();
			startActivity(new Intent(this, ChatUsActivity.class));
			break;
		case R.id.rl_main_sport:
			sendCloseMenuMsg();
			startActivity(new Intent(this, TucaoActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Menu actions close the drawer 1000 ms after the tap, while the chosen activity is being
	 * opened.
	 */
	private void sendCloseMenuMsg() {
		Message msg = Message.obtain();
		msg.what = CLOSEMENU;
		handle.sendMessageDelayed(msg, 1000);
	}

	public Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Casts the tagged fragment to MineFragment2. Only clickMy adds a fragment with the
			// tag "mine".
			case USERINFO:
				MineFragment2 mine = null;
				if (fm != null) {
					mine = (MineFragment2) fm.findFragmentByTag("mine");
				}
				if (mine != null) {
					property = mine.getProperty();
					bankInfomation = mine.getBankInfomation();
				}
				break;
			case TOGGLEMENU:
				dl.toggle();
				break;
			case ENDCHANGE:
				end = msg.obj.toString();
				break;
			case CLOSEMENU:
				dl.close();
				break;

			default:
				break;
			}
		};
	};

	// 退出功能
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Double-press exit. For example, presses at 10 000 ms and 11 500 ms exit, while a
			// second press at 12 500 ms only shows the toast again and restarts the 2 s window.
			// Exiting finishes this activity, calls ActivityManager's exit and kills the process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				ActivityManager.getInstance().exit();

				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 如果有新版本时的全局提示声明
	protected void showUpdateDialog() {
		// 下载对话框
		View view = View.inflate(MainActivity.this, R.layout.new_version_remind, null);
		// Touching outside does not close the dialog. Only the two buttons close it, and the
		// update button also starts the download.
		final AnimDialogUtils dialog = new AnimDialogUtils(MainActivity.this);
		dialog.showDialog(view, 1, 3, R.style.dialogWindowAnim);
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不消失

		TextView tv_version = (TextView) view.findViewById(R.id.tv_new_version);
		TextView tv_description = (TextView) view.findViewById(R.id.tv_new_description);
		Button bt_update = (Button) view.findViewById(R.id.bt_main_update);
		Button bt_cancle = (Button) view.findViewById(R.id.bt_main_cancle);

		tv_version.setText(version);
		tv_description.setText(description);
		// 立即更新
		bt_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				downLoadApk();
			}
		});
		// 取消
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 下载APK任务
	protected void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setTitle("正在下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		FinalHttp fh = new FinalHttp();
		// A null or empty apkUrl skips the download and shows only the error toast.
		if (!TextUtils.isEmpty(apkUrl)) {
			// 参数：下载地址、保存路径、回调函数
			fh.download(apkUrl, new File(getCacheDir(), "temp.apk").getAbsolutePath(), new AjaxCallBack<File>() {
				@Override
				public void onSuccess(File t) {
					pd.dismiss(); // 结束掉进度条对话框
					// A missing file, or one for which ZlqUtils.isSignedLikeThisApp returns false,
					// is deleted and reported as an error, and no install starts.
					if (t == null || !ZlqUtils.isSignedLikeThisApp(MainActivity.this, t)) {
						if (t != null) {
							t.delete();
						}
						MyToast.showToast(MainActivity.this, "出错了");
						super.onSuccess(t);
						return;
					}
					// 私有缓存目录中的安装包须对安装程序可读
					t.setReadable(true, false);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory("android.intent.category.DEFAULT");
					// A VIEW intent with the package-archive MIME type and a file Uri hands the
					// APK to the system installer.
					intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
					startActivity(intent);
					finish();
					super.onSuccess(t);
				}

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					pd.dismiss();
					MyToast.showToast(MainActivity.this, "出错了");
				}

				public void onFailure(Throwable t, String strMsg) {
					pd.dismiss();
					MyToast.showToast(MainActivity.this, "出错了");
				}

				@Override
				public void onLoading(long count, long current) {
					pd.setMax((int) count);
					pd.setProgress((int) current);
					super.onLoading(count, current);
				}
			});
		} else {
			MyToast.showToast(this, "出错了");
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the framework dimen status_bar_height. If it is missing, the id is 0 and the
		// method returns 0, leaving the top bars at their base height.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void setCommonTopHeight() {
		// Below API 19 nothing changes. Each non-null bar gets 45 dp plus the status bar height;
		// for example, 45 dp at 135 px plus a 75 px bar gives 210 px. The public common_layout1 is
		// skipped while it is null.
		if (Build.VERSION.SDK_INT >= 19) {
			if (common_layout1 != null) {
				height_layout1 = ZlqUtils.dip2px(MainActivity.this, 45f);
				ViewGroup.LayoutParams lp1 = common_layout1.getLayoutParams();
				lp1.height = status_height + height_layout1;
				common_layout1.setLayoutParams(lp1);
			}
			if (common_layout2 != null) {
				height_layout2 = ZlqUtils.dip2px(MainActivity.this, 45f);
				ViewGroup.LayoutParams lp2 = common_layout2.getLayoutParams();
				lp2.height = status_height + height_layout2;
				common_layout2.setLayoutParams(lp2);
			}
		}
	}

	/**
	 * 返回当前程序版本名
	 */
	public String getVersion() {
		String versionName = "";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packInfo;
			// If the package lookup fails, the version name stays the empty string.
			packInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 登录成功跳转到“个人中心”，注册成功的跳转到“白拿理财”
		String islogin = intent.getStringExtra("islogin");
		// Routes the same way as onCreate, but rereads both flag files here. When the ccc flag
		// equals string_valuec, it opens the mine tab. Each matched flag is removed so it takes
		// effect once.
		if ("login".equals(islogin)) {
			clickMy();
		} else if ("register".equals(islogin)) {
			clickProduct();
		} else {

			preferences = getSharedPreferences("ssss", android.content.Context.MODE_PRIVATE);
			extra = preferences.getString(string_key, "default_value");
			prefer = getSharedPreferences("ccc", android.content.Context.MODE_PRIVATE);
			ext = prefer.getString(string_ccc, "default_value");
			if (extra != null && extra.equals("string_value")) {
				clickProduct();// 白拿理财
				SharedPreferences.Editor editosr = preferences.edit();
				editosr.remove(string_key);
				editosr.commit();
			} else if (ext != null && ext.equals("string_valuec")) {
				clickMy();
				SharedPreferences.Editor editosr = prefer.edit();
				editosr.remove(string_ccc);
				editosr.commit();
			} else {
				clickHotFragment();// 默认显示热门
			}

		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	

}
