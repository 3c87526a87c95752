/*
 * Shows a paged list of transfer products, fetching pages of 20 from a remote service with the
 * inner AsyncTask and adding them to the list the adapter displays. initData starts the first
 * load, or shows the retry image when offline. The scroll listener asks for the next page when the
 * list comes to rest on its last row twice at the same screen position; the retry image reloads
 * from page 1. The shared fields index, isLoad, isLoading and isNoData coordinate these loads.
 * Tapping a row opens the detail screen, and onStop cancels the adapter's timers.
 */
package com.dramelia.zfgtai.product.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.adapter.CommonAdapter;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转让产品Fragment
 */
public class TransferProductFragment extends BaseFragment {

    private ListView lv_change;// 转让列表
    /**
     * Backs the adapter and collects rows across pages; it is cleared and appended to but never
     * replaced, so the adapter keeps seeing its changes.
     */
    private List<Product> zrList = new ArrayList<Product>();// 显示转让列表数据
    /**
     * Buffer for a single response: filled in the background, reversed, appended to zrList, then
     * cleared in onPostExecute.
     */
    private List<Product> list = new ArrayList<Product>();
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Response status ("ok", "noData", or "error" when the request throws); onPostExecute decides
     * how to update the UI from this field, not from the returned string.
     */
    private String end;
    private String message;
    private Product product;
    private CommonAdapter zrAapter;
    private ImageView iv_none;
    private LinearLayout ll_empty;
    private ImageView iv_failload;
    private RelativeLayout rl_rule;
    private CustomProgressDialog progress;
    /**
     * One-based page number; raised before a next-page request and lowered again if that request
     * fails.
     */
    private int index = 1;
    /**
     * Screen y of the last row at the previous idle; a second idle at the same y counts as
     * reaching the bottom.
     */
    private int lastVisiblePositionY = 0;// 上次滚动后当前的位置
    /**
     * When true, the next task appends a page; when false, onPreExecute restarts from page 1.
     * Reset after every result.
     */
    private boolean isLoad = false;// 是否需要加载数据
    /**
     * Set once the server answers "noData" and blocks further paging; nothing in this class sets
     * it back to false.
     */
    public boolean isNoData = false;// 是否还有数据
    private boolean isLoading = false;// 是否正在加载数据

    /**
     * Lock taken while the idle-scroll check reads and updates the paging fields.
     */
    Object obj = new Object();

    @Override
    public int getResId() {
        return R.layout.product_change;
    }

    @Override
    public void initView() {
        lv_change = (ListView) view.findViewById(R.id.lv_pro_change);
        iv_none = (ImageView) view.findViewById(R.id.iv_none);
        iv_failload = (ImageView) view.findViewById(R.id.iv_transfer_failload);
        rl_rule = (RelativeLayout) view.findViewById(R.id.rl_transfer_traderule);
        rl_rule.setVisibility(View.VISIBLE);
    }

