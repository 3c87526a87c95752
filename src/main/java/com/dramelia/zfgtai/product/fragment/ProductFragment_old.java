/*
 * Shows a paged list of finance products, loaded by a background task that posts the current page
 * number and an authorization value to a remote endpoint and turns the reply into Product and
 * Investor objects. getProductMap clears the batch list productList, fills and sorts it off the
 * main thread, and onPostExecute appends it to list, which backs ProductAdapter. On page 1 it also
 * saves the products through FinalDb, and that store is read back into locallist when the server
 * reports an error. The scroll listener loads the next page when the list rests at its bottom and
 * restarts from page 1 when it rests at its top, and isLoad and isFlesh hold off new scroll loads
 * while a task runs.
 */
package com.dramelia.zfgtai.product.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.index.domain.Investor;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity;
import com.dramelia.zfgtai.product.adapter.ProductAdapter;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment_old extends BaseFragment implements View.OnClickListener {

    private ImageView iv_publicback;
    private TextView tv_publictitle;
    private ListView listview;
    private ImageView iv_failload;

    private FinalDb finalDb;

    private LinearLayout ll_hide;
    private TextView tv_showName, tv_showMoney, tv_showShouyi;

    // 当前页码
    private int index = 1;
    // 判断是否要执行下拉加载
    private boolean isLoad = true;
    // 判断是否要执行上拉刷新
    private boolean isFlesh = true;

    // 最后项目的Y值
    private int lastVisiblePositionY = 0;

    // 服务器返回的值
    private Map<String, Object> map = new HashMap<String, Object>();

    private ProductAdapter adapter;
    /**
     * list gathers every page shown and backs the adapter, so it is changed only in onPostExecute
     * and the main-thread listeners; locallist receives the stored products on the error path.
     */
    private List<Product> list, locallist;

    // 判断网络是否可用
    private ConnectivityManager manager;

    /**
     * The handler reads investorList at this index, so investorList needs an entry there when a
     * what == 1 message arrives.
     */
    private int position = 0;

    private CustomProgressDialog progress;
    /**
     * Batch for one request: doInBackground fills it and onPostExecute drains it into list.
     */
    private List<Product> productList;

    private List<Investor> investorList = new ArrayList<Investor>();

    private Timer mTimer;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 messages update the three ticker views with the chosen investor's
            // name, amount and annual yield.
            if (msg.what == 1) {
                tv_showName.setText(new StringBuilder().append(
                        investorList.get(position).getUsername()).toString());
                tv_showMoney.setText("投资了" + investorList.get(position).getCopies()
                        + "元");
                tv_showShouyi.setText("年化收益"
                        + investorList.get(position).getAnnualEarnings() + "%");
            }
        }
    };

    @Override
    public int getResId() {
        return R.layout.pro_list;
    }

    @Override
    public void initView() {
        listview = (ListView) view.findViewById(R.id.lv_prolistview);

        iv_failload = (ImageView) view.findViewById(R.id.iv_failload);

        iv_publicback = (ImageView) view.findViewById(R.id.iv_publicback);
        iv_publicback.setVisibility(View.GONE);

        tv_publictitle = (TextView) view.findViewById(R.id.tv_publictitle);
        tv_publictitle.setText("理财产品");

        iv_failload.setOnClickListener(this);

        listview.setDividerHeight(0);

        list = new ArrayList<Product>();
        productList = new ArrayList<Product>();

        finalDb = FinalDb.create(getActivity());

    }

    @Override
    public void initLogic() {
        new getProductMap().execute("");
    }

    @Override
    public void initEvent() {
        setListener();
    }

    // 开启一个线程来获取理财产品的信息
    class getProductMap extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("后台线程启动前");
            // Clearing both flags before the request starts stops the scroll listener from
            // launching a second load until onPostExecute sets them back.
            isLoad = false;
            isFlesh = false;

            productList.clear();
            // 启动进度条
            startProgressDialog();

        }

        @Override
        protected synchronized String doInBackground(String... params) {
            System.out.println("后台线程启动");

            Map<String, Object> values = new HashMap<String, Object>();
            // currentPage is the decimal string of index, e.g. "2" on the second page. The whole
            // values map is then sent as a single JSON string under the key parameters.
            values.put("currentPage", new StringBuilder().append(index)
                    .toString());
            values.put("authorization",
                    CommonUtil.getauthorization(context));

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            map = CommonUtil
                    .accessIntentByPost(
                            "https://www.finance-app.example/zfgtaiService/Product/loadIndexProduct",
                            param);

            System.out.println("map=======" + String.valueOf(map));
            // An empty reply map falls through to success with an empty batch, so nothing is
            // appended to the list.
            if (map.size() > 0) {
                String s = (String) map.get("message");

                String end = (String) map.get("end");

                Object obj = map.get("list");

                // Products are parsed only when end is ok and a list is present. Otherwise end
                // chooses the offline path or the no-data path; any other end value gives success
                // with nothing added.
                if (obj != null && "ok".equals(end)) {

                    try {
                        // 把list封装成一个json数组
                        JSONArray jsons = new JSONArray(obj.toString());

                        // 创建一个Gson 用于json转换bean
                        Gson gson = new Gson();

                        System.out.println("json的长度：" + jsons.length());

                        // 循环遍历json的数组
                        if (jsons != null && jsons.length() > 0) {
                            // Walks the array backwards, so productList first holds the items in
                            // reverse server order. Collections.sort is stable, so products with
                            // equal index stay in that reversed order after sorting by index.
                            for (int i = jsons.length() - 1; i >= 0; i--) {
                                JSONObject json = new JSONObject(
                                        jsons.get(i).toString());

                                // 使用Gson 转换 bean
                                Product pt = gson.fromJson(json.toString(),
                                        Product.class);

                                productList.add(pt);
                            }

                            // 对 productList 进行排序
                            Collections.sort(productList, new MyComparator());

                            // 第一次加载才加入本地
                            if (index == 1) {

                                // 投资人信息
                                Object obj2 = map.get("invList");
                                // Investors are read only on page 1; a missing invList leaves
                                // investorList as it was, and found entries are appended to it.
                                if(obj2!=null) {
                                    JSONArray jsonss = new JSONArray(
                                            obj2.toString());

                                    // 把投资人加入到集合
                                    Gson gsonss = new Gson();
                                    if (jsonss != null && jsonss.length() > 0) {
                                        for (int i = jsonss.length() - 1; i >= 0; i--) {
                                            JSONObject json = new JSONObject(jsonss
                                                    .get(i).toString());

                                            Investor ivs = gsonss.fromJson(
                                                    json.toString(), Investor.class);

                                            investorList.add(ivs);
                                        }
                                    }
                                }

                                // 存入表单
                                for (Product pro : productList) {
                                    // Only page-1 products are stored, so the offline copy
                                    // reflects the first page of the latest fresh load.
                                    finalDb.save(pro);
                                }
                            }
                            // index advances only after a non-empty array; an empty array leaves
                            // it unchanged, so the next bottom load asks for the same page again.
                            index++;
                        }
                        System.out.println("productList的长度为："
                                + productList.size());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the partial batch is dropped, yet the task still
                        // returns success, so onPostExecute appends nothing.
                        productList.clear();
                    }

                } else {
                    // 从本地的SQlite中取出
                    if ("error".equals(end)) {
                        System.out.println("无网络");
                        locallist = finalDb.findAll(Product.class);

                        // onPostExecute answers this result by showing the retry image
                        // iv_failload.
                        return "noInternet";

                    } else if ("noData".equals(end)) {
                        System.out.println("无更多数据");
                        return "noData";
                    }
                }
            }

            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            stopProgressDialog();

            // Scroll loads are re-enabled whatever the result was.
            isLoad = true;
            isFlesh = true;
            if ("success".equals(result)) {
                // 集合相加
                list.addAll(productList);
                // The first successful batch creates the adapter over list; later batches are
                // appended to list and the adapter is only notified.
                if (adapter == null) {
                    adapter = new ProductAdapter(context, list);
                    listview.setAdapter(adapter);

                } else {
                    adapter.notifyDataSetChanged();
                }

                // 清空productList
                if (productList.size() > 0) {
                    productList.clear();
                }

            } else if ("noInternet".equals(result)) {
                // 显示提示页面
                iv_failload.setVisibility(View.VISIBLE);

            } else if ("noData".equals(result)) {
                MyToast.showToast(context, "无更多数据");
            }

        }
    }

    public void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                System.out.println("position=" + position);
                // Opening details needs an available active network and a non-empty list, and the
                // tapped row's position indexes straight into list.
                if (checkNetworkState() && list.size() > 0) {
                    Intent productDetailIntent = new Intent(context,
                            ProductDetailsActivity.class);

                    // 传值
                    productDetailIntent.putExtra("productId",
                            list.get(position).getId());
                    productDetailIntent.putExtra("productTitle", list
                            .get(position).getTitle());
                    // ProductDetailsActivity has to read these exact key strings to get the
                    // values.
                    productDetailIntent.putExtra("producActualEarnings", list
                            .get(position).getAnnualEarnings());
                    productDetailIntent.putExtra("productType",
                            list.get(position).getProductType());
                    productDetailIntent.putExtra("productCpZt", list.get(position)
                            .getCpzt());
                    context.startActivity(productDetailIntent);

                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 停止滚动
                    case SCROLL_STATE_IDLE:
                        // 表示listView从最上面（下面）滑动。
                        // 下拉刷新
                        if (listview.getCount() > 0 && listview.getLastVisiblePosition() == listview
                                .getCount() - 1) {
                            // The bottom counts as reached when the last adapter item is visible.
                            System.out.println("下拉加载");

                            View v = view.getChildAt(view.getChildCount() - 1);

                            int[] location = new int[2];

                            v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标

                            int y = location[1];

                            // Example: the first stop at the bottom records y = 1200 and loads
                            // nothing; stopping there again with the last child still at y = 1200
                            // runs getProductMap if isLoad is true.
                            if (lastVisiblePositionY != y) {// 第一次拉的时候不能加载数据
                                lastVisiblePositionY = y;
                            } else if (isLoad) {

                                new getProductMap().execute("");

                            }
                        }
                        // 上拉刷新
                        if (listview.getCount() > 0 && listview.getFirstVisiblePosition() == 0) {
                            // The top check runs in the same idle event, shares
                            // lastVisiblePositionY and also measures the last visible child, so a
                            // list short enough to show its first and last items passes both
                            // checks.
                            View v = view.getChildAt(view.getChildCount() - 1);

                            int[] location = new int[2];

                            v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标

                            int y = location[1];

                            if (lastVisiblePositionY != y) {// 第一次拉的时候不能加载数据
                                lastVisiblePositionY = y;

                            } else if (isFlesh) {
                                // A refresh restarts at page 1: list is emptied and the adapter
                                // notified, then the adapter is dropped so onPostExecute builds a
                                // new one over list.
                                index = 1;
                                list.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                adapter = null;

                                // 从数据库中清除
                                finalDb.deleteByWhere(Product.class, null);

                                new getProductMap().execute("");
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void startProgressDialog() {
        // The dialog is built on demand and set to null after dismissing, so each load shows a new
        // dialog and stopping with none showing does nothing.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 网络加载失败，重新加载
            case R.id.iv_failload:
                // Hides the retry image and requests the current index again; on success the
                // fetched batch is appended to list.
                iv_failload.setVisibility(View.GONE);
                // 从网络中取值
                new getProductMap().execute("");
                break;
        }
    }

    class MyComparator implements Comparator<Product> {
        // 在compare()方法编写排序规则
        @Override
        public int compare(Product s1, Product s2) {
            // Orders products ascending by index; e.g. indexes "3" and "1" give 1, so the product
            // with index "1" sorts first.
            int result = 0;
            try {
                // Returns 1 or -1, or 0 for equal indexes. Subtracting can overflow for
                // extreme values. A non-numeric index gives 0.
                if (Integer.valueOf(s1.getIndex()) - Integer.valueOf(s2.getIndex()) > 0) {
                    result = 1;
                    System.out.println("比较结果为：1");
                } else if (Integer.valueOf(s1.getIndex()) - Integer.valueOf(s2.getIndex()) < 0) {
                    result = -1;
                    System.out.println("比较结果为：-1");
                }
            } catch (Exception e) {
                result = 0;
                e.printStackTrace();
            }

            return result;
        }
    }

    // 检测网络是否可用
    private boolean checkNetworkState() {
        boolean flag = false;
        // 得到网络连接信息
        manager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            // Returns false when there is no active network and otherwise that network's
            // isAvailable value.
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

}
