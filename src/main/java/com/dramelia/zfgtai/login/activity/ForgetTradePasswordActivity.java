/*
 * Lets a user reset the trade password: they request an SMS verification code for the phone number
 * stored in shared preferences, then submit the code for checking. Each network call runs on a
 * fresh worker thread, which posts to a MyData URL and hands the reply's "message" and "end"
 * strings to a Handler on the main thread. An "ok" reply to the check opens TradePasswordActivity.
 * The resend countdown is kept in the static MyData.jyshit and MyData.jyleftTime, so a later
 * instance can resume it. initView must run before initLogic and initEvent, because both use the
 * views it looks up.
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.domain.PhoneCode;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.TimeCountUtil;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as a TextWatcher on the code field, but all three watcher callbacks are empty,
 * so typing has no effect.
 */
public class ForgetTradePasswordActivity extends BaseActivity implements TextWatcher {
    private TextView tv_title;
    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_code;
    private Button bt_next;
    private Button bt_getCode;
    /**
     * Rebuilt each time a code is sent or a countdown is resumed; the ticker thread sets it to
     * null when the countdown ends.
     */
    private TimeCountUtil timeCountUtil;
    private String end;
    private PhoneCode phoneCode;
    private String code;
    /**
     * Holds the latest server replies; worker threads overwrite them on every request.
     */
    private Map<String, Object> codeMap = new HashMap<>();
    private Map<String, Object> resultMap = new HashMap<>();
    private String phone;
    protected boolean isGetCode = false;

    @Override
    public void initView() {
        setContentView(R.layout.register_forgettradepassword);
        this.tv_title = (TextView) findViewById(R.id.tv_publictitle);
        this.iv_back = (ImageView) findViewById(R.id.iv_publicback);
        this.et_phone = (EditText) findViewById(R.id.et_trade_phone);
        this.et_code = (EditText) findViewById(R.id.et_trade_code);
        this.bt_next = (Button) findViewById(R.id.bt_forget_confirm);
        this.bt_getCode = (Button) findViewById(R.id.bt_trade_getcode);
        this.et_code.addTextChangedListener(this);

        tv_title.setText("忘记交易密码");

        // The number comes from the inherited preferences key "phoneNumber", defaulting to empty.
        // Clearing the key listener below keeps the user from typing a different number.
        String userName = sp.getString("phoneNumber", "");
        et_phone.setText(userName);
        et_phone.setKeyListener(null);
    }

    @Override
    public void initLogic() {
        // If an earlier countdown is still running, the timer restarts with the seconds left. For
        // example, jyleftTime 45 gives 45000 ms in 1000 ms ticks. Next is enabled because a code
        // was already sent.
        if (MyData.jyshit) {
            timeCountUtil = new TimeCountUtil(MyData.jyleftTime * 1000, 1000, bt_getCode);
            timeCountUtil.start();
            bt_next.setEnabled(true);
        }
    }


