/*
 * Lists the user's coupons. initLogic reads a "flag" extra from the launching intent and starts a
 * background task that posts the auth token, page size and page number. The task parses the
 * returned list into CouponDetails objects, appends them to getList and sorts them by numeric
 * status. onPostExecute binds getList to a CouponAdapter the first time, only notifies it on later
 * loads, and shows a toast if loading failed. The back button either opens MainActivity or just
 * finishes, depending on the flag, and the rule row opens a help dialog with its own close button.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.myAccount.adapter.CouponAdapter;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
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
 * 理财券页面
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_coupon;
    private CouponAdapter adapter;
    private CustomProgressDialog progress;
    private Map<String, Object> map = new HashMap<>();
    private List<CouponDetails> getList;
    private List<CouponDetails> alllist;
    //分页参数
    private int index = 1;
    private String pageSize = "20";
    private RelativeLayout rl_rule;
    /**
     * Set from the "flag" extra. The value "mainActivity" makes the back button open MainActivity
     * instead of finishing.
     */
    private String flag = "";

    @Override
    public void initView() {
        setContentView(R.layout.myproperty_coupon);
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_publicback);
        tv_title = (TextView) findViewById(R.id.tv_publictitle);
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        rl_rule = (RelativeLayout) findViewById(R.id.rl_coupon_hongbaoguize);
        lv_coupon.setDividerHeight(0);
        tv_title.setText("我的理财券");
    }

    @Override
    public void initLogic() {
        // Requires the launching intent to carry extras; getExtras() is dereferenced without a
        // check.
        flag= (String) getIntent().getExtras().get("flag");
        alllist = new ArrayList<>();
        getList = new ArrayList<>();
        // Both lists are created before the task starts because doInBackground appends to getList.
        new GetAllCouponMap().execute("");
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        rl_rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publicback:
                // This branch starts MainActivity without calling finish, so this activity stays
                // on the back stack.
                if ("mainActivity".equals(flag)){
                    Intent Mainintent = new Intent(context, MainActivity.class);
                    startActivity(Mainintent);
                }else {
                    finish();
                }

                break;
            case R.id.rl_coupon_hongbaoguize:
                View view = View.inflate(CouponActivity.this, R.layout.pop_tzqhelp, null);
                // The dialog is final so the close button's listener can dismiss it.
                final Dialog dialog = DialogUtils.createDialog(context, view);
                dialog.show();
                ImageView bt = (ImageView) view.findViewById(R.id.iv_pop_close);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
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

    class GetAllCouponMap extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            stopProgressDialog();
            System.out.println("线程启动后");
            if ("success".equals(s)) {
                // The adapter wraps getList itself, so later loads that append to getList only
                // need a notify.
                if (adapter == null) {
                    adapter = new CouponAdapter(context, getList);
                    lv_coupon.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if ("noData".equals(s)) {
                MyToast.showToast(context, "无更多数据");
            } else if ("fail".equals(s)) {
                MyToast.showToast(context, "加载失败，请稍后重试");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("线程启动中");
            Map<String, Object> values = new HashMap();
            values.put("authorization", CommonUtil.getauthorization(context));
            values.put("pageSize", pageSize);
            // index is never advanced in this class, so every task asks for the first page.
            values.put("currentPage", index);
            Map<String, Object> param = new HashMap();
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                map = CommonUtil.accessIntentByPost("https://www.bank-service.example/zfgtaiService/Product/User/findCouponByStatus", param);
                if (!CommonUtil.isNullAndEmpty(map)) {
                    String s = (String) map.get("message");
                    String end = (String) map.get("end");
                    // When end is not "ok" or the list is missing, nothing is added and the task
                    // still returns "success".
                    if ("ok".equals(end)) {
                        Object obj = map.get("list");
                        if (obj != null) {
                            JSONArray jsons = new JSONArray(obj.toString());
                            Gson gson = new Gson();
                            System.out.println("json的长度：" + jsons.length());
                            if (jsons != null && jsons.length() > 0) {
                                // Iterates from the last element, but the sort below decides the
                                // final order.
                                for (int i = jsons.length()-1; i >=0; i--) {
                                    JSONObject json = new JSONObject(jsons.get(i).toString());
                                    CouponDetails couponDetails = gson.fromJson(json.toString(), CouponDetails.class);
                                    getList.add(couponDetails);
                                }
                                Collections.sort(getList,new MyComparator());

                                System.out.println("理财券长度为：" + getList.size());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Parse or network failures are logged and reported to the user as a load failure.
                e.printStackTrace();
                // Any exception during the request or parsing ends the task with "fail", which
                // onPostExecute turns into a toast.
                return "fail";
            }
            System.out.println(map);
            return "success";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("线程启动前");
            startProgressDialog();
        }

    }

    /**
     * 比较
     */
    class MyComparator implements Comparator<CouponDetails> {

        @Override
        public int compare(CouponDetails lhs, CouponDetails rhs) {
            int i = 0;
            try {
                // Example: status "1" against "3" gives a = -2 and a result of -1, so lower status
                // values sort first.
                int  a= Integer.valueOf(lhs.getStatus())-Integer.valueOf(rhs.getStatus());
                if(a>0){
                    System.out.println("比较结果为：" + "1");
                    i = 1;
                }else if(a<0){
                    System.out.println("比较结果为：" + "-1");
                    i = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return i;
        }

    }
}
