/*
 * Loads the current user's account summary from the server and lets the user open the account
 * screens from it. initLogic starts the getMypropertyMap task. Its background step posts the
 * stored authorization and turns the reply's obj into the property field with Gson; when a bank
 * card is bound, it also turns the reply's list into bankInfomation and bankList. onPostExecute
 * then writes the amounts into the views bound in initView, or opens LoginActivity on a
 * not-logged-in reply. onClick reads the same property flag, so rows react only once a load has
 * set it, and it forwards property and bankInfomation to the opened activity.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.CertificationActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.CouponActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.myAccount.activity.PropertyDetailsActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CopyOfMyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Raw reply of the last account request, replaced in doInBackground; the keys read from it are
     * end, obj and list.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Every bank card parsed from the reply's list, appended in reverse array order; filled only
     * when the bind flag is "1".
     */
    private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
    /**
     * Account summary shown here and forwarded to other screens; the task replaces the whole
     * object, and onClick branches on its getIsBindBank value.
     */
    private Property property = new Property();
    /**
     * Bank card sent to the charge, withdraw and other screens; after a load it holds the card at
     * index 0 of the reply's list, because that element is parsed last.
     */
    private BankInfomation bankInfomation = new BankInfomation();

    //"我"的资产列表 赋值全局
    private ImageView iv_back;
    private RelativeLayout rl_myProperty_tzjl;
    private RelativeLayout rl_myProperty_cz;
    private RelativeLayout rl_myProperty_tx;
    private RelativeLayout rl_myProperty_tzq;
    private RelativeLayout rl_myProperty_zhmx;
    private RelativeLayout rl_myProperty_smrz;
    private RelativeLayout rl_myProperty_zhye;
    private TextView tv_myProperty_ljsy;
    private TextView tv_myProperty_zzc;
    private TextView tv_myProperty_tzq;
    private TextView tv_myProperty_username;
    private TextView tv_myProperty_zhye;
    private RelativeLayout rl_tag1;
    private RelativeLayout rl_tag2;
    /**
     * Phone number read from shared preferences in initLogic and shown as the user name; empty
     * when none was saved.
     */
    private String username;
    private TextView tv_title;

    /**
     * Layout holding the title bar, amount labels and clickable rows that initView looks up.
     */
    public int getResId() {
        return R.layout.myproperty;
    }

    @Override
    public void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_publictitle);
        iv_back = (ImageView) view.findViewById(R.id.iv_publicback);

        tv_myProperty_ljsy = (TextView) view.findViewById(R.id.tv_myProperty_ljsy);
        tv_myProperty_zzc = (TextView) view.findViewById(R.id.tv_myProperty_zzc);
        tv_myProperty_username = (TextView) view.findViewById(R.id.tv_myProperty_username);
        tv_myProperty_zhye = (TextView) view.findViewById(R.id.tv_myProperty_zhye);
        tv_myProperty_tzq = (TextView) view.findViewById(R.id.tv_myProperty_tzq);

        rl_myProperty_zhye = (RelativeLayout) view.findViewById(R.id.rl_myProperty_zhye);
        rl_myProperty_tzjl = (RelativeLayout) view.findViewById(R.id.rl_myProperty_tzjl);
        rl_myProperty_cz = (RelativeLayout) view.findViewById(R.id.rl_myProperty_cz);
        rl_myProperty_tzq = (RelativeLayout) view.findViewById(R.id.rl_myProperty_tzq);
        rl_myProperty_zhmx = (RelativeLayout) view.findViewById(R.id.rl_myProperty_zhmx);
        rl_myProperty_smrz = (RelativeLayout) view.findViewById(R.id.rl_myProperty_smrz);
        rl_myProperty_tx = (RelativeLayout) view.findViewById(R.id.rl_myProperty_tx);
        rl_tag1 = (RelativeLayout) view.findViewById(R.id.rl_tag1);
        rl_tag2 = (RelativeLayout) view.findViewById(R.id.rl_tag2);

        tv_title.setText("我的资产");
        // INVISIBLE rather than GONE hides the back arrow while keeping its space in the title
        // bar.
        iv_back.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initLogic() {
        // Read before the task starts so onPostExecute can show it; the empty default gives a
        // blank name.
        username = sp.getString("phoneNumber", "");
        // Runs the request off the UI thread; the views it fills were bound in initView, which
        // must have run before the result arrives.
        new getMypropertyMap().execute("");
    }

    @Override
    public void initEvent() {
        rl_myProperty_zhye.setOnClickListener(this);
        rl_myProperty_tzjl.setOnClickListener(this);
        rl_myProperty_cz.setOnClickListener(this);
        rl_myProperty_tzq.setOnClickListener(this);
        rl_myProperty_zhmx.setOnClickListener(this);
        rl_myProperty_smrz.setOnClickListener(this);
        rl_myProperty_tx.setOnClickListener(this);
        rl_tag1.setOnClickListener(this);
        rl_tag2.setOnClickListener(this);
    }

    /**
     * Each row opens its screen only when the bind flag is "0" or "1"; any other value, such as
     * one left by a failed load, makes the tap do nothing. Rows that move money send an unbound
     * user ("0") to CertificationActivity with a centered toast instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_myProperty_smrz:
                // Account settings open for bound and unbound users alike, with both objects
                // attached as serializable extras.
                if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                    Intent zhszIntent = new Intent(context, PersonCenterActivity.class);
                    Bundle bun2 = new Bundle();
                    bun2.putSerializable("bankInfomation", bankInfomation);
                    bun2.putSerializable("property", property);
                    zhszIntent.putExtras(bun2);
                    startActivity(zhszIntent);
                }
                break;

            // The balance row behaves like the withdraw row below: unbound users get the toast and
            // the certification screen, bound users open KitingActivity.
            case R.id.rl_myProperty_zhye:
                if ("0".equals(property.getIsBindBank())) {
                    Toast toast = Toast.makeText(context, "您暂未绑定银行卡,请先绑定后操作", 1000);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent ceIntent = new Intent(context, CertificationActivity.class);
                    startActivity(ceIntent);
                } else if ("1".equals(property.getIsBindBank())) {
                    Intent txIntent = new Intent(context, KitingActivity.class);
                    Bundle bun1 = new Bundle();
                    bun1.putSerializable("bankInfomation", bankInfomation);
                    bun1.putSerializable("property", property);
                    txIntent.putExtras(bun1);
                    startActivity(txIntent);
                }
                break;
            case R.id.rl_myProperty_tzjl:
                if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                    Intent ihIntent = new Intent(context, InvestorHistoryActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("bankInfomation", bankInfomation);
                    bun.putSerializable("property", property);
                    ihIntent.putExtras(bun);
                    startActivity(ihIntent);
                }
                break;
            case R.id.rl_myProperty_cz:
                if ("0".equals(property.getIsBindBank())) {
                    Toast toast = Toast.makeText(context, "您暂未绑定银行卡,请先绑定后操作", 1000);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent ceIntent = new Intent(context, CertificationActivity.class);
                    startActivity(ceIntent);
                } else if ("1".equals(property.getIsBindBank())) {
                    Intent czIntent = new Intent(context, ChongzhiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bankInfomation", bankInfomation);
                    bundle.putSerializable("property", property);
                    czIntent.putExtras(bundle);
                    startActivity(czIntent);
                }
                break;
            case R.id.rl_myProperty_tx:
                if ("0".equals(property.getIsBindBank())) {
                    Toast toast = Toast.makeText(context, "您暂未绑定银行卡,请先绑定后操作", 1000);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent ceIntent = new Intent(context, CertificationActivity.class);
                    startActivity(ceIntent);
                } else if ("1".equals(property.getIsBindBank())) {
                    Intent txIntent = new Intent(context, KitingActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("bankInfomation", bankInfomation);
                    bun.putSerializable("property", property);
                    txIntent.putExtras(bun);
                    startActivity(txIntent);
                }
                break;
            case R.id.rl_myProperty_tzq:
                if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                    Intent couponIntent = new Intent(context, CouponActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("bankInfomation", bankInfomation);
                    bun.putSerializable("property", property);
                    couponIntent.putExtras(bun);
                    startActivity(couponIntent);
                }
                break;
            case R.id.rl_myProperty_zhmx:
                // Account detail also needs the fund record URL; when the server sent none, the
                // tap is ignored. Only the URL is passed, under tradeUrl.
                if (("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank()))
                        && !CommonUtil.isNullAndEmpty(property.getFundRecordUrl())) {
                    Intent tradeDetailIntent = new Intent(context, TradeDetailActivity.class);
                    tradeDetailIntent.putExtra("tradeUrl", property.getFundRecordUrl());
                    startActivity(tradeDetailIntent);
                }
                break;

            // Asset details get only the property, not the bank card.
            case R.id.rl_tag2:
                if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                    Intent zcxqIntent = new Intent(context, PropertyDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", property);
                    zcxqIntent.putExtras(bundle);
                    startActivity(zcxqIntent);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 获取我的资产
     */
    class getMypropertyMap extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the shared static flag on the UI thread before the request runs.
            MyData.isgo = false;
        }

        protected String doInBackground(String... params) {
            System.out.println("获取个人资产线程--启动中");
            Map<String, Object> values = new HashMap<>();
            Map<String, Object> param = new HashMap<>();
            // The authorization value is wrapped in a JSON string and sent as the single form
            // field parameters.
            values.put("authorization", CommonUtil.getauthorization(context));
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                map = CommonUtil.accessIntentByPost("https://www.bankapp.example/zfgtaiService/Product/User/showMyAccount", param);
                if (map != null && map.size() > 0) {
                    String end = (String) map.get("end");
                    // A noLogin end skips all parsing, so onPostExecute opens the login screen
                    // instead of filling views.
                    if ("noLogin".equals(end)) {
                        System.out.println("未登录");
                        return "nologin";
                    }

                    Object obj = map.get("obj");
                    System.out.println(obj);
                    Gson gson = new Gson();
                    if (obj != null) {
                        // Replaces the property object; if parsing throws, the catch leaves the
                        // previous object in place.
                        property = gson.fromJson(obj.toString(), Property.class);
                        // Bank cards are parsed only for a bound account; otherwise bankList and
                        // bankInfomation keep their earlier contents.
                        if (!CommonUtil.isNullAndEmpty(property)
                                && "1".equals(property.getIsBindBank())) {
                            Object list = map.get("list");
                            JSONArray jsons = new JSONArray(list.toString());
                            if (jsons != null && jsons.length() > 0) {
                                // Walks the array from the end: with three cards, indices 2, 1 and
                                // 0 are added in that order and bankInfomation finishes on the
                                // card at index 0.
                                for (int i = jsons.length() - 1; i >= 0; i--) {
                                    JSONObject json = new JSONObject(jsons.get(i).toString());
                                    bankInfomation = gson.fromJson(json.toString(), BankInfomation.class);
                                    System.out.println("bankInfomatin------" + bankInfomation);
                                    bankList.add(bankInfomation);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This runs on a worker thread, so the toast goes through onProgressUpdate. When
                // the catch is reached, "success" is still returned, so onPostExecute fills the
                // views from whatever data was parsed.
                publishProgress("服务器或网络异常");
            }
            return "success";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread, so a toast can be shown here; values[0] is the message given
            // to publishProgress.
            Toast.makeText(context, values[0], Toast.LENGTH_SHORT).show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("result=" + result);
            // Both checks test the string doInBackground returned; success is also returned after
            // a caught exception.
            if ("nologin".equals(result)) {//用户未登录
                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
            }
            if ("success".equals(result)) {//用户登录
                try {
                    // Totals are written only when present, so a missing value leaves the text the
                    // layout already shows.
                    if (!CommonUtil.isNullAndEmpty(property.getTotalMoney())) {
                        // Each amount goes through calcNumber with 0.01 and "*", a multiplication
                        // by 0.01, so 12345 would display as 123.45.
                        String totalMoney = CommonUtil.calcNumber(property.getTotalMoney(), 0.01, "*").toString();
                        tv_myProperty_zzc.setText(totalMoney);
                    }
                    if (!CommonUtil.isNullAndEmpty(property.getTotalProfit())) {
                        String totalProfit = CommonUtil.calcNumber(property.getTotalProfit(), 0.01, "*").toString();
                        tv_myProperty_ljsy.setText(totalProfit);
                    }
                    // Unlike the totals, the balance is converted without an emptiness check; an
                    // exception here jumps to the catch and skips the remaining setText calls.
                    String leftMoney = CommonUtil.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
                    tv_myProperty_zhye.setText(leftMoney);
                    tv_myProperty_username.setText(username);
                    // The "" prefix makes the argument a String, so setText shows the count as
                    // text rather than treating a number as a resource id.
                    tv_myProperty_tzq.setText("" + property.getCouponcount());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
