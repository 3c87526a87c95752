/*
 * Shows the user's top-up history as a paged list, sorted so the largest insertTime comes first. A
 * background task posts the auth token, page size and current page number, parses the returned
 * list into ChongzhiHistory objects, merges them with the rows already shown and re-sorts the
 * result. The scroll listener starts that same task again when the list comes to rest at its
 * bottom (next page) or at its top (reload from page 1). The fields index, getList, alllist and
 * adapter are shared between the activity and the task, and the isLoad and isFlesh flags stop a
 * new request from starting while one is still running.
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
import com.dramelia.zfgtai.myAccount.adapter.ChongzhiHistoryAdapter;
import com.dramelia.zfgtai.myAccount.domain.ChongzhiHistory;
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
 * 充值历史记录
 */
public class ChongzhiHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Holds only the page currently being fetched: it is cleared in onPreExecute and filled in
     * doInBackground.
     */
    private List<ChongzhiHistory> getList;
    //分页参数
    private int index = 1;
    /**
     * Kept as a string because it is put straight into the request parameter map.
     */
    private String pageSize = "20";
    private ListView listView;
    /**
     * Screen y of the last visible child at the previous idle scroll, shared by the load-more and
     * refresh branches. An edge only triggers a request when the same y is seen at two idle states
     * in a row.
     */
    private int lastVisiblePositionY = 0;
    /**
     * isLoad and isFlesh are false from onPreExecute until onPostExecute, so scrolling cannot
     * start a second overlapping task.
     */
    private boolean isLoad = true;
    private boolean isFlesh = true;
    /**
     * Every row shown so far. The adapter is built on this same list object, so it is refilled in
     * place rather than replaced.
     */
    private List<ChongzhiHistory> alllist;
    private ChongzhiHistoryAdapter adapter;
    private CustomProgressDialog progress;
    private Map<String, Object> map = new HashMap<>();

    @Override
    public void initView() {
        setContentView(R.layout.myproperty_chongzhihistory);
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_publicback);
        tv_title = (TextView) findViewById(R.id.tv_publictitle);
        listView = (ListView) findViewById(R.id.lv_czjl);
        listView.setDividerHeight(0);
        getList = new ArrayList<>();
        alllist = new ArrayList<>();
        tv_title.setText("充值记录");
    }

    @Override
    public void initLogic() {
        // The first load runs with index still at 1.
        new GetKintingHistoryMap().execute("");
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the idle state is handled, so requests start only after scrolling
                    // stops.
                    case SCROLL_STATE_IDLE:
                        //下拉加载更多
                        if (listView.getCount() > 0 && listView.getLastVisiblePosition() == listView
                                .getCount() - 1) {
                            System.out.println("下拉加载");
                            //获取listview中最后一个item的y坐标
                            View v = view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int y = location[1];
                            // Example: the first idle at the bottom records y = 1800 and returns;
                            // a later idle at the bottom with y still 1800 starts the next page.
                            if (lastVisiblePositionY != y) {
                                lastVisiblePositionY = y;
                            } else {
                                if (isLoad) {
                                    new GetKintingHistoryMap().execute("");
                                }
                            }
                        }
                        //刷新
                        if (listView.getCount() > 0 && listView.getFirstVisiblePosition() == 0) {
                            View v = view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int y = location[1];
                            if (lastVisiblePositionY != y) {
                                lastVisiblePositionY = y;//第一次拉,还没到刷新位置
                            } else {
                                if (isFlesh) {
                                    // A refresh restarts at page 1, empties the shown rows and
                                    // drops the adapter, so onPostExecute builds a new one.
                                    index = 1;
                                    alllist.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    adapter = null;
                                    new GetKintingHistoryMap().execute("");
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    class GetKintingHistoryMap extends AsyncTask<String, String, String> {
        private List<ChongzhiHistory> sortedList;

        @Override
        protected void onPreExecute() {
            System.out.println("进程开始前");
            super.onPreExecute();
            // The flags are cleared on the UI thread before the background work begins, so no
            // scroll event can slip in between.
            isLoad = false;
            isFlesh = false;
            getList.clear();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("进程进行中");
            Map<String, Object> values = new HashMap();
            values.put("authorization", CommonUtil.getauthorization(context));
            values.put("pageSize", pageSize);
            // index is advanced only after a non-empty page is parsed, so an empty or failed page
            // is requested again next time.
            values.put("currentPage", index);
            Map<String, Object> param = new HashMap();
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                map = CommonUtil.accessIntentByPost(MyData.U_CHONGZHIHISRORY, param);
                System.out.println(map);
                if (map != null && map.size() > 0) {
                    String s = (String) map.get("message");
                    String end = (String) map.get("end");
                    // Any end value other than "ok" means there are no more pages: the task
                    // returns "noData" and alllist is left unchanged.
                    if ("ok".equals(end)) {

                    } else {
                        System.out.println("无更多数据");
                        return "noData";
                    }
                    Object obj = map.get("list");
                    if (obj != null) {
                        JSONArray jsons = new JSONArray(obj.toString());
                        Gson gson = new Gson();
                        System.out.println("json的长度：" + jsons.length());
                        if (jsons != null && jsons.length() > 0) {
                            // The loop runs backwards, but the sort that follows fixes the final
                            // order regardless of how the server ordered the items.
                            for (int i = jsons.length() - 1; i >= 0; i--) {
                                JSONObject json = new JSONObject(jsons.get(i).toString());
                                ChongzhiHistory ktHistory = gson.fromJson(json.toString(), ChongzhiHistory.class);
                                getList.add(ktHistory);

                            }
                            Collections.sort(getList, new MyComparator());
                            index++;
                            // The merge is done on a copy in the background. alllist itself is
                            // only replaced in onPostExecute, on the UI thread that the ListView
                            // reads from.
                            List<ChongzhiHistory> merged = new ArrayList<ChongzhiHistory>(alllist);
                            merged.addAll(getList);
                            // Re-sorts the merged copy so rows from different pages
                            // interleave by insertTime.
                            Collections.sort(merged, new MyComparator());
                            sortedList = merged;
                            System.out.println("getList的长度为：" + getList.size());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
                MyToast.showToast(context, "服务器或网路异常");

            }
            // "success" is also returned when the list is absent or empty. In that case sortedList
            // stays null and the adapter is only refreshed.
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            isLoad = true;
            isFlesh = true;
            stopProgressDialog();
            // A null sortedList means this request added nothing, so the rows already shown are
            // kept.
            if (sortedList != null) {
                alllist.clear();
                alllist.addAll(sortedList);
            }
            if ("success".equals(s)) {
                // The adapter is null on the first load and after a refresh.
                if (adapter == null) {
                    adapter = new ChongzhiHistoryAdapter(context, alllist);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }else if ("noData".equals(s)){

                MyToast.showToast(context,"无更多数据");

            }
        }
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
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    /**
     * 开始加载进度条
     */
    private void startProgressDialog() {
        // stopProgressDialog nulls progress, so each load creates a fresh dialog.
        if (progress == null) {
            progress = CustomProgressDialog.createDialog(context);
        }
        progress.show();
    }

    /**
     * 结束加载进度条
     */
    private void stopProgressDialog() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * 比较
     */
    class MyComparator implements Comparator<ChongzhiHistory> {

        @Override
        public int compare(ChongzhiHistory lhs, ChongzhiHistory rhs) {
            int i = 0;
            // Example: insertTime 200 against 100 returns -1, so the larger time sorts first;
            // equal times return 0. A value that does not parse as a long throws inside
            // doInBackground's try block.
            if (Long.parseLong(lhs.getInsertTime()) < Long.parseLong(rhs.getInsertTime())) {
                System.out.println("比较的结果为：" + "1");
                i = 1;
            } else if (Long.parseLong(lhs.getInsertTime()) > Long.parseLong(rhs.getInsertTime())) {
                System.out.println("比较的结果为：" + "-1");
                i = -1;
            }
            return i;
        }

    }
}