    @Override
    public void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
                finish();
            }
        });
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
                avoidQuickClick();
                String tempPhone = et_phone.getText().toString();
                code = et_code.getText().toString().trim();
                // Replaces the inherited sp with the "authorization" preferences file; nothing
                // later in this listener reads it.
                sp = context.getSharedPreferences("authorization", Context.MODE_PRIVATE);
                phone = et_phone.getText().toString();
                // Checks run in order: an empty phone is reported first, then an empty code; only
                // when both pass does the check start.
                if (CommonUtil.isNullAndEmpty(phone)) {
                    MyToast.showToast(context, "请输入手机号码");
                } else if (CommonUtil.isNullAndEmpty(code)) {
                    MyToast.showToast(context, "请输入验证码");
                } else if (!tempPhone.equals(phone)) {
                    MyToast.showToast(context, "输入的手机号码已变更");
                } else {
                    // The runnable runs on its own thread, so the blocking POST in chenkCode stays
                    // off the main thread; the result comes back through checkHandler.
                    new Thread(checkCoderunnable).start();
                }
            }
        });
        bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                avoidQuickClick();
                phone = et_phone.getText().toString();

                if (CommonUtil.isNullAndEmpty(phone)) {
                    MyToast.showToast(context, "请输入手机号码");
                } else {
                    // The worker thread reads the field phone, which is assigned just above, so
                    // that assignment must come before the thread starts.
                    new Thread(runnableGetcode).start();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handlergetCode = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bn = msg.getData();
            //返回说明
            String message = bn.getString("message");
            //结果标识
            String end = bn.getString("end");
            // Putting the literal first means a null end falls to the else branch, which shows
            // whatever message the server sent.
            if ("ok".equals(end)) {
                MyToast.showToast(context, "短信发送成功");

                bt_next.setEnabled(true);
                // The fixed 120 seconds becomes 120000 ms for the button timer, and the same value
                // seeds the shared countdown below.
                MyData.jyleftTime = 120;
                timeCountUtil = new TimeCountUtil(MyData.jyleftTime * 1000, 1000, bt_getCode);
                timeCountUtil.start();
                // Keeps the shared countdown in MyData running so it can be resumed later
                new Thread() {
                    // Ticks once a second, setting jyshit and decrementing jyleftTime. From 120 it
                    // reaches 0 after 120 ticks, and the 121st tick clears jyshit and stops. The
                    // thread is not tied to the activity, so it keeps counting after the screen
                    // closes.
                    public void run() {
                        boolean flag = true;
                        while (flag) {
                            try {
                                Thread.sleep(1000);
                                MyData.jyshit = true;
                                if (MyData.jyleftTime > 0) {
                                    MyData.jyleftTime -= 1;
                                } else {
                                    timeCountUtil = null;
                                    MyData.jyshit = false;
                                    flag = false;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }.start();
            } else {
                MyToast.showToast(context, message);
            }
            // runnableGetcode runs on its own thread and is never posted here, so this removes
            // nothing.
            handlergetCode.removeCallbacks(runnableGetcode);
        }
    };

    /**
     * Receives the code-check result on the main thread; its Bundle uses the same "message" and
     * "end" keys as handlergetCode.
     */
    private Handler checkHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            String message = bd.getString("message");
            //结果标识
            String end = bd.getString("end");
            if ("ok".equals(end)) {
                // Passes the phone and type "forgetpsw" to the next screen and does not finish
                // this one, so going back returns here.
                Intent intent = new Intent(context, TradePasswordActivity.class);
                intent.putExtra("username", phone);
                intent.putExtra("type","forgetpsw");
                startActivity(intent);
            } else {
                MyToast.showToast(context, message);
            }
            checkHandler.removeCallbacks(checkCoderunnable);
        }
    };
    private Runnable runnableGetcode = new Runnable() {
        @Override
        public void run() {
            // Passes the field phone, set by the click listener before this thread started, and
            // the inherited IMEI.
            getCode(IMEI, phone);
        }
    };
    private Runnable checkCoderunnable = new Runnable() {
        @Override
        public void run() {
            chenkCode();
        }

        // Builds a JSON object with phoneId, username, yzm (the entered code) and type "3", wraps
        // it under "parameters" and posts it. It reads the fields phone and code that the click
        // listener set before the thread started.
        public void chenkCode() {
            Map<String, Object> values = new HashMap<>();
            values.put("phoneId", IMEI);
            values.put("username", phone);
            values.put("yzm", code);
            values.put("type", "3");
            Map<String, Object> param = new HashMap<>();
            String jsonStr = CommonUtil.simpleMapToJsonStr(values);
            param.put("parameters", jsonStr);
            try {
                resultMap = CommonUtil.accessIntentByPost(MyData.U_ISCODERIGHT, param);
                // When the post returns null, no message reaches checkHandler and nothing is
                // shown.
                if (resultMap != null) {
                    String message = (String) resultMap.get("message");
                    String end = (String) resultMap.get("end");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", message);
                    bundle.putString("end", end);
                    Message msg = new Message();//创建一个新的消息对象，并存入数据
                    msg.setData(bundle);
                    checkHandler.sendMessage(msg);//向Handler发消息
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception arrives on the worker thread, so the toast is posted to the UI
                // thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(context, "服务器或网络异常");
                    }
                });
            }
        }
    };

    /**
     * Sends the same request as the check, minus yzm, to U_GETCODE, and runs on a worker thread.
     * An "obj" in the reply is parsed with Gson into phoneCode. The shared end field and a Bundle
     * copy are both set from the reply before handlergetCode is messaged.
     */
    public void getCode(String IMEI, String username) {
        Map<String, Object> values = new HashMap<>();
        values.put("phoneId", IMEI);
        values.put("username", username);
        values.put("type", "3");
        Map<String, Object> param = new HashMap<>();
        String jsonStr = CommonUtil.simpleMapToJsonStr(values);
        param.put("parameters", jsonStr);
        try {
            codeMap = CommonUtil.accessIntentByPost(MyData.U_GETCODE, param);
            if (codeMap != null) {
                Object obj = codeMap.get("obj");
                String message = (String) codeMap.get("message");
                end = (String) codeMap.get("end");
                if (obj != null) {
                    Gson gson = new Gson();
                    phoneCode = gson.fromJson(obj.toString(), PhoneCode.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                bundle.putString("end", end);
                Message msg = new Message();//创建一个新的消息对象，并存入数据
                msg.setData(bundle);
                handlergetCode.sendMessage(msg);//向Handler发消息
            }
        } catch (Exception e) {
            // Unlike the check request, a failure here is only logged, so the user gets no toast
            // and the countdown does not start.
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is paired with the activity lifecycle: onResume here and onPause
        // below.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
