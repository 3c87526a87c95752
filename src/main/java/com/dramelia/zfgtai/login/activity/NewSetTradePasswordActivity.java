/*
 * Lets the user set a trade password by entering it twice and sending it to the server. The
 * confirm button is enabled only while both fields hold text. On click, the local checks run first
 * and then the SetTradePsw background POST starts. initView, initLogic and initEvent prepare the
 * views, read the stored phone number and the "ccc" preference value extr, and attach the
 * listeners. onClick copies the fields into pass1 and pass2, which the AsyncTask reads on its
 * worker thread. onPostExecute then acts on the server's "end" code, and on "ok" it may open
 * MainActivity before finishing.
 */
package com.dramelia.zfgtai.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class NewSetTradePasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView iv_back;
    private TextView tv_title;
    
    private EditText et_pass1, et_pass2;
    private Button bt_confirm;

    private String username;//用户名
    private String pass1;
    private String pass2;
    /**
     * Holds the last response of the trade-password request, written by SetTradePsw on its worker
     * thread.
     */
    private Map<String, Object> registerResultMap = null;
    private SharedPreferences pre;
    String string_ccc = "string_ccc";
    /**
     * Read once in initLogic and compared only in onPostExecute, where it decides whether
     * MainActivity is opened.
     */
    private String extr;

    @Override
    public void initView() {
        setContentView(R.layout.register_tradepassword);
        this.iv_back = (ImageView) findViewById(R.id.iv_publicback);
        this.tv_title = (TextView) findViewById(R.id.tv_publictitle);
        this.et_pass1 = (EditText) findViewById(R.id.et_tradepassword);
        this.et_pass2 = (EditText) findViewById(R.id.et_tradepassword1);
        this.bt_confirm = (Button) findViewById(R.id.bt_trade_confirm);

        this.tv_title.setText("设置交易密码");
        // The button starts disabled and grey; afterTextChanged enables it once both fields
        // contain non-blank text.
        this.bt_confirm.setEnabled(false);
        bt_confirm.setBackgroundColor(Color.parseColor("#808080"));
    }

    @Override
    public void initLogic() {
        // The phone number stored under "phoneNumber" in sp is sent as "username", or an empty
        // string when nothing is stored.
        this.username = sp.getString("phoneNumber", "");
        pre = getSharedPreferences("ccc", MODE_PRIVATE);
		// Falls back to "default_value" when the key is missing, so the MainActivity branch in
		// onPostExecute runs only after "string_valuec" has been stored.
		extr = pre.getString(string_ccc, "default_value");
    }

    @Override
    public void initEvent() {
        this.iv_back.setOnClickListener(this);
        this.bt_confirm.setOnClickListener(this);
        et_pass1.addTextChangedListener(this);
        et_pass2.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_publicback:
                imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);
                finish();
                break;

            case R.id.bt_trade_confirm:
                imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);
                // Both values are trimmed, so leading and trailing spaces neither count toward the
                // length nor break the match.
                pass1 = et_pass1.getText().toString().trim();
                pass2 = et_pass2.getText().toString().trim();

                // The checks run in order: empty, mismatch, then length, and each failure shows a
                // toast and breaks before any request. For example, "12345" typed twice passes the
                // first two checks and stops at length 5 < 6.
                if (CommonUtil.isNullAndEmpty(pass1)) {
                    MyToast.showToast(context, "密码不能为空");
                    break;
                }
                if (!pass1.equals(pass2)) {
                    MyToast.showToast(context, "两次密码不一致");
                    break;
                }
                if (pass1.length() < 6) {
                    MyToast.showToast(context, "密码至少为6位");
                    break;
                }
                if (ZlqUtils.checkNetworkState(context)) {
                    new SetTradePsw().execute("");
                } else {
                    MyToast.showToast(context, "网络或服务器异常");
                }
                break;
        }
    }

    /**
     * doInBackground fills message and end from the response off the UI thread, and onPostExecute
     * reads them on the UI thread; the branch taken depends only on end.
     */
    class SetTradePsw extends AsyncTask<String, String, String> {

        private String message;
        private String end;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("authorization", CommonUtil.getauthorization(context));

            values.put("username", username);
            values.put("password", pass1);
            // pass2 is sent as "pwd" next to pass1; onClick has already ensured the two are equal.
            values.put("pwd", pass2);

            Map<String, Object> param = new HashMap<String, Object>();
            // All fields are encoded as one JSON string and sent as the single form value
            // "parameters".
            param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
            try {
                registerResultMap = CommonUtil.accessIntentByPost(MyData.U_SETTRADEPASSWORD, param);
                // With an empty map, message and end stay null and no branch in onPostExecute
                // matches, so nothing is shown. A null map throws inside the try and ends in the
                // catch.
                if (registerResultMap.size() > 0) {
                    message = (String) registerResultMap.get("message");
                    end = (String) registerResultMap.get("end");
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("ok".equals(end)) {
                MyToast.showToast(context, message);

                // The literal equals("string_valuec") check also treats a null extr as false, so
                // only the stored marker value leads to MainActivity.
                if (extr != null && extr.equals(("string_valuec"))) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);

                    // Writes "string_valuec" under the same key that string_ccc names, in the same
                    // "ccc" file that initLogic reads.
                    SharedPreferences preferencess = getSharedPreferences("ccc", MODE_PRIVATE);
                    SharedPreferences.Editor editors = preferencess.edit();
                    editors.putString("string_ccc", "string_valuec");
                    editors.commit();
                }
                // Runs for every "ok" result, whether or not MainActivity was started.
                finish();

            } else if ("noLogin".equals(end)) {
                MyToast.showToast(context, message);//未登录
            } else if ("error".equals(end)) {
                MyToast.showToast(context, "网络或服务器异常");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause is reported to TCAgent in step with the activity lifecycle.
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
        // Both fields share this watcher, so both are re-read on any change instead of using s.
        String pass1 = et_pass1.getText().toString().trim();
        String pass2 = et_pass2.getText().toString().trim();
        // Whitespace-only input counts as empty here because of the trim.
        if (TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2)) {
            bt_confirm.setEnabled(false);
            bt_confirm.setBackgroundColor(Color.parseColor("#808080"));
        } else {
            bt_confirm.setEnabled(true);
            bt_confirm.setBackgroundResource(R.drawable.common_red);
        }
    }
}
