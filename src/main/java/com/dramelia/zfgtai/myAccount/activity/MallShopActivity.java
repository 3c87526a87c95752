/*
 * Shows a points mall screen with a banner carousel, the user's points and level, and product
 * tabs. onCreate binds the views and, if the network is up, starts MyMallAsyncTask. Its background
 * step fills shared fields (end, message, isSignIn, totalPoint, level, alllist, bannerList), which
 * onPostExecute and later taps read. onPostExecute builds the auto-scrolling banner pager with
 * dots, splits products into list2 and list3, loads the full list into a MallAllFrgament, and
 * toggles the header views by the end status. The sign-in button runs signAsyncTask, and a Timer
 * task later hides the sign-in tip through the handler.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.adapter.ChildViewPager;
import com.dramelia.zfgtai.index.adapter.NewsPagerAdapter;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.domain.Banner;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.myAccount.fragment.MallAllFrgament;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClassName:  MallShopActivity
 * Description:  喵商城
 */

public class MallShopActivity extends FragmentActivity implements View.OnClickListener {

    //  线段
    private ImageView mall_line;

    //  喵商城页面上的三个按钮对应的ImageView
    private ImageView mall_iv_all, mall_iv_coupon, mall_iv_other;

    //  筛选集合
    private List<MallProduct> list2 = new ArrayList<>();

    //  筛选集合
    private List<MallProduct> list3 = new ArrayList<>();

    //  提示先登录的TextView
    private TextView mall_tv_nologin;

    //  全部
    private MallAllFrgament mallAllFrgament;

    //  点击时间
    private long lastClick;

    /**
     * Container whose content clickAll, clickCoupon and clickOther replace with a new fragment; it
     * is hidden when there is no network or end is "error".
     */
    private FrameLayout mall_fragment;

    //  标题
    private TextView tv_publictitle;

    //  返回按钮
    private ImageView iv_publicback;

    //  弹窗依附的布局
    private LinearLayout ll_po;

    //  签到提示语
    private String note;

    //  签到对应的请求结果
    private String isSignIn;

    //  规则说明PopupWindow
    private View popView;

    /**
     * Full-screen rules popup, built once in onCreate, shown by showPw and dismissed by closePop
     * or by a touch outside it.
     */
    private PopupWindow pw;

    //  规则弹框关闭按钮
    private ImageView iv_delete;

    //  轮播图默认图片
    private Bitmap headbitmap;

    //  图片
    private FinalBitmap fb;

    /**
     * Banner pager; its adapter is set the first time banners arrive, and both the page listener
     * and initRunnable move through its pages.
     */
    private ChildViewPager galleryViewPager;

    /**
     * Holds one indicator dot per banner image and is emptied in onPreExecute before each load.
     */
    private ViewGroup group;

    /**
     * Indicator views that onPageSelected indexes by page position modulo images.size().
     */
    private ArrayList<View> dots = new ArrayList<>();

    /**
     * Banner ImageViews, and the same list instance that is passed to NewsPagerAdapter.
     */
    private ArrayList<ImageView> images = new ArrayList<>();

    //  上一次选中的位置
    private int oldposition = 0;

    /**
     * Delay in milliseconds between automatic banner advances, so a new page shows every 5
     * seconds.
     */
    private static final int TIME = 5000;

    /**
     * Created only once; later loads call notifyDataSetChanged on it instead of setting a new
     * adapter.
     */
    private NewsPagerAdapter pageadapter;

    /**
     * Auto-scroll step that re-posts itself on handler; onDestroy removes it together with every
     * other pending handler message.
     */
    private Runnable viewpagerRunnable;

    //  我的妙币
    private TextView mall_mymiaobi;

    //  我的等级
    private ImageView mall_mylevel;

    //  签到
    private TextView tv_publictv;

    //  本页所有的商城数据
    private List<MallProduct> alllist = new ArrayList<>();

