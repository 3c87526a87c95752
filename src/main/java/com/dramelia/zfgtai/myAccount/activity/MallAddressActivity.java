/*
 * Lists the user's delivery addresses in a swipe-to-delete list. It can also act as a picker that
 * hands one chosen address back to the calling screen. Every onResume clears the list and runs
 * getAddressAsyncTask, which fetches the first 10 addresses, appends them and sorts them by id,
 * largest first. Deleting removes the row at once and sends the id to the server in
 * deleteAddressAsyncTask. If the server does not answer ok, the list is cleared and reloaded. The
 * back icon, the back key and a pick in select mode all finish with RESULT_CODE and the
 * beSelectedData list in the result intent.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.Address;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zlq.listview.widget.SwipeMenu;
import zlq.listview.widget.SwipeMenuCreator;
import zlq.listview.widget.SwipeMenuItem;
import zlq.listview.widget.SwipeMenuListView;

/**
 * 管理收货地址
 */
public class MallAddressActivity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuListView mListView;
    private RelativeLayout mall_rl_xzdz;
    private TextView tv_publictitle;
    private addressAdapter adapter;
    private ImageView mall_iv_noaddress;
    private ImageView iv_publicback;
    /**
     * message and end hold the list fetch's reply. message2 and end2 below hold the delete reply.
     */
    private String message;// 返回信息
    private String end;// 返回状态
    private String message2;// 返回信息
    private String end2;// 返回状态
    private Map<String, Object> map = new HashMap<String, Object>(); // 返回信息
    private Map<String, Object> map2 = new HashMap<String, Object>(); // 返回信息
    /**
     * Backing list of the adapter, changed only on the UI thread.
     */
    private List<Address> list = new ArrayList<Address>();// 收货地址集合
    /**
     * What the caller receives under "beSelectedData". It holds one address after a pick, or is
     * empty.
     */
    private List<Address> beSelectedData = new ArrayList<Address>();// 被选中的数据
    /**
     * Read from the "isselect" extra and false when absent. Only when true does tapping a row
     * return it.
     */
    private boolean isselect;
    private CustomProgressDialog progress;
    /**
     * Result code used on every path that finishes this screen.
     */
    public static final int RESULT_CODE = 1;

    @Override
    public void initView() {
        setContentView(R.layout.mall_address);
        mListView = (SwipeMenuListView) findViewById(R.id.mall_lv_address);
        mall_rl_xzdz = (RelativeLayout) findViewById(R.id.mall_rl_xzdz);
        tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
        mall_iv_noaddress = (ImageView) findViewById(R.id.mall_iv_noaddress);
        iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
        tv_publictitle.setText("管理收货地址");
    }

    @Override
    public void initLogic() {
        isselect = getIntent().getBooleanExtra("isselect", false);
        // 初始化侧滑菜单及列表点击事件
        processLogic();
    }

    @Override
    public void initEvent() {
        mall_rl_xzdz.setOnClickListener(this);
        iv_publicback.setOnClickListener(this);
    }

    /**
     * 初始化侧滑删除菜单及列表点击事件
     */
    private void processLogic() {

        // Gives every row one swipe action, the delete item, so index 0 in the click listener
        // below is delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xDD, 0xDE, 0xDF)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setHeight(-1);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The item is taken before removal, so its id is still available for the server
                // call.
                Address item = list.get(position);
                switch (index) {
                    case 0:
                        // delete
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        // Clearing the selection keeps a deleted address from being handed back to
                        // the caller.
                        beSelectedData.clear();
                        new deleteAddressAsyncTask().execute(item.getId() + "");
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Outside select mode, row taps do nothing.
                if (isselect) {
                    Address address = list.get(position);
                    beSelectedData.clear();
                    beSelectedData.add(address);
                    Intent intent = new Intent();
                    // The list is passed through the intent as Serializable; ArrayList implements
                    // it.
                    intent.putExtra("beSelectedData", (Serializable) beSelectedData);
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Reloading on every resume lets an address saved on the add screen appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first because onPostExecute appends to list rather than replacing it.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mall_iv_noaddress.setVisibility(View.GONE);
        new getAddressAsyncTask().execute("");
    }

    // 异步查询地址
    class getAddressAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Per-task buffer, filled in the background and appended to list on the UI thread.
         */
        private List<Address> loaded = new ArrayList<Address>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> values = new HashMap<String, Object>();
            Map<String, Object> param = new HashMap<String, Object>();
            values.put("authorization", CommonUtil.getauthorization(context));
            // Only page 1 with 10 entries is requested, so at most 10 addresses are shown.
            values.put("pageSize", "10");
            values.put("currentPage", "1");
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                map = CommonUtil
                        .accessIntentByPost("https://www.service.example/zfgtaiService/Product/User/findMUsersAddressList",
                                param);
                end = (String) map.get("end");
                message = (String) map.get("message");
                Object obj = map.get("list");
                System.out.println(map);
                if ("ok".equals(end)) {
                    JSONArray jsons = new JSONArray(obj.toString());
                    Gson gson = new Gson();
                    if (jsons != null && jsons.length() > 0) {
                        // The reverse reading order has no effect, because onPostExecute sorts the
                        // whole list.
                        for (int i = jsons.length() - 1; i >= 0; i--) {
                            JSONObject json = new JSONObject(jsons.get(i)
                                    .toString());
                            Address address = gson.fromJson(json.toString(),
                                    Address.class);
                            loaded.add(address);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute branches on the end field instead.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            stopProgressDialog();
            // Runs even when end is not ok; loaded is then empty and list is unchanged.
            list.addAll(loaded);
            Collections.sort(list, new MyComparator());
            // Any end value other than "ok", "noData" or "error" leaves the screen as it is.
            if ("ok".equals(end)) {
                if (adapter == null) {
                    mall_iv_noaddress.setVisibility(View.GONE);
                    adapter = new addressAdapter(context, list);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if ("noData".equals(end)) {
                mall_iv_noaddress.setVisibility(View.VISIBLE);

            } else if ("error".equals(end)) {
                MyToast.showToast(context, "网络或服务器异常");
            }
        }
    }

    // 自定义收货地址比较器
    class MyComparator implements Comparator<Address> {

        /**
         * Orders by id, largest first: for ids 7 and 3, 7 - 3 = 4 > 0 returns -1, so 7 comes
         * first.
         */
        @Override
        public int compare(Address lhs, Address rhs) {
            int i = 0;
            try {
                // Sorts by id, larger ids first. Equal ids compare as 0.
                if (lhs.getId() - rhs.getId() < 0) {
                    System.out.println("比较结果为：1");
                    i = 1;
                } else if (lhs.getId() - rhs.getId() > 0) {
                    System.out.println("比较结果为：-1");
                    i = -1;
                }
            } catch (Exception e) {
                // On an exception i stays 0, and the pair is treated as equal.
                e.printStackTrace();
            }
            return i;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mall_rl_xzdz:
                intent = new Intent(MallAddressActivity.this, MallAddaddressActivity.class);
                startActivity(intent);
                break;
            // Returns beSelectedData as it stands, which is empty unless a row was picked.
            case R.id.iv_publicback:
                intent = new Intent();
                intent.putExtra("beSelectedData", (Serializable) beSelectedData);
                setResult(RESULT_CODE, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 删除地址
     *
     */
    class deleteAddressAsyncTask extends AsyncTask<String, String, String> {
        /**
         * params[0] is the address id as a string, sent as "id" to the update endpoint.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> values = new HashMap<String, Object>();
            Map<String, Object> param = new HashMap<String, Object>();
            values.put("authorization", CommonUtil.getauthorization(context));
            values.put("id", params[0]);
            System.out.println("ididiididiid=====" + params[0]);
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                map2 = CommonUtil
                        .accessIntentByPost("https://www.service.example/zfgtaiService/Product/User/updateMUsersAddress",
                                param);
                end2 = (String) map2.get("end");
                message2 = (String) map2.get("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MyToast.showToast(context, message2);
            // On ok the row is already gone locally, so only the view and the empty-state image
            // need updating.
            if ("ok".equals(end2)) {
                adapter.notifyDataSetChanged();
                if (list.size() == 0) {
                    mall_iv_noaddress.setVisibility(View.VISIBLE);
                } else {
                    mall_iv_noaddress.setVisibility(View.GONE);
                }
            } else {
                list.clear();
                adapter.notifyDataSetChanged();
                new getAddressAsyncTask().execute("");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back icon.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("beSelectedData", (Serializable) beSelectedData);
            setResult(RESULT_CODE, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Converts dp to pixels with the display density; for example, 90 dp at density 2.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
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
}
