/*
 * Adds or edits a delivery address. If the intent carries a serialized Address, the form is filled
 * from it and its id goes with the request. Confirm validates the four fields in order, checks the
 * network, then runs saveAddressAsyncTask. The task posts the fields as JSON to
 * MyData.U_ADDADDRESS and stores the returned end and message in fields. onPostExecute reads these
 * to show a toast and, on "ok", close the screen. A progress dialog stays up for the whole
 * request.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.domain.Address;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增/编辑收货地址（编辑时由列表传入序列化的 address）
 */
public class MallAddaddressActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_publicback;
	private TextView tv_publictitle;
	private EditText mall_et_name, mall_et_phone, et_area, mall_et_address;
	private Button btn_confirm;
	private Address address;// 要编辑的地址，新增时为null
	private String contractName, phone, area, addressDetail;
	private String message;// 返回信息
	private String end;// 返回状态
	private CustomProgressDialog progress;

	@Override
	public void initView() {
		setContentView(R.layout.mall_addaddress);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		mall_et_name = (EditText) findViewById(R.id.mall_et_name);
		mall_et_phone = (EditText) findViewById(R.id.mall_et_phone);
		et_area = (EditText) findViewById(R.id.tv_showprovince);
		mall_et_address = (EditText) findViewById(R.id.mall_et_address);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	public void initLogic() {
		// A missing extra gives null, which selects add mode; the same null check later decides
		// whether an id is sent.
		address = (Address) getIntent().getSerializableExtra("address");
		if (address == null) {
			tv_publictitle.setText("新增收货地址");
		} else {
			tv_publictitle.setText("编辑收货地址");
			mall_et_name.setText(address.getContractName());
			mall_et_phone.setText(address.getPhone());
			et_area.setText(address.getAddress());
			mall_et_address.setText(address.getAddressDetail());
		}
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			imm.hideSoftInputFromWindow(mall_et_name.getWindowToken(), 0);
			finish();
			break;
		case R.id.btn_confirm:
			imm.hideSoftInputFromWindow(mall_et_name.getWindowToken(), 0);
			contractName = mall_et_name.getText().toString().trim();
			phone = mall_et_phone.getText().toString().trim();
			area = et_area.getText().toString().trim();
			addressDetail = mall_et_address.getText().toString().trim();
			// The checks run in order and stop at the first failure, so only one toast appears; a
			// filled name with an empty phone reports the phone, and the area is not checked.
			if (CommonUtil.isNullAndEmpty(contractName)) {
				MyToast.showToast(context, "请输入收货人姓名");
			} else if (CommonUtil.isNullAndEmpty(phone)) {
				MyToast.showToast(context, "请输入手机号码");
			} else if (!CommonUtil.isMobileNO(phone)) {
				MyToast.showToast(context, "请输入正确的手机号码");
			} else if (CommonUtil.isNullAndEmpty(area)) {
				MyToast.showToast(context, "请输入所在地区");
			} else if (CommonUtil.isNullAndEmpty(addressDetail)) {
				MyToast.showToast(context, "请输入详细地址");
			} else if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				// The form values were read into fields on the UI thread just above, so the
				// background task sends that snapshot.
				new saveAddressAsyncTask().execute("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存收货地址
	 */
	class saveAddressAsyncTask extends AsyncTask<String, String, String> {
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
			if (address != null) {
				// The id is sent, as a string, only when an existing address is being edited.
				values.put("id", address.getId() + "");
			}
			values.put("contractName", contractName);
			values.put("phone", phone);
			values.put("address", area);
			values.put("addressDetail", addressDetail);
			// All the values travel as one JSON string under the single form key "parameters".
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			Map<String, Object> map = CommonUtil.accessIntentByPost(MyData.U_ADDADDRESS, param);
			// A null or empty response becomes the local status "error", so onPostExecute shows
			// the network message.
			if (map != null && map.size() > 0) {
				end = (String) map.get("end");
				message = (String) map.get("message");
			} else {
				end = "error";
			}
			// The return value is not used; onPostExecute reads the end field instead.
			return end;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// On "ok" the server message is shown and the screen closes; any status other than
			// "error" shows the message and keeps the form open so the user can correct it and
			// retry.
			if ("ok".equals(end)) {
				MyToast.showToast(context, message);
				finish();
			} else if ("error".equals(end)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				MyToast.showToast(context, message);
			}
		}
	}

	private void startProgressDialog() {
		// The dialog is created on demand and set to null in stopProgressDialog, so each request
		// gets a new one.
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
}