    //  本页所有的Banner数据
    private List<Banner> bannerList = new ArrayList<>();

    //  本页轮播图所有的数据
    private List<String> imageUrls = new ArrayList<>();

    private List<String> banerUrls = new ArrayList<>();

    //  end的值
    private String end;

    //  会员等级级别
    private String level;

    //  上下文
    private Context context;

    //  登录名称
    private TextView mall_tv_name;

    //  登录用户名
    private String username;

    //  授权
    private SharedPreferences sp = null;

    /**
     * Raw response of the product list request, holding the keys end, message, isSignIn,
     * totalPoint, level, list and bannerList.
     */
    private Map<String, Object> map = new HashMap<>();

    //  整个页面的ScrollView
    private ScrollView sc;

    //  我的妙币字样
    private TextView mall_wdmb;

    /**
     * Point balance, set from the list response, the sign-in response or onActivityResult. It may
     * be null, so clickAll and the sign-in result reset it to 0 when CommonUtil.isNullAndEmpty
     * reports it empty, before it is unboxed.
     */
    private Integer totalPoint;

    //  我的妙币
    private RelativeLayout mall_rl_mymiaobi;

    //  我的等级
    private RelativeLayout mall_rl_mylevel;

    //  兑换记录
    private ImageView mall_iv_wddh;

    //  中间提示（签到成功或是签到失败的给位置动画）
    private TextView mall_tv_signtishi;

    /**
     * Server message from the list response, shown as a toast when a tap on the points or records
     * view finds end is not ok, noData or noLogin.
     */
    private String message;

    /**
     * Failure image, shown in place of the product fragment when the network check fails or end is
     * "error".
     */
    private ImageView iv_faild;

    //  带有标题的RelativeLayout
    private RelativeLayout common_layout1;

    /**
     * One Timer shared by the delayed tip-hiding tasks; onDestroy cancels it, and Timer.schedule
     * throws IllegalStateException after cancel.
     */
    private Timer timer;

    /**
     * Loaded in onCreate and played on popView each time the rules popup opens.
     */
    private Animation scaleAnimation;

    /**
     * Raw response of the sign-in request; signAsyncTask reads end, note and totalPoint from it.
     */
    private Map<String, Object> signmap = new HashMap<>();

    //  修改我的妙币
    public static final int REQUEST_CODE = 1;

    //  修改我的妙币
    public static final int CANCEL_CODE = 2;

