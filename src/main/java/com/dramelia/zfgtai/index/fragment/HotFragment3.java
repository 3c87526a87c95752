/*
 * Loads the home screen data in one background POST request and renders it: the newcomer product
 * card, a looping banner with indicator dots, and several URLs saved to shared preferences.
 * getBanerImage first clears the banner state on the UI thread, then fills product, fund and the
 * parallel banner lists in the background. onPostExecute hands the results to setProduct and
 * makeImage, and makeImage starts the auto-scroll runnable on the shared handler. initLogic and
 * initEvent use views that initView finds, so initView must run first. A swipe-to-refresh, the
 * retry image and the initial load all repeat the same request.
 */
package com.dramelia.zfgtai.index.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.BasePagerAdapter;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.BanerActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.index.adapter.ChildViewPager;
import com.dramelia.zfgtai.index.adapter.NewsPagerAdapter;
import com.dramelia.zfgtai.index.domain.ImageUrls;
import com.dramelia.zfgtai.index.domain.Investor;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.ImageLoaderOptions;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ToolImage;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.NumberRunView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class HotFragment3 extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_top;
    private FinalBitmap fb;
    private Bitmap bitmap;
    private Runnable viewpagerRunnable;
    private ScrollView sv_hot;// 大容器
    private CustomProgressDialog progress;
    private ImageView iv_noInternet;// 无网络显示
    private RelativeLayout rl_index_sign;// 签到
    private RelativeLayout rl_index_invite;// 邀请好友
    private LinearLayout ll_buy;// 购买
    private SwipeRefreshLayout mSwipeLayout;
    private TextView txt_hotmoney2;//新手宝的余额
    private TextView tv_index_xstzqx;// 新手标投资期限
    private TextView tv_index_xsqtje;// 新手标起投金额
    private TextView tv_index_xsnhsy;// 新手标的年化收益
    private TextView index_xinshouName;//新手标名字
    private NewsPagerAdapter pageadapter;
    private MainActivity main;
    private ArrayList<Object> object;
    private List<Investor> investorList;
    private String noticeNum, message, end, noticeUrl, zrgz_url_common,
            bankSafeUrlMobile, freshManUrl;
    private TextView tv_cgTag1;//第一个标签
    private TextView tv_cgTag2;//第二个标签
    private TextView tv_cgTag3;//第三个标签
    private String lastTime;
    private Map<String, Object> map1 = new HashMap<String, Object>();
    /**
     * Starts as an empty Product so that setProduct and the buy click have an object to read
     * before any response has been parsed.
     */
    private Product product = new Product();
    private ImageView iv_hot_oem;
    private Product fund;
    private ChildViewPager galleryViewPager; // 广告
    private LinearLayout group;// 新闻组
    private ArrayList<View> dots = new ArrayList<View>(); //存放小圆点
    private int oldposition = 0;
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Holds only the non-empty banner image URLs, in sorted order; its size sets the dot count and
     * the modulo used to map pager positions to banners.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private Bitmap headbitmap;
    private Map<String, Object> map = new HashMap<String, Object>();
    private int position = 0;
    /**
     * imageUrls and banerUrls are filled index by index from the sorted listImages, so entry i of
     * each belongs to the same banner.
     */
    private List<String> imageUrls = new ArrayList<String>();  // 广告图的URL集
    private List<String> banerUrls = new ArrayList<String>(); // 广告跳转页面的URL集
    private List<ImageUrls> listImages = new ArrayList<ImageUrls>();// 广告对象集
    /**
     * Set to null by getBanerImage.onPreExecute, so every load builds a fresh adapter in makeImage
     * instead of notifying the old one.
     */
    GoodsHeaderAdapter goodsHeaderAdapter;
    private Handler mainHandler;
    /**
     * Delay in milliseconds between auto-scroll steps of the banner runnable.
     */
    private static final int TIME = 5000;
    private Timer mTimer;

    /**
     * Each message with what 0 advances the banner one page and queues the next after 4000 ms, so
     * one such message starts a loop that repeats until the messages are removed.
     */
    public Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    galleryViewPager.setCurrentItem(galleryViewPager
                            .getCurrentItem() + 1);
                    handler2.sendEmptyMessageDelayed(0, 4000);
                    break;
            }
        }
    };

    @Override
    public int getResId() {
        return R.layout.index3;
    }

    @Override
    public void initView() {
        investorList = new ArrayList<Investor>();
        group = (LinearLayout) view.findViewById(R.id.ll_viewGroup);
        galleryViewPager = (ChildViewPager) view.findViewById(R.id.vp_banner);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_index_top);
        // 大容器
        sv_hot = (ScrollView) view.findViewById(R.id.sv_index);
        // 无网络显示
        iv_noInternet = (ImageView) view.findViewById(R.id.iv_noInternets);
        // 签到
        rl_index_sign = (RelativeLayout) view.findViewById(R.id.rl_index_sign);
        // 邀请好友
        rl_index_invite = (RelativeLayout) view
                .findViewById(R.id.rl_index_invite);
        // 购买
        ll_buy = (LinearLayout) view.findViewById(R.id.ll_buy);
        // 下拉刷新

        mSwipeLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_swipe_ly);
        // 新手宝
        tv_index_xstzqx = (TextView) view.findViewById(R.id.tv_index_xstzqx);
        tv_index_xsqtje = (TextView) view.findViewById(R.id.tv_index_xsqtje);
        tv_index_xsnhsy = (TextView) view.findViewById(R.id.tv_index_xsnhsy);
        index_xinshouName = (TextView) view
                .findViewById(R.id.index_xinshouName);
        tv_cgTag1 = (TextView) view.findViewById(R.id.index_xinintroduce1);
        tv_cgTag2 = (TextView) view.findViewById(R.id.index_xinintroduce2);
        tv_cgTag3 = (TextView) view.findViewById(R.id.index_xinintroduce3);
        txt_hotmoney2 = (TextView) view.findViewById(R.id.txt_hotmoney2);


    }

    @Override
    public void initLogic() {
        // The stored last-request time is sent with every home request; a fixed default is used
        // when nothing has been stored yet.
        lastTime = sp.getString("lastTime", "20150518164347");


        // 初始化
        main = (MainActivity) getActivity();
        // Runs before the network check so the top bar is sized whether or not content loads.
        initStatusHeight();
        // 首页逻辑
        processLogic();
        // The bitmap helper must exist before the request starts, because makeImage calls
        // fb.display when the response arrives.
        fb = FinalBitmap.create(getActivity());
        // With no network, the scroll container is hidden and only the retry image is shown;
        // tapping that image repeats the check in onClick.
        if (!ZlqUtils.checkNetworkState(context)) {
            // 无网络显示
            iv_noInternet.setVisibility(View.VISIBLE);
            sv_hot.setVisibility(View.GONE);
            MyToast.showToast(context, "网络异常，请检查网络");
        } else {
            iv_noInternet.setVisibility(View.GONE);
            new getBanerImage().execute("");
        }
    }


    /**
     * On API 19 and later, the top bar's height grows by the status bar height; a 48 px bar with a
     * 24 px status bar becomes 72 px. This adds correctly only when the layout gives the bar a
     * fixed pixel height.
     */
    private void initStatusHeight() {
        int statusHeight = ZlqUtils.getStatusBarHeight(context);
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ll_top.getLayoutParams();
            mlp.height += statusHeight;
            ll_top.setLayoutParams(mlp);
        }
    }

    @Override
    public void initEvent() {

        // 无网络显示
        iv_noInternet.setOnClickListener(this);
        // 点击签到
        rl_index_sign.setOnClickListener(this);
        // 邀请好友
        rl_index_invite.setOnClickListener(this);
        // 新手宝
        ll_buy.setOnClickListener(this);
        // 下拉刷新
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Stops the running auto-scroll before reloading, because makeImage starts a new
                // one through initRunnable whenever it sets an adapter.
                handler.removeCallbacks(viewpagerRunnable);
                new getBanerImage().execute("");
            }
        });
        // Sets the four colours the refresh spinner cycles through.
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    /**
     * 设置数据
     */
    private void setProduct() {
        // Title, yield and minimum amount are set only when present, so a missing field keeps the
        // text from the previous load or the layout.
        if (product.getTitle() != null) {
            index_xinshouName.setText(product.getTitle());
        }//新手标名字
        setLabel(tv_cgTag1, tv_cgTag2, tv_cgTag3, product);//标签
        if (product.getAnnualEarnings() != null) {
            tv_index_xsnhsy.setText(product.getAnnualEarnings() + "");  //年化收益
        }
        tv_index_xstzqx.setText(product.getTzqx() + "天期限");//投资期限
        if (product.getAtleastMoney() != null) {
            // Shows one hundredth of the stored minimum amount; for example, a stored value of
            // 10000 is shown as 100 before the purchase suffix.
            tv_index_xsqtje.setText(product.getAtleastMoney() / 100 + "元起购");//起投金额
        }

        // The remaining amount is concatenated directly with the currency suffix.
        txt_hotmoney2.setText(product.getLeftCopies() + "元");
    }

    /**
     * Splits the comma-separated label string over three tag views. Unused tags become GONE when
     * one or two labels exist, but all three become INVISIBLE and keep their space when there are
     * none.
     */
    private void setLabel(TextView tag1, TextView tag2, TextView tag3, Product product) {
        String str_label = product.getLabel();
        if (!TextUtils.isEmpty(str_label)) {
            // String.split drops trailing empty pieces, so a string of only commas such as ",,"
            // gives length 0, while "a,,b" gives three pieces with an empty middle tag.
            String[] label = str_label.split(",");
            if (label.length == 0) {
                tag1.setVisibility(View.INVISIBLE);
                tag2.setVisibility(View.INVISIBLE);
                tag3.setVisibility(View.INVISIBLE);
            } else if (label.length == 1) {
                tag1.setVisibility(View.VISIBLE);
                tag1.setText(label[0]);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
            } else if (label.length == 2) {
                tag1.setVisibility(View.VISIBLE);
                tag1.setText(label[0]);
                tag2.setVisibility(View.VISIBLE);
                tag2.setText(label[1]);
                tag3.setVisibility(View.GONE);
            } else if (label.length == 3) {
                tag1.setVisibility(View.VISIBLE);
                tag1.setText(label[0]);
                tag2.setVisibility(View.VISIBLE);
                tag2.setText(label[1]);
                tag3.setVisibility(View.VISIBLE);
                tag3.setText(label[2]);
            } else {
                // With more than three labels, only the first three are shown and the rest are
                // ignored.
                tag1.setVisibility(View.VISIBLE);
                tag1.setText(label[0]);
                tag2.setVisibility(View.VISIBLE);
                tag2.setText(label[1]);
                tag3.setVisibility(View.VISIBLE);
                tag3.setText(label[2]);
            }
        } else {
            tag1.setVisibility(View.INVISIBLE);
            tag2.setVisibility(View.INVISIBLE);
            tag3.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 首页逻辑
     */
    public void processLogic() {
        // Sets up page tracking for the banner pager; it depends on makeImage later filling dots
        // and setting an adapter.
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 当滑动状态改变时调用
            @Override
            public void onPageScrollStateChanged(int state) {
                // isScrolled is a local that is always false, so the check below reduces to
                // whether the pager sits on its last item.
                boolean isScrolled = false;
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // With the looping adapter the last item is Integer.MAX_VALUE minus one,
                        // so this jumps back to item 0 only after the user reaches that far.
                        if (galleryViewPager.getCurrentItem() == galleryViewPager
                                .getAdapter().getCount() - 1 && !isScrolled) {
                            galleryViewPager.setCurrentItem(0);
                        }

                        break;
                }
            }

            // 当当前页面被滑动时调用
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The loop guard means nothing runs and no modulo by zero happens when there are
                // no dots. With 3 dots, page 30001 highlights dot 1.
                for (int i = 0; i < dots.size(); i++) {
                    View view = dots.get(i);
                    if (i == position % dots.size()) {
                        view.setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        view.setBackgroundResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }
        });
        // A single tap maps the pager position to a banner by modulo over images and opens its
        // link page, unless the link is the literal "www", which means no link.
        galleryViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                if (ZlqUtils.checkNetworkState(context)) {
                    if (banerUrls.size() > 0) {
                        int i = position % images.size();
                        if (!"www".equals(banerUrls.get(i))) {
                            Intent banerIntent = new Intent(context, BanerActivity.class);
                            banerIntent.putExtra("banerUrl", banerUrls.get(i));
                            startActivity(banerIntent);
                        }
                    }
                } else {
                    MyToast.showToast(context, "网络异常，请检查网络");
                }
            }
        });

    }


    /**
     * Inflates the shared banner layout and lets the global ImageLoader fill it asynchronously
     * from the given URL.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        // Called before every click branch, including the retry and buy actions.
        avoidQuickClick();
        Intent pro;
        switch (v.getId()) {
            // On retry, only the retry image is hidden here; the content container becomes visible
            // again once the response ends with "ok".
            case R.id.iv_noInternets:
                // 判断网络状态
                if (!ZlqUtils.checkNetworkState(context)) {
                    // 无网络显示
                    iv_noInternet.setVisibility(View.VISIBLE);
                    MyToast.showToast(context, "网络异常，请检查网络");
                } else {
                    iv_noInternet.setVisibility(View.GONE);
                    // 首页
                    new getBanerImage().execute("");
                }
                break;
            case R.id.rl_index_sign: // 签到
                MyToast.showToast(context, "敬请期待");
                break;
            case R.id.rl_index_invite: // 邀请好友
                MyToast.showToast(context, "敬请期待");
                break;

            case R.id.ll_buy:
                // 判断网络状态
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络异常，请检查网络");
                } else {


                    // SINGLE_TOP reuses the details screen if it is already on top of the stack
                    // instead of stacking a second copy.
                    pro = new Intent(context, ProductDetailsActivity2.class);
                    pro.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The extras come from the most recently parsed product, or from the empty
                    // initial Product if no load has succeeded yet.
                    pro.putExtra("productId", product.getId());
                    pro.putExtra("productTitle", product.getTitle());
                    pro.putExtra("producActualEarnings", product.getAnnualEarnings());
                    pro.putExtra("productType", product.getProductType());
                    pro.putExtra("productCpZt", product.getCpzt());
                    context.startActivity(pro);
                }
                break;// 新手宝
            default:
                break;
        }
    }

    /**
     * Orders banners by id from largest to smallest: compare(3, 7) sees 3 - 7 < 0 and returns 1,
     * so id 7 comes before id 3.
     */
    class MyComparator implements Comparator<ImageUrls> {

        @Override
        public int compare(ImageUrls lhs, ImageUrls rhs) {
            int i = 0;
            try {
                if (lhs.getId().intValue() - rhs.getId().intValue() < 0) {
                    System.out.println("比较结果为：1");
                    i = 1;
                } else if (lhs.getId().intValue() - rhs.getId().intValue() > 0) {
                    System.out.println("比较结果为：-1");
                    i = -1;
                }
            } catch (Exception e) {
                // Any exception, such as a null id, leaves i at 0, so the pair is treated as
                // equal.
                e.printStackTrace();
            }
            return i;
        }

    }

    /**
     * Rebuilds the banner from listImages after each successful load. It collects the non-empty
     * image URLs, creates one dot per URL, sets or refreshes the adapter, centres the pager and
     * restarts auto-scroll.
     */
    public void makeImage() {
        if (listImages.size() > 0) {
            for (int i = 0; i < listImages.size(); i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                String img = listImages.get(i).getImgURL();
                // Entries with an empty image URL are skipped, so images can be shorter than
                // listImages and banerUrls.
                if (!TextUtils.isEmpty(img)) {
                    ImageView im = new ImageView(context);
                    im.setScaleType(ImageView.ScaleType.FIT_XY);
                    fb.display(image, img, headbitmap);
                    images.add(img);
                }
            }
        }

        // 初始化小圆点
        group.removeAllViews();
        // group is emptied just above and dots is cleared in onPreExecute, so each load shows
        // exactly one dot per image, with the first one focused.
        for (int i = 0; i < images.size(); i++) {
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Puts 10 px of left margin between neighbouring dots.
            margin.setMargins(10, 0, 0, 0);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            dots.add(imageView);
            if (i == 0) {
                dots.get(i).setBackgroundResource(
                        R.drawable.page_indicator_focused);
            } else {
                dots.get(i).setBackgroundResource(
                        R.drawable.page_indicator_unfocused);
            }
            group.addView(dots.get(i), margin);
        }
        // If no images were found, no adapter is set and the pager stays without one.
        if (goodsHeaderAdapter == null) {
            if (images.size() > 0) {
                goodsHeaderAdapter = new GoodsHeaderAdapter(images);
                galleryViewPager.setAdapter(goodsHeaderAdapter);
            }
        } else {
            goodsHeaderAdapter.notifyDataSetChanged();
        }
        // Starts far from item 0 so the user can swipe left as well as right; with 3 images the
        // pager opens at 30000, and 30000 % 3 = 0 shows the first banner.
        galleryViewPager.setCurrentItem(images.size() * 10000);

        // Auto-scroll starts only when an adapter exists, because the runnable reads the adapter's
        // count.
        if (goodsHeaderAdapter != null) {
            initRunnable();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops pending auto-scroll steps so the runnable does not move a pager whose view has
        // been destroyed.
        handler.removeCallbacks(viewpagerRunnable);
        super.onDestroyView();
    }


    /**
     * Replaces viewpagerRunnable with a new instance and posts it; callers remove the previous one
     * first so that two loops do not run at once.
     */
    public void initRunnable() {
        viewpagerRunnable = new Runnable() {
            @Override
            public synchronized void run() {
                int nowIndex = galleryViewPager.getCurrentItem();
                int count = galleryViewPager.getAdapter().getCount();
                // The next index wraps to 0 at the adapter count, which for the looping adapter is
                // Integer.MAX_VALUE.
                if ((nowIndex + 1) >= count) {
                    galleryViewPager.setCurrentItem(0);
                } else {
                    galleryViewPager.setCurrentItem(nowIndex + 1);
                }
                // Re-posts itself every TIME ms, so the loop runs until removeCallbacks is called
                // with this runnable.
                handler.postDelayed(viewpagerRunnable, TIME);
            }
        };
        handler.postDelayed(viewpagerRunnable, TIME);
    }

    /**
     * 显示进度条
     */
    private void startProgressDialog() {
        // The dialog is created lazily and reused until stopProgressDialog discards it.
        if (progress == null) {
            progress = CustomProgressDialog.createDialog(context);
        }
        progress.show();
    }

    /**
     * 关闭进度条
     */
    private void stopProgressDialog() {
        if (progress != null) {
            progress.dismiss();
            // Clearing the field makes the next startProgressDialog build a new dialog instead of
            // showing the dismissed one.
            progress = null;
        }
    }


    /**
     * Besides handling messages, this handler runs the banner runnable; posted runnables execute
     * their own run method and do not pass through handleMessage.
     */
    @SuppressLint({"HandlerLeak", "UseValueOf"})
    private Handler handler = new Handler() {

        @Override
        @SuppressLint("CommitPrefEdits")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            // Message.getData creates an empty Bundle when none was set, so this branch runs for
            // every message that reaches handleMessage.
            if (bd != null) {
                String end = bd.getString("end");
                noticeNum = product.getNoticeNum();
                // A blank notice URL is stored as an empty string, while the two URLs below are
                // overwritten only when non-empty, so earlier values are kept.
                if (CommonUtil.isNullAndEmpty(product.getNoticeUrl())) {
                    noticeUrl = "";
                } else {
                    noticeUrl = product.getNoticeUrl();
                }
                if (!CommonUtil.isNullAndEmpty(product.getZrgz_url_common())) {
                    zrgz_url_common = product.getZrgz_url_common();
                }
                if (!CommonUtil.isNullAndEmpty(product.getBankSafeUrlMobile())) {
                    bankSafeUrlMobile = product.getBankSafeUrlMobile();
                }
                // The three URLs are saved together so later screens can read them from
                // preferences.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("noticeUrl", noticeUrl);
                editor.putString("zrgz_url_common", zrgz_url_common);
                editor.putString("bankSafeUrlMobile", bankSafeUrlMobile);
                editor.commit();
                if ("ok".equals(end)) {


                    "0".equals(product.getProductType());
                    try {
                        if (!CommonUtil.isNullAndEmpty(product.getTotalMoney())) {
                            CommonUtil.calcNumber(new Double(
                                            product.getTotalProfit()).longValue(),
                                    0.01, "*").toString();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        }
    };

    /**
     * The background load of the home data. onPreExecute resets state on the UI thread,
     * doInBackground fills the fields, and onPostExecute decides what to show from the shared end
     * field rather than from the returned string.
     */
    class getBanerImage extends AsyncTask<String, String, String> {

        @Override

        protected synchronized void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown for every load, including ones started from the retry image or
            // at startup, and is stopped in onPostExecute.
            mSwipeLayout.setRefreshing(true);
            // Clearing every list and dots here keeps a repeated load from appending to the
            // previous banners and dots.
            goodsHeaderAdapter = null;
            images.clear();
            imageUrls.clear();
            banerUrls.clear();
            dots.clear();
            listImages.clear();
            oldposition = 0;
            // Reset so that a failed request, which never assigns end, is not mistaken for an
            // earlier "ok".
            end = null;
        }

        @Override
        protected synchronized String doInBackground(String... params) {
            // The authorization value and lastTime are packed into one JSON string and sent as the
            // single "parameters" form field.
            Map<String, Object> values = new HashMap<String, Object>();
            values.put(
                    "authorization",
                    CommonUtil.getauthorization(context));
            values.put("lastTime", lastTime);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            String url = MyData.U_GETHOTPRODUCT;
            try {
                // Any exception from the request or from parsing is caught below, leaving end as
                // it was when the exception occurred.
                map = CommonUtil.accessIntentByPost(url, param);

                if (!CommonUtil.isNullAndEmpty(map)
                        && map.size() > 0) {
                    message = (String) map.get("message");
                    end = (String) map.get("end");
                    Object obj = map.get("obj");
                    Object list = map.get("bannerList");
                    Object fundObj = map.get("fundProduct");

                    // Only an "ok" response replaces product and fund and fills the banner lists;
                    // other responses only set message and end.
                    if ("ok".equals(end)) {
                        Gson gson = new Gson();
                        // product is replaced only when obj is present, so without it the previous
                        // product stays on screen.
                        if (obj != null) {

                            product = gson
                                    .fromJson(obj.toString(), Product.class);

                        }
                        if (fundObj != null) {
                            fund = gson.fromJson(fundObj.toString(), Product.class);
                        }
                        if (list != null) {
                            JSONArray jsons = new JSONArray(list.toString());
                            if (jsons != null && jsons.length() > 0) {
                                // The array is read from last to first, but the sort below decides
                                // the final order, with ids descending.
                                for (int i = jsons.length() - 1; i >= 0; i--) {
                                    JSONObject json = new JSONObject(jsons.get(i).toString());
                                    ImageUrls iu = gson.fromJson(json.toString(), ImageUrls.class);
                                    listImages.add(iu);
                                }
                            }
                            // Sorting happens before the parallel URL lists are filled, so index i
                            // in imageUrls and banerUrls matches listImages.
                            Collections.sort(listImages, new MyComparator());
                            for (int i = 0; i < listImages.size(); i++) {
                                imageUrls.add((listImages.get(i)).getImgURL());
                                banerUrls.add((listImages.get(i)).getNoticeUrl());
                                System.out.println("imageUrls长度为：" + imageUrls.size());
                            }

                            // This line is inside the bannerList check, so freshManUrl is read
                            // only when a banner list was returned.
                            freshManUrl = map.get("freshManUrl").toString();
                            return "success";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every path returns "success", so callers must use end to tell success from failure.
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner stops on every outcome, even when end is neither "ok" nor "error".
            mSwipeLayout.setRefreshing(false);//结束下拉进度

            // On "ok" the content is shown, the card and saved URLs are refreshed, and makeImage
            // rebuilds the banner; on "error" the retry image replaces the content.
            if ("ok".equals(end)) {
                iv_noInternet.setVisibility(View.GONE);
                sv_hot.setVisibility(View.VISIBLE);
                noticeNum = product.getNoticeNum();
                if (CommonUtil.isNullAndEmpty(product.getNoticeUrl())) {
                    noticeUrl = "";
                } else {
                    noticeUrl = product.getNoticeUrl();
                }
                if (!CommonUtil.isNullAndEmpty(product.getZrgz_url_common())) {
                    zrgz_url_common = product.getZrgz_url_common();
                }
                if (!CommonUtil.isNullAndEmpty(product.getBankSafeUrlMobile())) {
                    bankSafeUrlMobile = product.getBankSafeUrlMobile();
                }
                // Called after the URL fields are updated, so the card and the saved preferences
                // come from the same parsed product.
                setProduct();// 设置首页数据

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("noticeUrl", noticeUrl);
                editor.putString("zrgz_url_common", zrgz_url_common);
                editor.putString("bankSafeUrlMobile", bankSafeUrlMobile);
                // bankNorm is saved only here, not in the handler's copy of the same steps.
                editor.putString("bankNorm", product.getBankNorm());
                editor.commit();
                // Runs last because it reads listImages, which doInBackground filled during this
                // load.
                makeImage();
            } else if ("error".equals(end)) {
                // For a null end, meaning the request failed, neither branch runs and the screen
                // keeps its previous state.
                iv_noInternet.setVisibility(View.VISIBLE);
                sv_hot.setVisibility(View.GONE);
            }

        }

        /**
         * Shows the amount with two decimals and animates the change over 15 steps.
         */
        private void setShowNumber(NumberRunView tv, String je) {
            tv.setShowNum(je, 2); // 保留两位小数
            tv.setRunCount(15);
            tv.startRun();// 开始显示数字变动画
        }

    }

    /**
     * Banner pager adapter that reports Integer.MAX_VALUE pages and maps each position to an image
     * with position % list size, so swiping appears endless.
     */
    public class GoodsHeaderAdapter extends BasePagerAdapter<String> {

        ImageLoader imageloader = ToolImage.initImageLoader(context);

        public GoodsHeaderAdapter(List<String> list) {
            super(list);
        }

        /**
         * Returning Integer.MAX_VALUE lets the pager keep going in either direction from the
         * centred start set in makeImage.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = null;
            if (images.size() > 0) {
                imageView = (ImageView) View.inflate(context,
                        R.layout.view_banner, null);
                // The modulo wraps positions onto the image list; with 4 images, position 40002
                // shows image 2.
                imageloader.displayImage(mList.get(position % mList.size()),
                        imageView, ImageLoaderOptions.pager_options);
                // The view was just inflated with a null root, so it has no parent here and the
                // removal branch does not run.
                ViewParent vp = imageView.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(imageView);
                }
                // The same view is added to the container and returned, which isViewFromObject
                // relies on by comparing the two directly.
                container.addView(imageView);


                // Repeats the tap rule from onSingleTouch: the position maps to a banner by modulo
                // over images, and a "www" link opens nothing.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ZlqUtils.checkNetworkState(context)) {
                            if (banerUrls.size() > 0) {
                                int i = position % images.size();
                                if (!"www".equals(banerUrls.get(i))) {
                                    Intent banerIntent = new Intent(context, BanerActivity.class);
                                    banerIntent.putExtra("banerUrl", banerUrls.get(i));
                                    startActivity(banerIntent);
                                }
                            }
                        } else {
                            MyToast.showToast(context, "网络异常，请检查网络");
                        }
                    }
                });
            }


            // When there are no images, no view is added and null is returned as the page object.
            return imageView;
        }
    }
}
