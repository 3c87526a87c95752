/*
 * Shows the signed-in user's withdrawal history as a list that pages in 20 records at a time. Each
 * fetch runs in a GetKintingHistoryMap task, which posts the page number to the history service
 * and parses the returned list. The task merges the new rows with the rows already shown, sorts
 * them newest-first by insert time, and swaps the result into alllist on the UI thread. The scroll
 * listener starts the next page at the bottom and reloads page 1 at the top. The isLoad and
 * isFlesh flags stop a second scroll-triggered fetch while one is running.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.adapter.KitingHistoryAdapter;
import com.dramelia.zfgtai.myAccount.domain.KitingHistory;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class KitingHistoryActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Holds the last raw response map; the background task overwrites it on every fetch.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private ListView listView;
    private KitingHistoryAdapter adapter;
    /**
     * Scratch list for one page: cleared in onPreExecute on the UI thread, then filled in
     * doInBackground.
     */
    private List<KitingHistory> getList;
    /**
     * Backing list of the adapter. It is replaced wholesale only in onPostExecute, so the list
     * view never sees it change off the UI thread.
     */
    private List<KitingHistory> alllist;
    /**
     * Page number sent as currentPage. It starts at 1 and goes up only after a page that actually
     * returned rows.
     */
    private int index = 1;
    private String pageSize = "20";
    /**
     * Screen y of the last visible row at the previous idle scroll state. A fetch starts only when
     * a later idle event finds the same y, meaning the list did not move.
     */
    private int lastVisiblePositionY = 0;
    /**
     * isLoad and isFlesh are cleared together in onPreExecute and set again in onPostExecute, so
     * scrolling cannot start overlapping tasks.
     */
    private boolean isLoad = true;
    private boolean isFlesh = true;
    private CustomProgressDialog progress;

    @Override
    public void initView() {
        setContentView(R.layout.myproperty_tixianhistory);
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_publicback);
        tv_title = (TextView) findViewById(R.id.tv_publictitle);

        listView = (ListView) findViewById(R.id.lv_myProperty);
        listView.setDividerHeight(0);
        // Both lists are created here because the task and the scroll listener use them without
        // null checks.
        getList = new ArrayList<KitingHistory>();
        alllist = new ArrayList<KitingHistory>();
        tv_title.setText(R.string.txjl);

    }

    @Override
    public void initLogic() {
        // Loads page 1 using the current index.
        new GetKintingHistoryMap().execute("");
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);

        // 滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // 状态改变监听
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        // 如果其最后一个可视的item是否为adapter中的最后一个count
                        // ，则listView适配了数据 且 listView的最后一个条目完全显示出来了
                        if (listView.getCount() > 0 && listView.getLastVisiblePosition() == listView
                                .getCount() - 1) {
                            System.out.println("下拉加载");
                            // 最后一条的距离listview的上边缘的位置
                            View v = view.getChildAt(view.getChildCount() - 1);
                            // 得到一个长度为2的数组，0是x坐标，1是y坐标
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int y = location[1];
                            // The first idle event at the end only records y. A second idle event
                            // with an unchanged y, such as the user dragging past the end, loads
                            // the next page.
                            if (lastVisiblePositionY != y) {
                                lastVisiblePositionY = y;
                            } else if (isLoad == true) {
                                new GetKintingHistoryMap().execute("");
                            }
                        }
                        // 已滚动到顶部时重新加载第一页
                        if (listView.getCount() > 0 && listView.getFirstVisiblePosition() == 0) {
                            View v = view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int y = location[1];
                            if (lastVisiblePositionY != y) {
                                lastVisiblePositionY = y;
                            } else if (isFlesh == true) {
                                // Reset order matters: index back to page 1, alllist emptied
                                // before the task appends the fresh page, and adapter nulled so
                                // onPostExecute builds a new one.
                                index = 1;
                                alllist.clear();
                                if (adapter != null) {
                                    // Notifies before the adapter is dropped, so the screen shows
                                    // the emptied list while page 1 loads.
                                    adapter.notifyDataSetChanged();
                                }
                                adapter = null;
                                new GetKintingHistoryMap().execute("");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_publicback:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with TCAgent.onPause below, so every resume is matched by a pause.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    /**
     * Creates the dialog lazily and reuses it until stopProgressDialog drops it.
     */
    private void startProgressDialog() {
        if (progress == null) {
            progress = CustomProgressDialog.createDialog(context);
        }
        progress.show();
    }

    private void stopProgressDialog() {
        if (progress != null) {
            progress.dismiss();
            // Nulled after dismiss, so the next start builds a fresh dialog.
            progress = null;
        }
    }

    /**
     * Fetches one page. It returns "noData" when the service does not report ok, and "success"
     * otherwise, including after an exception.
     */
    class GetKintingHistoryMap extends AsyncTask<String, String, String> {
        /**
         * Stays null when no rows were parsed; onPostExecute then leaves alllist untouched.
         */
        private List<KitingHistory> sortedList;

        @Override
        protected void onPreExecute() {
            System.out.println("进程开始前");
            super.onPreExecute();
            isLoad = false;
            isFlesh = false;
            // Cleared on the UI thread before doInBackground appends the new page.
            getList.clear();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("进程进行中");
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("authorization", CommonUtil.getauthorization(context));
            values.put("pageSize", pageSize);
            // index goes in as an int, while pageSize goes in as a string.
            values.put("currentPage", index);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

            try {
                map = CommonUtil.accessIntentByPost(MyData.U_KITINGHISRORY,
                        param);
                System.out.println(map);
                if (map != null && map.size() > 0) {
                    String s = (String) map.get("message");
                    String end = (String) map.get("end");
                    // Any end value other than "ok", including a missing one, ends the fetch as
                    // "noData".
                    if (!"ok".equals(end)) {
                        System.out.println("无更多数据");
                        return "noData";
                    }

                    Object obj = map.get("list");

                    if (obj != null) {
                        JSONArray jsons = new JSONArray(obj.toString());
                        Gson gson = new Gson();

                        System.out.println("json的长度：" + jsons.length());

                        if (jsons != null && jsons.length() > 0) {
                            // Reads from the last element backwards. The order does not matter,
                            // because the page is sorted right after.
                            for (int i = jsons.length() - 1; i >= 0; i--) {
                                JSONObject json = new JSONObject(jsons.get(i)
                                        .toString());
                                KitingHistory ktHistory = gson.fromJson(
                                        json.toString(), KitingHistory.class);
                                getList.add(ktHistory);
                            }
                            // Only a page with at least one row advances index. An empty page is
                            // therefore asked for again on the next load.
                            index++;
                            Collections.sort(getList, new MyComparator());
                            // Builds the merged result in a copy, so alllist, which the adapter
                            // reads, is not touched off the UI thread.
                            List<KitingHistory> merged = new ArrayList<KitingHistory>(alllist);
                            merged.addAll(getList);
                            // The merged copy is sorted again after the append so all pages stay in
                            // one newest-first order, not just page by page.
                            Collections.sort(merged, new MyComparator());
                            sortedList = merged;
                        }
                    }
                }
            } catch (Exception e) {
                // Parsing or network failures land here and still return "success", so
                // onPostExecute refreshes the adapter with whatever alllist already holds.
                e.printStackTrace();
                MyToast.showToast(context, "服务器或网路异常");
            }

            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Lets the scroll listener start fetches again.
            isLoad = true;
            isFlesh = true;
            stopProgressDialog();
            if (sortedList != null) {
                alllist.clear();
                alllist.addAll(sortedList);
            }
            if ("success".equals(result)) {
                // adapter is null on the first load and after a pull-to-top reset, so a new
                // adapter is built over alllist. Otherwise the existing adapter is just notified.
                if (adapter == null) {
                    adapter = new KitingHistoryAdapter(context, alllist);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if ("noData".equals(result)) {
                // Only the toast is shown; alllist keeps its rows.
                MyToast.showToast(context, "无更多数据");
            }

        }

    }

    // 自定义提现记录比较器
    class MyComparator implements Comparator<KitingHistory> {
        /**
         * Orders by insertTime parsed as a long, largest first. For example, "200" against "100"
         * gives -1, so the 200 record sorts ahead. Equal times give 0.
         */
        @Override
        public int compare(KitingHistory lhs, KitingHistory rhs) {
            Long time1 = Long.parseLong(lhs.getInsertTime());
            Long time2 = Long.parseLong(rhs.getInsertTime());
            int i = 0;
            // 根据插入时间排序

            if (time1 < (time2)) {
                System.out.println("比较的结果为：1");
                i = 1;
            } else if (time1 > time2) {
                System.out.println("比较的结果为：-1");
                i = -1;
            }

            return i;
        }
    }
}
