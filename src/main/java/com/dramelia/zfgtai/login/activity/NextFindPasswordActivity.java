/*
 * Runs the second step of password recovery. It shows the phone the SMS code went to, lets the
 * user request a new code, and submits the typed code for checking. Both requests run on plain
 * Threads (runnableGetcode calls getCode, zcrunnable calls findPass) and pass "message" and "end"
 * in a Bundle to Handlers created with the activity, which update the UI. A successful code
 * request sets the shared MyData.zhleftTime to 120, and startCountTime drives the button countdown
 * while a background thread decrements that value. A correct code opens SetFindPasswordActivity.
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.domain.PhoneCode;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.TimeCountUtil;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码的第二步，验证码校验是否正确！
 */
public class NextFindPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView iv_public_back, iv_del;
    private Button bt_code, bt_next;
    private TimeCountUtil timeCountUtil;
    private TextView tv_public_title, tv_notice;
    private EditText et_verdicateCode;// 验证码
    private RelativeLayout rl_isshow;
    private String username;


    /**
     * phone comes from the "phone" intent extra and is sent as "username" in both requests.
     */
    private String verdicateCode, phone;
    private Map<String, Object> verdicateCodeMap = null;
    private Map<String, Object> map = null;
    /**
     * Starts as an empty PhoneCode and is replaced only when a code response carries "obj".
     */
    private PhoneCode phoneCode = new PhoneCode();

    /**
     * Receives the result of findPass; on "ok" it moves on to setting the new password, and
     * otherwise it toasts the server message.
     */
    private Handler zchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            String message = bd.getString("message");
            String end = bd.getString("end");

            if ("ok".equals(end)) {
                Intent intentSetPassword = new Intent(context, SetFindPasswordActivity.class);
                // Reads "phoneNumber" from sp. After getCode has run, sp points to the
                // "authorization" file it wrote; otherwise it is the value already there, or an
                // empty string.
                String phone = sp.getString("phoneNumber", "");
                intentSetPassword.putExtra("phoneNumber", phone);
                startActivity(intentSetPassword);
            } else {
                MyToast.showToast(context, message);
            }
            // zcrunnable runs on its own thread and is never posted here, so this removes nothing.
            zchandler.removeCallbacks(zcrunnable);
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.register_result_forgetpass);
        iv_public_back = (ImageView) findViewById(R.id.iv_rl_publicback);
        iv_del = (ImageView) findViewById(R.id.iv_forget_del);
        tv_public_title = (TextView) findViewById(R.id.tv_rl_publictitle);
        tv_notice = (TextView) findViewById(R.id.tv_forget_notice);
        bt_code = (Button) findViewById(R.id.bt_forget_regetcode);
        bt_next = (Button) findViewById(R.id.bt_forget_next);
        et_verdicateCode = (EditText) findViewById(R.id.et_forget_verdicateCode);
    }

    @Override
    public void initLogic() {
        phone = getIntent().getStringExtra("phone");

        tv_public_title.setText("忘记密码");
        if (!TextUtils.isEmpty(phone))
            tv_notice.setText("已发送验证码短信至 " + phone + ",请稍后");
        // Resumes a countdown left over from an earlier visit. zhishit stays true while the
        // counting thread is still alive, even once zhleftTime has reached 0.
        if (MyData.zhleftTime > 0 || MyData.zhishit)
            startCountTime();
    }

    @Override
    public void initEvent() {
        iv_del.setOnClickListener(this);
        bt_code.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees a non-blank code.
        bt_next.setEnabled(false);
        iv_public_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        et_verdicateCode.addTextChangedListener(this);
    }

    /**
     * The request sends the phone field as "username", while the username parameter is what gets
     * saved under "phoneNumber"; runnableGetcode passes phone for both.
     */
    public void getCode(String IMEI, String username) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("phoneId", IMEI);
        values.put("username", phone);
        // findPass sends the same "type" value, so both calls address the same code flow on the
        // server.
        values.put("type", "2");

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

        try {
            verdicateCodeMap = CommonUtil.accessIntentByPost(MyData.U_GETCODE, param);
            // With a null response no message is sent, so the notice text stays as it is and no
            // countdown starts.
            if (verdicateCodeMap != null) {
                Object obj = verdicateCodeMap.get("obj");
                String message = (String) verdicateCodeMap.get("message");
                String end = (String) verdicateCodeMap.get("end");
                if (obj != null) {
                    Gson gson = new Gson();
                    phoneCode = gson.fromJson(obj.toString(), PhoneCode.class);
                }
                // 发送验证码的时候将用户名保存起来
                sp = context.getSharedPreferences("authorization", MODE_PRIVATE);
                SharedPreferences.Editor ed1 = sp.edit();
                ed1.putString("phoneNumber", username);
                ed1.commit();
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                bundle.putString("end", end);
                Message msg = new Message();
                msg.setData(bundle);
                // The Bundle hands message and end to handlergetCode, which runs on the thread
                // that created the activity, so it can touch views.
                handlergetCode.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forget_regetcode:// 常规手段获取验证码
                imm.hideSoftInputFromWindow(et_verdicateCode.getWindowToken(), 0);
                avoidQuickClick();
                // 检查手机号是否为空
                if (TextUtils.isEmpty(phone)) {
                    MyToast.showToast(context, "出错了,请重试");
                    break;
                }
                if (!ZlqUtils.checkNetworkState(context)) {
                    MyToast.showToast(context, "网络异常,请稍后重试...");
                    break;
                }
                // The request runs on its own thread, off the thread that handles clicks; the
                // result comes back through handlergetCode.
                new Thread(runnableGetcode).start();
                break;
            case R.id.iv_forget_del:
                et_verdicateCode.setText("");
                break;
            case R.id.bt_forget_next:
                imm.hideSoftInputFromWindow(et_verdicateCode.getWindowToken(), 0);
                avoidQuickClick();
                // Read without trim, so surrounding spaces are sent as typed, even though the
                // button state ignores them.
                verdicateCode = et_verdicateCode.getText().toString();
                if (CommonUtil.isNullAndEmpty(verdicateCode)) {
                    MyToast.showToast(context, "请输入验证码");
                    break;
                }
                // Same thread note as above: findPass runs on its own thread, not the click thread.
                new Thread(zcrunnable).start();
                break;
            case R.id.iv_rl_publicback:
                imm.hideSoftInputFromWindow(et_verdicateCode.getWindowToken(), 0);
                finish();
                break;
        }
    }

    private Runnable zcrunnable = new Runnable() {
        public void run() {
            findPass();
        }

        public void findPass() {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("phoneId", IMEI);
            values.put("username", phone);
            values.put("yzm", verdicateCode);
            values.put("type", "2");
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

            try {
                map = CommonUtil.accessIntentByPost(MyData.U_ISCODERIGHT, param);
                // A null response sends no message, so the user sees neither a toast nor
                // navigation.
                if (map != null) {
                    String message = (String) map.get("message");
                    String end = (String) map.get("end");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", message);
                    bundle.putString("end", end);
                    Message msg = new Message();
                    msg.setData(bundle);
                    zchandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // findPass runs on its own thread, so the toast is handed to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        MyToast.showToast(context, "服务器或网络异常");
                    }
                });
            }
        }
    };

    private Runnable runnableGetcode = new Runnable() {
        public void run() {
            getCode(IMEI, phone);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlergetCode = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bn = msg.getData();
            String message = bn.getString("message");
            String end = bn.getString("end");
            if ("ok".equals(end)) {
                tv_notice.setText("已发送验证码短信至 " + phone + ",请稍后");
                // The wait is 120 seconds; startCountTime turns it into 120 * 1000 = 120000 ms for
                // TimeCountUtil, ticking every 1000 ms.
                MyData.zhleftTime = 120;
                startCountTime();
            } else {// 获取验证码失败
                MyToast.showToast(context, message);
            }
            handlergetCode.removeCallbacks(runnableGetcode);
        }

        ;
    };

    private void startCountTime() {
        // The total duration is derived from the shared remaining seconds; with zhleftTime = 45,
        // the button counts down 45000 ms in 1000 ms steps.
        timeCountUtil = new TimeCountUtil((MyData.zhleftTime) * 1000, 1000L, bt_code);
        timeCountUtil.start();
        // Keeps the static countdown in step with real time, independent of this activity. Each
        // second it decrements zhleftTime, and at 0 it clears timeCountUtil and zhishit and exits.
        // Because MyData outlives the screen, reopening it mid-count resumes from the remaining
        // seconds.
        new Thread() {
            private boolean flag;

            public void run() {
                try {
                    flag = true;
                    while (flag) {
                        Thread.sleep(1000);
                        // Set on every tick, so initLogic can see that a countdown is still
                        // running even when zhleftTime has already reached 0.
                        MyData.zhishit = true;
                        if (MyData.zhleftTime > 0) {
                            MyData.zhleftTime--;
                        } else {
                            timeCountUtil = null;
                            MyData.zhishit = false;
                            flag = false;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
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
    /* EditText监听的三个方法 */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A blank or whitespace-only code hides the delete icon and disables Next with a faded
        // style; any other text shows the icon and enables Next in red.
        if (TextUtils.isEmpty(et_verdicateCode.getText().toString().trim())) {
            iv_del.setVisibility(View.GONE);
            bt_next.setBackgroundResource(R.drawable.dl_ljdl);
            bt_next.setTextColor(Color.parseColor("#ffb3b3"));
            bt_next.setEnabled(false);
        } else {
            iv_del.setVisibility(View.VISIBLE);
            bt_next.setBackgroundResource(R.drawable.common_red);
            bt_next.setTextColor(Color.parseColor("#ffffff"));
            bt_next.setEnabled(true);
        }

    }
}