    /**
     * Order matters: init must bind the views before initStatusHeight, processLogic and the
     * offline branch touch them, and timer must exist before any tip is scheduled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_index);
        context = this;
        // Preferences file that supplies phoneNumber, which processLogic reads as the displayed
        // user name.
        sp = getSharedPreferences("authorization", MODE_PRIVATE);
        fb = FinalBitmap.create(context);
        timer = new Timer();
        //  初始化
        init();
        //  判断是否需要设置状态栏的高度
        initStatusHeight();
        //  处理逻辑
        processLogic();
        scaleAnimation = AnimationUtils.loadAnimation(MallShopActivity.this, R.anim.scaleanim);
        //  规则的弹窗
        popView = View.inflate(context, R.layout.popview_yqgz, null);
        // The popup covers the whole window, so its layout supplies the dimmed area and the close
        // button.
        pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background is what lets setOutsideTouchable dismiss the window on older
        // Android versions; the transparent ColorDrawable set next replaces this one.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iv_delete = (ImageView) popView.findViewById(R.id.iv_delete);
        LinearLayout ll_shuoming = (LinearLayout) popView.findViewById(R.id.ll_shuoming);
        // Background of the rules explanation area inside the popup.
        ll_shuoming.setBackgroundResource(R.drawable.text_vip1);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePop();
            }
        });
        // Offline at start: no request is made, so every response-derived field keeps its default
        // and only the failure image is shown.
        if (!ZlqUtils.checkNetworkState(context)) {
            MyToast.showToast(context, "服务器或网络错误");
            iv_faild.setVisibility(View.VISIBLE);
            mall_fragment.setVisibility(View.GONE);
        } else {
            // Network work runs on a background thread; every view update happens later in
            // onPostExecute on the UI thread.
            new MyMallAsyncTask().execute("");
        }

    }

    //  初始化
    private void init() {
        // Binds every view this activity uses and routes their taps to onClick; it must run after
        // setContentView, or findViewById returns null.
        mall_iv_all = (ImageView) findViewById(R.id.mall_iv_all);
        ll_po = (LinearLayout) findViewById(R.id.ll_po);
        iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
        mall_iv_coupon = (ImageView) findViewById(R.id.mall_iv_coupon);
        mall_iv_other = (ImageView) findViewById(R.id.mall_iv_other);
        mall_iv_wddh = (ImageView) findViewById(R.id.mall_iv_wddh);
        mall_mylevel = (ImageView) findViewById(R.id.mall_mylevel);
        mall_line = (ImageView) findViewById(R.id.mall_line);
        iv_faild = (ImageView) findViewById(R.id.iv_faild);
        mall_fragment = (FrameLayout) findViewById(R.id.mall_fragment);
        group = (ViewGroup) findViewById(R.id.mall_viewGroup);
        galleryViewPager = (ChildViewPager) findViewById(R.id.news_group_vp);
        mall_wdmb = (TextView) findViewById(R.id.mall_wdmb);
        mall_mymiaobi = (TextView) findViewById(R.id.mall_mymiaobi);
        mall_tv_name = (TextView) findViewById(R.id.mall_tv_name);
        mall_tv_signtishi = (TextView) findViewById(R.id.mall_tv_signtishi);
        tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
        mall_tv_nologin = (TextView) findViewById(R.id.mall_tv_nologin);
        mall_rl_mylevel = (RelativeLayout) findViewById(R.id.mall_rl_mylevel);
        mall_rl_mymiaobi = (RelativeLayout) findViewById(R.id.mall_rl_mymiaobi);
        common_layout1 = (RelativeLayout) findViewById(R.id.common_layout1);
        tv_publictitle.setText("喵商城");
        tv_publictv = (TextView) findViewById(R.id.tv_publictv);
        tv_publictv.setText("签到");
        tv_publictv.setVisibility(View.VISIBLE);
        sc = (ScrollView) findViewById(R.id.sc);
        // Starts the page scrolled to the top.
        sc.smoothScrollTo(0, 0);

        mall_iv_all.setOnClickListener(this);
        mall_iv_coupon.setOnClickListener(this);
        mall_iv_other.setOnClickListener(this);
        mall_iv_wddh.setOnClickListener(this);
        mall_wdmb.setOnClickListener(this);
        iv_publicback.setOnClickListener(this);
        tv_publictv.setOnClickListener(this);
        mall_mylevel.setOnClickListener(this);
        mall_rl_mylevel.setOnClickListener(this);
        mall_rl_mymiaobi.setOnClickListener(this);
        mall_tv_nologin.setOnClickListener(this);
    }

    /**
     * On API 19 and above the status bar becomes translucent and content draws under it, so the
     * title bar grows by the status bar height to keep its contents visible, e.g. a 48 px bar with
     * a 24 px status bar becomes 72 px.
     */
    private void initStatusHeight() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Measured on every API level but applied only on 19 and above, matching the flag set
        // above.
        int statusHeight = ZlqUtils.getStatusBarHeight(MallShopActivity.this);
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) common_layout1.getLayoutParams();
            mlp.height = mlp.height + statusHeight;
            common_layout1.setLayoutParams(mlp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending auto-scroll runnable and any queued hide message, then cancels the
        // timer so no scheduled task fires after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        super.onDestroy();
    }

    //  接收其他页面的返回数据(修改数据)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for REQUEST_CODE that carries MallChangeNowActivity.RESULT_CODE updates
        // the balance; data must be non-null, and its "totalPoint" extra is a string that must
        // parse as an int, e.g. "120" shows 120, while non-numeric text throws
        // NumberFormatException.
        if (requestCode == REQUEST_CODE && resultCode == MallChangeNowActivity.RESULT_CODE) {
            Bundle extras = data.getExtras();
            totalPoint = Integer.parseInt(extras.getString("totalPoint"));
            if (!"".equals(totalPoint)) {
                mall_mymiaobi.setText(totalPoint + "");
            }
        }
    }

    //  处理逻辑
    private void processLogic() {
        // Defaults to an empty name when no phone number was stored.
        username = sp.getString("phoneNumber", "");
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo maps any page position onto a dot, e.g. with 3 images position 4
                // highlights dot 1, and the previously selected dot is reset.
                dots.get(position % images.size()).setBackgroundResource(
                        R.drawable.page_indicator_focused);
                dots.get(oldposition % images.size()).setBackgroundResource(
                        R.drawable.page_indicator_unfocused);
                oldposition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // When scrolling settles on the last page the pager jumps back to page 0, so swiping
            // past the end wraps around to the start.
            @Override
            public void onPageScrollStateChanged(int arg0) {
                boolean istap = false;
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (galleryViewPager.getCurrentItem() == galleryViewPager.getAdapter()
                                .getCount() - 1
                                && !istap) {
                            galleryViewPager.setCurrentItem(0);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
        galleryViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
            }
        });
    }

    //  选择等级
    private void setLevel() {
        // Maps level "1" to "6" to the matching VIP icon; any other value, null included, shows
        // the unranked icon. It is called only when end is "ok", the only case in which level is
        // read.
        if ("1".equals(level)) {
            mall_mylevel.setBackgroundResource(R.drawable.vip_icon1);
        } else if ("2".equals(level)) {
            mall_mylevel.setBackgroundResource(R.drawable.vip_icon2);
        } else if ("3".equals(level)) {
            mall_mylevel.setBackgroundResource(R.drawable.vip_icon3);
        } else if ("4".equals(level)) {
            mall_mylevel.setBackgroundResource(R.drawable.vip_icon4);
        } else if ("5".equals(level)) {
            mall_mylevel.setBackgroundResource(R.drawable.vip_icon5);
        } else if ("6".equals(level)) {
            mall_mylevel.setBackgroundResource(R.drawable.vip_icon6);
        } else {
            mall_mylevel.setBackgroundResource(R.drawable.vip_icon_un);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publicback:
                finish();
                break;
            case R.id.tv_publictv:
                //  整个ScrollView滚动到顶部
                sc.scrollTo(0, 0);
                //  避免快速点击
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络异常，请查看网络");
                    return;
                }
                // isSignIn is "ok" when the list response said so or after a successful sign-in,
                // so the tip repeats that sign-in is done without a new request; a Timer task
                // posts message 1 after 4000 ms to hide it.
                if ("ok".equals(isSignIn)) {
                    try {
                        mall_tv_signtishi.setText("您今日已完成签到");
                        mall_tv_signtishi.setVisibility(View.VISIBLE);
                        ZlqUtils.jianbian(context, mall_tv_signtishi);
                        TimerTask task = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                        timer.schedule(task, 4000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("noLogin".equals(end)) {
                    MyToast.showToast(context, "请先登录");
                } else {
                    // Otherwise the server is asked to record today's sign-in, and the result is
                    // shown in signAsyncTask.onPostExecute.
                    new signAsyncTask().execute("");
                }
                break;
            case R.id.mall_tv_nologin:
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络异常，请查看网络");
                    return;
                }
                // Only the not-logged-in state opens login; finish() removes this screen so it is
                // not left under the login screen.
                if ("noLogin".equals(end)) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
                break;
            case R.id.mall_rl_mylevel:
                // Opens the full-screen rules popup anchored at the bottom center of ll_po with no
                // offset.
                showPw(ll_po, 0, 0);
                break;
            case R.id.mall_rl_mymiaobi:
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络异常，请查看网络");
                    return;
                }
                // "ok" and "noData" both mean a logged-in user, so points details open; "noLogin"
                // sends the user to login, and any other status shows the server message if there
                // is one.
                if ("ok".equals(end) || "noData".equals(end)) {
                    Intent intent2 = new Intent(MallShopActivity.this,
                            MallMyMiaoBActivity.class);
                    startActivity(intent2);
                } else if ("noLogin".equals(end)) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        MyToast.showToast(context, message);
                    }
                }
                break;
            case R.id.mall_iv_wddh:
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络异常，请查看网络");
                    return;
                }
                if ("ok".equals(end) || "noData".equals(end)) {
                    Intent intent1 = new Intent(MallShopActivity.this,
                            MallMychangeActivity.class);
                    startActivity(intent1);
                } else if ("noLogin".equals(end)) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    // Unlike the points branch, this branch leaves this activity on the stack
                    // under the login screen.
                    startActivity(loginIntent);
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        MyToast.showToast(context, message);
                    }
                }
                break;
            case R.id.mall_iv_all:
                // Each tab tap rebuilds the fragment from the matching list; no new request is
                // made.
                avoidQuickClick();
                clickAll();
                break;
            case R.id.mall_iv_coupon:
                avoidQuickClick();
                clickCoupon();
                break;
            case R.id.mall_iv_other:
                avoidQuickClick();
                clickOther();
                break;
            default:
                break;
        }
    }

    //  防止快速点击的方法
    private void avoidQuickClick() {
        // lastClick is refreshed only when more than 2000 ms have passed since it was last set,
        // e.g. set at 10000, a tap at 11500 leaves it and one at 12500 resets it.
        long time = System.currentTimeMillis() - lastClick;
        if (time > 2000) {
            lastClick = System.currentTimeMillis();
        }
    }

    //  点击全部
    private void clickAll() {
        // A new fragment replaces the old one on each call and gets the full product list plus end
        // and level. totalPoint is added only for "ok" and defaults to 0 so putInt does not unbox
        // null. commitAllowingStateLoss lets this run from onPostExecute even after the activity
        // state was saved, without IllegalStateException.
        mallAllFrgament = null;
        mallAllFrgament = new MallAllFrgament();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mall_fragment, mallAllFrgament);
        Bundle bundle = new Bundle();
        // ArrayList implements Serializable, so the cast succeeds for these fields.
        bundle.putSerializable("list", (Serializable) alllist);
        bundle.putString("end", end);
        bundle.putString("level", level);
        if ("ok".equals(end)) {
            if (CommonUtil.isNullAndEmpty(totalPoint)) {
                totalPoint = 0;
            }
            bundle.putInt("totalPoint", totalPoint);
        }
        mallAllFrgament.setArguments(bundle);
        fragmentTransaction.commitAllowingStateLoss();
        mall_iv_all.setSelected(true);
        mall_iv_coupon.setSelected(false);
        mall_iv_other.setSelected(false);
    }

    //  点击优惠券
    private void clickCoupon() {
        // Same steps as clickAll but with list2, the products whose type is "2", and with the
        // coupon tab marked selected.
        mallAllFrgament = null;
        mallAllFrgament = new MallAllFrgament();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mall_fragment, mallAllFrgament);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list2);
        bundle.putString("end", end);
        bundle.putString("level", level);
        if ("ok".equals(end)) {
            bundle.putInt("totalPoint", totalPoint);
        }
        mallAllFrgament.setArguments(bundle);
        fragmentTransaction.commitAllowingStateLoss();
        mall_iv_all.setSelected(false);
        mall_iv_coupon.setSelected(true);
        mall_iv_other.setSelected(false);
    }

    //  点击其他
    private void clickOther() {
        // Same steps as clickAll but with list3, every product whose type is not "2", null type
        // included.
        mallAllFrgament = null;
        mallAllFrgament = new MallAllFrgament();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mall_fragment, mallAllFrgament);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list3);
        bundle.putString("end", end);
        bundle.putString("level", level);
        if ("ok".equals(end)) {
            bundle.putInt("totalPoint", totalPoint);
        }
        mallAllFrgament.setArguments(bundle);
        fragmentTransaction.commitAllowingStateLoss();
        mall_iv_all.setSelected(false);
        mall_iv_coupon.setSelected(false);
        mall_iv_other.setSelected(true);

    }

    //  显示规则页面（PopupWindow）
    private void showPw(View parent, int x, int y) {
        // Shows the popup and plays the scale animation on its content each time.
        pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
        popView.startAnimation(scaleAnimation);
    }

    //  关闭规则页面（PopupWindow）
    private void closePop() {
        // Guards against dismissing a popup that is not showing.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
    }

    public void initRunnable() {
        // Each run advances one page and wraps to 0 at the adapter count, e.g. with 3 pages
        // 0→1→2→0, then re-posts itself after TIME ms, so the loop lasts until onDestroy removes
        // it.
        viewpagerRunnable = new Runnable() {
            @Override
            public synchronized void run() {
                int nowIndex = galleryViewPager.getCurrentItem();
                int count = galleryViewPager.getAdapter().getCount();
                if (nowIndex + 1 >= count) {
                    galleryViewPager.setCurrentItem(0);
                } else {
                    galleryViewPager.setCurrentItem(nowIndex + 1);
                }
                handler.postDelayed(viewpagerRunnable, TIME);
            }
        };
        handler.postDelayed(viewpagerRunnable, TIME);
    }


    //--------------------------------------------------网络请求-------------------------------------------------------

    //  获得喵商城列表的AsyncTask
    class MyMallAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alllist.clear();
            list2.clear();
            list3.clear();
            images.clear();
            bannerList.clear();
            imageUrls.clear();
            group.removeAllViews();
        }

        @Override
        synchronized protected String doInBackground(String... params) {
            String result = "success";
            Map<String, Object> values = new HashMap<String, Object>();
            Map<String, Object> param = new HashMap<String, Object>();
            values.put("authorization", CommonUtil.getauthorization(context));
            values.put("pageSize", 50);
            values.put("currentPage", 1);
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                map = CommonUtil.accessIntentByPost("https://www.mallservice.example/service/Product/findMProductList", param);
                System.out.println(map);
                if (map != null && map.size() > 0) {
                    end = (String) map.get("end");
                    message = (String) map.get("message");
                    isSignIn = (String) map.get("isSignIn");
                    totalPoint = (Integer) map.get("totalPoint");
                    Object obj = map.get("list");
                    Object bannerObj = map.get("bannerList");
                    if ("ok".equals(end)) {
                        // level is read only for "ok"; a missing value throws
                        // NullPointerException, which the catch below absorbs.
                        level = map.get("level").toString();
                    }
                    JSONArray jsons;
                    if (obj != null) {
                        // The value is turned back into text and re-parsed, so it may be either a
                        // JSON array object or its string form.
                        jsons = new JSONArray(obj.toString());
                        Gson gson = new Gson();
                        if (jsons != null && jsons.length() > 0) {
                            // Walks the array from last to first, e.g. [a, b, c] is added as c, b,
                            // a; alllist is then sorted by index, but bannerList keeps this
                            // reversed order.
                            for (int i = jsons.length() - 1; i >= 0; i--) {
                                JSONObject json = new JSONObject(jsons.get(i).toString());
                                MallProduct mallProduct = gson.fromJson(json.toString(), MallProduct.class);
                                alllist.add(mallProduct);
                            }
                        }
                    }
                    // Banner items are parsed the same way into Banner objects; alllist is then
                    // sorted ascending by each product's index with MyComparator.
                    if (bannerObj != null) {
                        jsons = new JSONArray(bannerObj.toString());
                        Gson gson = new Gson();
                        if (jsons != null && jsons.length() > 0) {
                            for (int i = jsons.length() - 1; i >= 0; i--) {
                                JSONObject json = new JSONObject(jsons.get(i).toString());
                                Banner banner = gson.fromJson(json.toString(), Banner.class);
                                bannerList.add(banner);
                            }
                        }
                    }
                    //  按商品的index排序
                    Collections.sort(alllist, new MyComparator());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Builds the banner views and dots, splits the products into the tab lists, fills the
            // fragment, and only then applies the login state to the header.
            super.onPostExecute(result);
            //  Banner广告
            if (bannerList.size() > 0) {
                //  获取所有图片路径
                for (int i = 0; i < bannerList.size(); i++) {
                    // imageUrls takes each banner's image URL, and banerUrls takes each banner's
                    // HdUrl at the same position.
                    imageUrls.add(bannerList.get(i).getImgURL());
                    banerUrls.add(bannerList.get(i).getHdUrl());
                    System.out.println("imageUrls长度为：" + imageUrls.size());
                }
                for (int i = 0; i < imageUrls.size(); i++) {
                    ImageView image = new ImageView(context);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    // FinalBitmap loads each URL into its ImageView, passing headbitmap as the
                    // default image.
                    fb.display(image, imageUrls.get(i), headbitmap);
                    images.add(image);
                }
                // 设置Page页和数量适配器
                if (pageadapter == null) {
                    // Created on the first load only; a later load reuses the adapter and just
                    // notifies it of the change.
                    pageadapter = new NewsPagerAdapter(images);
                    // 设置适配器
                    galleryViewPager.setAdapter(pageadapter);
                } else {
                    pageadapter.notifyDataSetChanged();
                }
                // 添加指示点
                for (int i = 0; i < images.size(); i++) {
                    android.widget.LinearLayout.LayoutParams margin = new android.widget.LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each dot after the first is spaced 10 px from the previous one, and dot 0
                    // starts highlighted to match page 0.
                    margin.setMargins(10, 0, 0, 0);
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(10,
                            10));
                    dots.add(imageView);
                    if (i == 0) {
                        //  默认选中第一张图片
                        dots.get(i).setBackgroundResource(
                                R.drawable.page_indicator_focused);
                    } else {
                        dots.get(i).setBackgroundResource(
                                R.drawable.page_indicator_unfocused);
                    }
                    // 添加点
                    group.addView(dots.get(i), margin);
                }
                // Auto-scroll starts only when at least one banner arrived, because the runnable
                // reads the pager's adapter.
                initRunnable();
            }

            // Type "2" goes to list2 for the coupon tab; every other type, null included, goes to
            // list3.
            for (MallProduct mallProduct : alllist) {
                if ("2".equals(mallProduct.getType())) {
                    list2.add(mallProduct);
                } else {
                    list3.add(mallProduct);
                }
            }
            System.out.println(list2.size());
            //  初始化fragment和将数据集合传递下去
            clickAll();
            // The status from the server picks the header state: "ok" shows level, points and
            // name; "noLogin" hides the user-only views and shows the login prompt; "error" also
            // hides the products and shows the failure image; "noData" shows points and name.
            if ("ok".equals(end)) {
                setLevel();
                mall_tv_nologin.setVisibility(View.GONE);
                mall_mymiaobi.setText(String.valueOf(totalPoint) + "");
                mall_tv_name.setText(username);
                iv_faild.setVisibility(View.GONE);
                mall_fragment.setVisibility(View.VISIBLE);
            } else if ("noLogin".equals(end)) {
                mall_tv_nologin.setVisibility(View.VISIBLE);
                mall_wdmb.setVisibility(View.GONE);
                mall_line.setVisibility(View.GONE);
                mall_mylevel.setVisibility(View.GONE);
                mall_mymiaobi.setVisibility(View.GONE);
                mall_iv_wddh.setVisibility(View.GONE);
                mall_tv_name.setVisibility(View.GONE);
                mall_mymiaobi.setText("0");
            } else if ("error".equals(end)) {
                MyToast.showToast(context, "服务器或网络错误");
                mall_tv_nologin.setVisibility(View.VISIBLE);
                mall_mylevel.setVisibility(View.GONE);
                mall_line.setVisibility(View.GONE);
                mall_wdmb.setVisibility(View.GONE);
                mall_mymiaobi.setVisibility(View.GONE);
                mall_iv_wddh.setVisibility(View.GONE);
                iv_faild.setVisibility(View.VISIBLE);
                mall_tv_name.setVisibility(View.GONE);
                mall_fragment.setVisibility(View.GONE);
            } else if ("noData".equals(end)) {
                mall_tv_nologin.setVisibility(View.GONE);
                mall_mymiaobi.setText(String.valueOf(totalPoint) + "");
                mall_tv_name.setText(username);
                iv_faild.setVisibility(View.GONE);
            }
        }
    }



    //  签到网络请求（AsyncTask）
    class signAsyncTask extends AsyncTask<String, String, String> {

        @Override
        synchronized protected String doInBackground(String... params) {
            String result = "";
            Map<String, Object> values = new HashMap<String, Object>();
            Map<String, Object> param = new HashMap<String, Object>();
            values.put("authorization", CommonUtil.getauthorization(context));
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                signmap = CommonUtil.accessIntentByPost("https://www.mallservice.example/service/Product/User/saveMSignIn", param);
                if (signmap != null && signmap.size() > 0) {
                    result = (String) signmap.get("end");
                    note = (String) signmap.get("note");
                    totalPoint = Integer.parseInt((String) signmap.get("totalPoint"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success isSignIn becomes "ok", so a later tap shows the done message without a
            // request. The server's note is shown as the tip, the balance is refreshed, with 0
            // when empty, and the tip is hidden after 4000 ms.
            if ("ok".equals(result)) {
                isSignIn = "ok";
                try {
                    mall_tv_signtishi.setText(note);
                    if (CommonUtil.isNullAndEmpty(totalPoint)) {
                        totalPoint = 0;
                    }
                    mall_mymiaobi.setText(String.valueOf(totalPoint) + "");
                    mall_tv_signtishi.setVisibility(View.VISIBLE);
                    ZlqUtils.jianbian(context, mall_tv_signtishi);
                    TimerTask task = new TimerTask() {
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    };
                    timer.schedule(task, 4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("error".equals(result)) {
                // Statuses other than "ok" and "error" give no feedback.
                MyToast.showToast(context, "服务器或网络错误");
            }
        }
    }

    //---------------------------------------------------排序-------------------------------------------------
    //  实现的自己的比较规则
    class MyComparator implements Comparator<MallProduct> {
        /**
         * Orders products ascending by index, e.g. indexes 3 and 7 give -1, so 3 comes first. Any
         * exception leaves flag at 0, so the pair is treated as equal.
         */
        public int compare(MallProduct one, MallProduct another) {
            int flag = 0;
            try {
                flag = one.getIndex() > another.getIndex() ? 1 : one.getIndex() < another.getIndex() ? -1 : 0;
                if (flag > 0) {
                    System.out.println("比较结果为：1");
                } else {
                    System.out.println("比较结果为：-1");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }
    }

    //---------------------------------------------------handler---------------------------------------
    //  隐藏签到提示
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        mall_tv_signtishi.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Other message codes pass through untouched.
            super.handleMessage(msg);
        }
    };


}