    @Override
    public void initLogic() {
        // 填充数据
        initData();
        // 规则跳转
        rl_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the rule page URL from preferences, with an empty default when the key is
                // missing.
                String url = sp.getString("zrgz_url_common", "");
                Intent rule = new Intent(context, CommonWebActivity.class);
                rule.putExtra("url", url);
                rule.putExtra("title", "转让规则");
                startActivity(rule);
            }
        });
    }

    @Override
    public void initEvent() {
        // 监听事件
        setEvent();
    }

    /**
     * 监听事件
     */
    private void setEvent() {
        // 转让产品点击事件
        lv_change.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ZlqUtils.checkNetworkState(context)){
                    Product product = zrList.get(position);
                    Intent productDetailIntent = new Intent(context, FundDetailsActivity.class);
                    // If the detail screen is already on top, it is reused instead of stacking a
                    // new copy.
                    productDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // 跳转到转让产品详情
                    productDetailIntent.putExtra("transferProductId", product.getTransferProductId());
                    productDetailIntent.putExtra("type", "transfer");
                    context.startActivity(productDetailIntent);
                }else{
                    MyToast.showToast(context, "当前网络不给力,请重试...");
                }
            }
        });
        lv_change.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public synchronized void onScrollStateChanged(AbsListView view, int scrollState) {
                avoidQuickClick();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动做出了抛的动作
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 视图已经停止滚动
                        synchronized (obj) {
                            // Only acts when the list is non-empty and its last adapter row is
                            // visible, so the last child view is that row.
                            if (lv_change.getCount() > 0 && lv_change.getLastVisiblePosition() == lv_change.getCount() - 1) {
                                // 当滚动到最后一条时执行下面的程序
                                // 获取最后条目
                                View v = view.getChildAt(view.getChildCount() - 1);
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                int y = location[1];
                                // 判断滚动位置是否改变
                                if (lastVisiblePositionY != y) {
                                    lastVisiblePositionY = y;
                                } else {// 已经是底部
                                    // 判断是否有数据并且不在加载数据
                                    if (!isNoData && !isLoading) {
                                        // 开始请求下一页数据
                                        isLoad = true;
                                        index = index + 1;
                                        // For example, index goes from 1 to 2, so page 2 is
                                        // requested and appended.
                                        new getProductList().execute("");
                                    }
                                }
                            }
                            break;
                        }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指仍在屏幕上滚动
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        iv_failload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 网络判断 true 有网
                if (ZlqUtils.checkNetworkState(context)) {
                    iv_failload.setVisibility(View.GONE);
                    // isLoad is false here, so this retry clears the rows and reloads page 1.
                    new getProductList().execute("");
                } else {
                    iv_failload.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 填充数据
     */
    private void initData() {
        if (ZlqUtils.checkNetworkState(context)) {
            iv_failload.setVisibility(View.GONE);
            new getProductList().execute("");
        } else {
            iv_failload.setVisibility(View.VISIBLE);
            // A non-empty list means an earlier load succeeded, and that load created the adapter,
            // so the adapter is non-null here.
            if (zrList.size() > 0) {
                zrList.clear();
                zrAapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (zrAapter != null) {
            // The adapter is null if no load has succeeded yet.
            zrAapter.cancelAllTimers();
        }
    }



    /*******************************************Progress***************************************************/
    private void startProgressDialog() {
        if (progress == null) {
            progress = CustomProgressDialog.createDialog(context);
        }
        progress.show();
    }

    private void stopProgressDialog() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /***************************
     * 转让产品数据请求
     */
    class getProductList extends AsyncTask<String, String, String> {

        @Override
        protected synchronized void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request. A next-page load keeps the existing rows;
            // any other load resets to page 1 and empties the list.
            if (isLoad) {
                isLoading = true;
            } else {
                index = 1;
                zrList.clear();
            }
        }

        @Override
        protected synchronized String doInBackground(String... params) {

            Map<String, Object> values = new HashMap<String, Object>();
            values.put("pageSize", "20");
            // Uses index as it stands when the task runs, so the scroll listener must raise it
            // before calling execute.
            values.put("currentPage", index);

            Map<String, Object> param = new HashMap<String, Object>();
            // The server expects the paging values as one JSON string under "parameters".
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            String url = "https://www.bank.example/zfgtaiService/Product/loadTransferProduct";
            try {
                // 请求URL，获取数据
                map = CommonUtil.accessIntentByPost(url, param);
                System.out.println(map);
                // 请求结果处理
                if (map != null) {
                    // 消息内容
                    message = (String) map.get("message");
                    // 成功还是失败
                    end = (String) map.get("end");
                    // 产品列表
                    Object zrObj = map.get("list");
                    // 判断是否有数据
                    if (zrObj != null && "ok".equals(end)) {
                        // Each page's rows are reversed before being appended. For example, a page
                        // holding a, b, c shows c, b, a, and later pages follow after it.
                        ZlqUtils.ObjectToList(zrObj, list);
                        // 逆序排列
                        Collections.reverse(list);
                    }
                }
                // Returns "success" even when end is not "ok"; only end decides the outcome.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                end = "error";
                return "error";
            }
        }

        @Override
        protected synchronized void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("ok".equals(end)) {
                // 将新获取的数据加入列表
                zrList.addAll(list);
            }
            list.clear();
            if ("ok".equals(end)) {
                // The first successful load creates the adapter around zrList itself; later loads
                // only notify it of the appended rows.
                if(zrAapter==null){
                    zrAapter = new CommonAdapter(context, zrList, "zr");
                    lv_change.setAdapter(zrAapter);
                }else{
                    zrAapter.notifyDataSetChanged();
                }
            } else if ("error".equals(end)) {
                if (isLoad) {
                    // Rolls the page number back so the next scroll retries the same page. For
                    // example, if page 3 fails, index returns to 2 and the next attempt raises it
                    // to 3 again.
                    index = index - 1;
                }
                // The failure image appears only while the list has no rows.
                lv_change.setEmptyView(iv_failload);
            } else if ("noData".equals(end)) {
                // The "none" image is used only for page 1; a later empty page leaves the loaded
                // rows in place and just stops paging.
                if (index==1) {
                    lv_change.setEmptyView(iv_none);
                }
                isNoData = true;
            }
            // 无论怎样 置为false
            isLoad = false;
            isLoading = false;
        }
    }
}
