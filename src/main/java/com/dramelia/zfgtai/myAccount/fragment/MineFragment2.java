/*
 * Shows the account summary of the signed-in user and sends taps on its entries to the matching
 * account screens. On each onResume with a network, MypropertyAsyncTask posts the stored
 * authorization in the background and fills the shared fields end, message, property and
 * bankInfomation from the reply. Its onPostExecute reports end to MainActivity's handler, saves it
 * in preferences, and then fills or resets the text views. onClick reads the same fields, so until
 * a fetch has finished, every entry except settings only shows a toast or does nothing.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.CouponActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.myAccount.activity.PropertyDetailsActivity;
import com.dramelia.zfgtai.myAccount.activity.SetActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.MyHorizontalScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import llpay.activity.LlpayCertificationActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineFragment2 extends BaseFragment implements View.OnClickListener {


    /**
     * Owning activity, set in initLogic by casting getActivity(), so the fragment must be hosted
     * by MainActivity or that cast throws.
     */
    private MainActivity main;
    private Property property;
    /**
     * Status from the last fetch, which onClick and onPostExecute branch on ("ok", "noLogin",
     * "error" or anything else). It is null until the first reply, and an empty or failed reply
     * leaves the earlier value in place.
     */
    private String end;
    /**
     * Server text, shown as a toast when end is none of "ok", "noLogin" or "error".
     */
    private String message;
    /**
     * Reply map of the last fetch, replaced on each run by whatever the post returns, which may be
     * null or empty.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Cards parsed from the reply's "list", added on every fetch where isBindBank is "1", in
     * reverse order of that list.
     */
    private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
    /**
     * Card passed in the extras of most account screens; after a fetch it holds element 0 of
     * "list", because the loop that sets it runs backwards.
     */
    private BankInfomation bankInfomation;
    /**
     * Stored phone number, read in initEvent and handed to PersonCenterActivity as the "username"
     * extra.
     */
    String number;
    /**
     * Same preference value, read in initLogic and shown masked by ZlqUtils.secretNumber once a
     * fetch returns "ok".
     */
    private String username;
    /**
     * MainActivity's handler, taken in initLogic; onPostExecute sends it message 2 carrying end,
     * and message 0 when end is "ok".
     */
    private Handler handle;

    private TextView tv_userName, tv_total, tv_property, tv_left, tv_wait, tv_ticket, tv_mine_ih, tv_transfer;
    private RelativeLayout iv_left, rl_chongzhi, rl_tixian, rl_property, rl_tradeDetail, rl_ticket,rl_title,rl_top;
    private RelativeLayout iv_mine_set, rl_viewStatus, rl_mine_ih;
    private View v_line1,v_line2;
    private MyHorizontalScrollView horizontalScrollView;


    @Override
    public int getResId() {

        return R.layout.mine_fragment_layout2;
    }

    @Override
    public void initView() {
        iv_left = (RelativeLayout) view.findViewById(R.id.iv_mine_icon);
        iv_mine_set = (RelativeLayout) view.findViewById(R.id.iv_mine_set);
        tv_userName = (TextView) view.findViewById(R.id.tv_mine_status);
        tv_total = (TextView) view.findViewById(R.id.tv_mine_profit);
        tv_wait = (TextView) view.findViewById(R.id.tv_mine_wait);
        tv_left = (TextView) view.findViewById(R.id.tv_mine_left);
        tv_property = (TextView) view.findViewById(R.id.tv_mine_total);
        tv_ticket = (TextView) view.findViewById(R.id.tv_mine_ticket);
        tv_mine_ih = (TextView) view.findViewById(R.id.tv_mine_ih);
        rl_chongzhi = (RelativeLayout) view.findViewById(R.id.rl_mine_chongzhi);//充值
        rl_tixian = (RelativeLayout) view.findViewById(R.id.rl_mine_tixian);//提现
        rl_property = (RelativeLayout) view.findViewById(R.id.rl_mine_property);//资产详情
        rl_tradeDetail = (RelativeLayout) view.findViewById(R.id.rl_mine_trade);//交易明细
        rl_ticket = (RelativeLayout) view.findViewById(R.id.rl_mine_ticket);//优惠券
        rl_mine_ih = (RelativeLayout) view.findViewById(R.id.rl_mine_ih);//投资历史
        v_line1 = view.findViewById(R.id.v_mine_line1);
        v_line2 = view.findViewById(R.id.v_mine_line2);
        rl_title = (RelativeLayout) view.findViewById(R.id.common_layout1);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        // Measures with unspecified size so that initStatusHeight can read a content height before
        // the first layout pass; an unmeasured view reports a measured height of 0.
        rl_top.measure(0,0);
    }

    @Override
    public void initLogic() {
        // Defaults to an empty string when no number was saved.
        username = sp.getString("phoneNumber", "");
        main = (MainActivity) getActivity();
        // Reads the handler only after main has been set on the line above.
        handle =   main.handle;
        initStatusHeight();
    }

    @Override
    public void initEvent() {
        iv_left.setOnClickListener(this);
        iv_mine_set.setOnClickListener(this);
        rl_chongzhi.setOnClickListener(this);
        rl_tixian.setOnClickListener(this);
        rl_property.setOnClickListener(this);
        rl_tradeDetail.setOnClickListener(this);
        rl_ticket.setOnClickListener(this);
        rl_mine_ih.setOnClickListener(this);
        number = sp.getString("phoneNumber", "");
    }

    /**
     * On API 19 and above, makes both headers taller by the status bar height. For example, rl_top
     * measured at 150 px with a 72 px bar becomes 222 px. rl_title adds the same 72 px to its
     * declared layout height, not to a measured one. This relies on rl_top having been measured in
     * initView.
     */
    private void initStatusHeight(){
        int statusHeight = ZlqUtils.getStatusBarHeight(context);//获取当前手机状态栏高度
        //改变标题高度进行延伸
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rl_top.getLayoutParams();
            lp.height = rl_top.getMeasuredHeight()+statusHeight;//设置当前控件布局的高度
            rl_top.setLayoutParams(lp);//将设置好的布局参数应用到控件中
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rl_title.getLayoutParams();
            mlp.height = mlp.height+statusHeight;//设置当前控件布局的高度
            rl_title.setLayoutParams(mlp);//将设置好的布局参数应用到控件中
        }
    }

    /**
     * 获取property
     */
    public Property getProperty() {
        // Returns the last parsed account summary, or null while no fetch has parsed one.
        if (property != null) {
            return  property;
        } else {
            return null;
        }
    }

    /**
     * 获取银行卡信息
     */
    public BankInfomation getBankInfomation() {
        // Returns the card kept by the last fetch, or null when the account had no bound card or
        // no fetch has finished.
        if (bankInfomation != null) {
            return bankInfomation;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Settings aside, each entry calls avoidQuickClick and checks the network first. It then
        // sends a user whose last fetch said "noLogin" to LoginActivity, and opens its own screen
        // only when end is "ok" and, for most entries, property is set. What happens in any other
        // state differs per entry, as noted below.
        switch (v.getId()) {
            case R.id.iv_mine_icon://查看信息
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络或服务器异常");
                } else {
                    if ("noLogin".equals(end)) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                    } else if ("ok".equals(end)) {
                        Intent intent = new Intent(context, PersonCenterActivity.class);
                        Bundle bun = new Bundle();
                        bun.putString("username", number);
                        bun.putSerializable("bankInfomation", bankInfomation);
                        bun.putSerializable("property", property);
                        intent.putExtras(bun);
                        startActivity(intent);
                    } else {
                        // Reached when end is null (before the first reply), "error" or any server
                        // status; the icon's "ok" branch does not check that property is set.
                        MyToast.showToast(context, "网络或服务器异常");
                    }
                }
                break;
            case R.id.rl_mine_chongzhi://充值
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络或服务器异常");
                } else {
                    if ("noLogin".equals(end)) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                    } else if ("ok".equals(end) && property != null) {
                        // The property fields are dereferenced on "ok" once the fetch has set
                        // property; a response with no "obj" falls through to the toast.
                        if ("0".equals(property.getIsBindBank())) {
                            // For isBindBank "0" the user goes to LlpayCertificationActivity with
                            // no extras. For "1", ChongzhiActivity gets bankInfomation and
                            // property whichever payType is set, since both branches build the
                            // same intent. Any other value does nothing.
                            Intent czIntent = new Intent(context, LlpayCertificationActivity.class);
                            startActivity(czIntent);

                        } else if ("1".equals(property.getIsBindBank())) {
                            if ("0".equals(property.getPayType())) {
                                Intent czIntent = new Intent(context, ChongzhiActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bankInfomation", bankInfomation);
                                bundle.putSerializable("property", property);
                                czIntent.putExtras(bundle);
                                startActivity(czIntent);
                            } else {
                                Intent llintent = new Intent(context, ChongzhiActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bankInfomation", bankInfomation);
                                bundle.putSerializable("property", property);
                                llintent.putExtras(bundle);
                                startActivity(llintent);
                            }
                        }
                    } else {
                        // Covers any end other than "ok" and "noLogin", and also "ok" while
                        // property is still null.
                        MyToast.showToast(context, "网络或服务器异常");
                    }
                }
                break;
            case R.id.rl_mine_tixian://提现
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络或服务器异常");
                } else {
                    if ("noLogin".equals(end)) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                    } else if ("ok".equals(end) && property != null) {
                        if ("0".equals(property.getIsBindBank())) {
                            // Unlike recharge, this path shows a toast first and passes both
                            // objects to the certification screen. End values other than "ok" and
                            // "noLogin" reach no branch here and give no feedback.
                            MyToast.showToast(context, "您尚未实名认证，充值即可完成绑定");
                            Intent llintent = new Intent(context, LlpayCertificationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bankInfomation", bankInfomation);
                            bundle.putSerializable("property", property);
                            llintent.putExtras(bundle);
                            startActivity(llintent);
                        } else if ("1".equals(property.getIsBindBank())) {
                            // Only payType "0" or "1" opens KitingActivity, both with identical
                            // extras; any other payType leaves the tap without effect.
                            if ("0".equals(property.getPayType())) {
                                Intent txIntent = new Intent(context, KitingActivity.class);
                                Bundle bun = new Bundle();
                                bun.putSerializable("bankInfomation", bankInfomation);
                                bun.putSerializable("property", property);
                                txIntent.putExtras(bun);
                                startActivity(txIntent);
                            } else if ("1".equals(property.getPayType())) {
                                Intent txIntent = new Intent(context, KitingActivity.class);
                                Bundle bun = new Bundle();
                                bun.putSerializable("bankInfomation", bankInfomation);
                                bun.putSerializable("property", property);
                                txIntent.putExtras(bun);
                                startActivity(txIntent);
                            }
                        }
                    }
                }
                break;
            case R.id.rl_mine_property://资产详情
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络或服务器异常");
                } else {
                    if ("noLogin".equals(end)) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                    } else if ("ok".equals(end) && property != null) {
                        // Accepts isBindBank "0" or "1" and passes only property; any other value,
                        // including null, opens nothing.
                        if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                            Intent zcxqIntent = new Intent(context, PropertyDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("property", property);
                            zcxqIntent.putExtras(bundle);
                            startActivity(zcxqIntent);
                        }
                    }
                }
                break;
            case R.id.rl_mine_trade://交易明细
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络或服务器异常");
                } else {
                    if ("noLogin".equals(end)) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                    } else if ("ok".equals(end) && property != null) {
                        if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                            // Also needs a non-empty fund record URL, which is passed as the
                            // single "tradeUrl" extra rather than in a bundle.
                            if (!CommonUtil.isNullAndEmpty(property.getFundRecordUrl())) {
                                Intent tradeDetailIntent = new Intent(context, TradeDetailActivity.class);
                                tradeDetailIntent.putExtra("tradeUrl", property.getFundRecordUrl());
                                startActivity(tradeDetailIntent);
                            }
                        }
                    }
                }
                break;
            case R.id.rl_mine_ticket://优惠券
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络或服务器异常");
                } else {
                    if ("noLogin".equals(end)) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                    } else if ("ok".equals(end) && property != null) {
                        // Same isBindBank gate as the property entry, with both objects in the
                        // extras.
                        if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                            Intent couponIntent = new Intent(context, CouponActivity.class);
                            Bundle bun = new Bundle();
                            bun.putSerializable("bankInfomation", bankInfomation);
                            bun.putSerializable("property", property);
                            couponIntent.putExtras(bun);
                            startActivity(couponIntent);
                        }
                    }
                }
                break;
            case R.id.iv_mine_set:
                // Settings opens without the quick-click guard, the network check or any login
                // state.
                Intent settingsIntent = new Intent(context, SetActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.rl_mine_ih://投资历史
                avoidQuickClick();
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络或服务器异常");
                } else {
                    if ("noLogin".equals(end)) {
                        Intent loginIntent1 = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent1);
                    } else if ("ok".equals(end) && property != null) {
                        if ("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())) {
                            Intent ihIntent = new Intent(context, InvestorHistoryActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bankInfomation", bankInfomation);
                            bundle.putSerializable("property", property);
                            ihIntent.putExtras(bundle);
                            startActivity(ihIntent);
                        }
                    } else {
                        // Unlike the property, trade and coupon entries, history shows the error
                        // toast when the state is not usable.
                        MyToast.showToast(context, "网络或服务器异常");
                    }
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Without a network no fetch starts, so the views keep whatever the last fetch wrote.
        if (!ZlqUtils.checkNetworkState(context)) {
            MyToast.showToast(context, "网络异常");
        } else {
            // A new task starts on every resume; doInBackground ignores the argument.
            new MypropertyAsyncTask().execute("");
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Runs the account request off the main thread and writes the fragment fields directly from
     * there; onPostExecute then reads them back on the main thread.
     */
    class MypropertyAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            System.out.println("获取个人资产线程--启动中");

            Map<String, Object> values = new HashMap<>();
            Map<String, Object> param = new HashMap<>();

            values.put("authorization", CommonUtil.getauthorization(context));

            // The authorization goes into a map that is turned into one JSON string and sent as
            // the only "parameters" field of the post.
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

            try {
                map = CommonUtil.accessIntentByPost("https://bank.example/appService/Product/User/showMyAccount", param);
                // A null or empty reply skips all parsing, so end, message and property keep the
                // values from the previous run.
                if (map != null && map.size() > 0) {
                    end = (String) map.get("end");
                    message = (String) map.get("message");

                    if ("noLogin".equals(end)) {
                        System.out.println("未登录");

                        // Neither this return value nor "success" below is read; onPostExecute
                        // branches on end.
                        return "noLogin";
                    } else {

                        Object obj = map.get("obj");
                        System.out.println(obj);
                        Gson gson = new Gson();
                        if (obj != null) {
                            // property is replaced only when the reply carries "obj"; without it
                            // the previous run's object stays.
                            property = gson.fromJson(obj.toString(), Property.class);
                            if (!CommonUtil.isNullAndEmpty(property)) {
                                if ("1".equals(property.getIsBindBank())) {
                                    // Cards are read only when isBindBank is "1"; a missing "list"
                                    // makes toString throw, which the catch below absorbs.
                                    Object list = map.get("list");
                                    JSONArray jsons = new JSONArray(list.toString());
                                    if (jsons != null && jsons.length() > 0) {
                                        // Walks the array backwards. For three cards it visits
                                        // indices 2, 1 and 0, so bankList gets them in that order
                                        // and bankInfomation ends on index 0.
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
                    }
                }
            } catch (Exception e) {
                // Any network or parse exception stops the work here, but fields set before it
                // keep their new values, so end may already read "ok".
                e.printStackTrace();
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (main != null) {
                // Reports end to MainActivity as message 2 whenever main is set, whatever the
                // outcome.
                handle.obtainMessage(2, end).sendToTarget();
            }
            // Saves end under "end" in the fragment's preferences; commit writes synchronously on
            // the main thread.
            SharedPreferences.Editor ed1 = sp.edit();
            ed1.putString("end", end);
            ed1.commit();
            if ("ok".equals(end)) {
                try {
                    // Message 0 goes out before the views are filled, so it is sent even if
                    // filling them later throws.
                    handle.obtainMessage(0).sendToTarget();
                    tv_userName.setText(ZlqUtils.secretNumber(username));
                    if (!CommonUtil.isNullAndEmpty(property.getAllProfit())) {
                        // The server sends amounts in units one hundredth of the shown value, so
                        // each is multiplied by 0.01. For example, 12345 is shown as 123.45.
                        String totalProfit = CommonUtil.calcNumber(property.getAllProfit(), 0.01, "*").toString();
                        tv_total.setText(totalProfit);
                    }
                    if (!CommonUtil.isNullAndEmpty(property.getTotalMoney())) {
                        String totalMoney = CommonUtil.calcNumber(property.getTotalMoney(), 0.01, "*").toString();
                        tv_property.setText(totalMoney);
                    }
                    if (!CommonUtil.isNullAndEmpty(property.getLeftMoney())) {
                        String leftMoney = CommonUtil.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
                        tv_left.setText(leftMoney);
                    }
                    if (!CommonUtil.isNullAndEmpty(property.getWfsy())) {
                        String wfMoney = CommonUtil.calcNumber(property.getWfsy(), 0.01, "*").toString();
                        tv_wait.setText(wfMoney);
                    }
                    // The coupon count is shown without an emptiness check, unlike the investment
                    // count below it.
                    tv_ticket.setText(property.getCouponcount() + "张");
                    if (!CommonUtil.isNullAndEmpty(property.getInvestorCount())) {
                        tv_mine_ih.setText(property.getInvestorCount() + "项");
                    }
                } catch (Exception e) {
                    // An exception while filling the views stops the remaining updates; views
                    // already set keep their new text.
                    e.printStackTrace();
                }
            } else if ("noLogin".equals(end)) {
                // Resets the amounts to zero and clears the coupon text; tv_mine_ih keeps the
                // count from an earlier "ok" fetch.
                tv_userName.setText("未登录");
                tv_total.setText("0.00");
                tv_left.setText("0.00");
                tv_wait.setText("0.00");
                tv_property.setText("0.00");
                tv_ticket.setText("");
            } else if ("error".equals(end)) {
                // "error" is the only status with a fixed toast; the server text is not shown for
                // it.
                MyToast.showToast(context, "服务器或网络异常");
            } else {
                // Any other end, including null when no reply has ever arrived, shows message,
                // which may itself be null.
                MyToast.showToast(context, message);
            }
        }

    }
}
