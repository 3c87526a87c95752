/*
 * Shows the user's investment records that can be transferred and lets the user start a transfer
 * from a row. initLogic starts getTransferHistory, which posts one page request in the background
 * and parses each returned record with Gson into historylist. onPostExecute then moves those
 * records into list, which TransferAdapter holds by reference and draws. A row's transfer button
 * opens a password dialog and runs getTransferResult; on success a profit dialog appears, and
 * tapping it reloads the history. Rows being transferred run a CountDownTimer kept in leftTimeMap,
 * keyed by that row's TextView, and onStop cancels all of them.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.domain.TransferHistory;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DateFormatUtils;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTransferActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MyTransferActivity";
	/**
	 * Sent as currentPage. No code in this class changes it, so every load requests page 1.
	 */
	private int index = 1;
	private CustomProgressDialog progress;
	/**
	 * Outcome of the last history load, copied from the reply's "end" value. onPostExecute
	 * branches on it rather than on the task's result.
	 */
	private String end;
	private ImageView iv_back;
	private ImageView iv_nodata;
	private ImageView iv_failload;
	private String message;
	private Handler handler;
	private TransferAdapter adapter;
	private ImageView iv_record;
	private RelativeLayout rl_rule;
	private ListView listview;
	private TextView tv_title;
	/**
	 * Last reply map from the history request. It is replaced on each load.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Filled on the background thread by getTransferHistory. onPostExecute drains it on the UI
	 * thread.
	 */
	private List<TransferHistory> historylist = new ArrayList<TransferHistory>();
	/**
	 * The one list object the adapter reads. It is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private List<TransferHistory> list = new ArrayList<TransferHistory>();
	private List<TransferHistory> testList = new ArrayList<TransferHistory>();
	/**
	 * One running countdown per on-screen TextView. Because ListView recycles rows, keying by the
	 * view lets getView cancel the timer left over from the row's previous record.
	 */
	private Map<TextView, TextViewTimeCountUtil> leftTimeMap = new HashMap<TextView, TextViewTimeCountUtil>();
	private boolean isFlesh = true;
	private boolean isLoad = true;
	private int lastVisiblePositionY = 0;

	@Override
	public void initView() {
		setContentView(R.layout.myproperty_transfer);
		listview = (ListView) findViewById(R.id.lv_trasfer_listview);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		iv_record = (ImageView) findViewById(R.id.iv_onekeyshare);
		iv_failload = (ImageView) findViewById(R.id.iv_transfer_fialload);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		rl_rule = (RelativeLayout) findViewById(R.id.rl_transfer_rule);
		tv_title.setText("转让资产");
		iv_record.setBackgroundResource(R.drawable.ellipse2x);
		iv_record.setVisibility(View.VISIBLE);
		listview.setDividerHeight(0);
	}

	@Override
	public void initLogic() {
		// Without a network the retry image is shown instead. Tapping it re-runs this same check
		// and load in onClick.
		if (ZlqUtils.checkNetworkState(context)) {
			iv_failload.setVisibility(View.GONE);
			new getTransferHistory().execute("");
		} else {
			iv_failload.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		iv_record.setOnClickListener(this);
		rl_rule.setOnClickListener(this);
		iv_failload.setOnClickListener(this);
	}

	private void text() {

		TransferAdapter adapter = new TransferAdapter(context, testList);
		listview.setAdapter(adapter);
		for (int i = 0; i < 10; i++) {
			TransferHistory transferHistory = new TransferHistory();
			transferHistory.setTitle("aaaaaa");
			transferHistory.setBaseEarnings(11.0);
			transferHistory.setFinishTime(System.currentTimeMillis() + 120);
			transferHistory.setInMoney(12010);
			transferHistory.setStatus(i % 4);
			transferHistory.setLeftCs(2);
			transferHistory.setLeftCloseDay(180);
			transferHistory.setTransferFinishTime(System.currentTimeMillis() + 8000000);
			transferHistory.setPayTime(System.currentTimeMillis());
			testList.add(transferHistory);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		Intent record;
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.iv_onekeyshare:
			if (ZlqUtils.checkNetworkState(context)) {
				record = new Intent(getApplicationContext(), TransferHistoryActivity.class);
				startActivity(record);
			} else {
				MyToast.showToast(context, "网络或服务器异常");
			}
			break;
		case R.id.iv_transfer_fialload:
			if (ZlqUtils.checkNetworkState(context)) {
				iv_failload.setVisibility(View.GONE);
				new getTransferHistory().execute("");
			} else {
				iv_failload.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_transfer_rule:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent zrgz = new Intent(getApplicationContext(), CommonWebActivity.class);
				// The rule page address is read from shared preferences. If it was never stored,
				// the web screen receives an empty url.
				String url = sp.getString("zrgz_url_common", "");
				zrgz.putExtra("url", url);
				zrgz.putExtra("title", "转让规则");
				startActivity(zrgz);
			} else {
				MyToast.showToast(context, "网络或服务器异常");
			}
			break;
		}
	}

	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog nulls the field, so the next load
		// builds a fresh dialog.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/**
	 * Does nothing when no dialog is showing. getTransferResult relies on that, because it calls
	 * this without having started one.
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * Loads one page of the account's investment records and shows them. onPostExecute empties the
	 * shared list after the request, so a failed or empty reply leaves the list empty.
	 */
	class getTransferHistory extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			Log.i(TAG, index + "---index");
			values.put("currentPage", index + "");
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("type", "0");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// Reset before the request so an outcome from an earlier load cannot carry over.
				// If the reply map is empty, end stays "error".
				end = "error";
				map = CommonUtil.accessIntentByPost(MyData.U_INVESTORFUNDRECORD, param);
				Log.i(TAG, map.toString());
				if (map.size() > 0) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					if ("ok".equals(end)) {
						Object obj = map.get("list");
						if (obj != null) {
							// Each element is parsed again as a JSONObject and handed to Gson as a
							// string. A missing list or an empty array still leaves end at "ok",
							// so the screen shows no rows and no toast.
							JSONArray jsons = new JSONArray(obj.toString());
							Gson gson = new Gson();
							if (jsons != null && jsons.length() > 0) {
								for (int i = 0; i < jsons.length(); i++) {
									JSONObject json = new JSONObject(jsons.get(i).toString());
									TransferHistory transferhistory = gson.fromJson(json.toString(),
											TransferHistory.class);
									historylist.add(transferhistory);
								}
								// historylist is only a staging buffer. It is copied into list
								// and cleared in onPostExecute, so each load shows just the
								// page returned by this request.
								return "success";
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				end = "error";
				// doInBackground returns "success" on every path, including exceptions.
				// onPostExecute therefore branches on end, which is set to error here, and the
				// "noInternet" branch below never matches for this task.
				return "success";
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// The old rows are dropped before the outcome is checked. Any reply other than "ok"
			// therefore leaves the list empty.
			list.clear();
			if ("ok".equals(end)) {
				list.addAll(historylist);
			}
			historylist.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// end is set to error if this request failed or threw, so a failed reload shows the error
			// toast.
			if ("ok".equals(end)) {
				// The adapter is created on the first successful load and reused after that. It
				// wraps the same list object, so later loads only need a refresh.
				if (adapter == null) {
					adapter = new TransferAdapter(context, list);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else if ("error".equals(end)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else if ("noInternet".equals(result)) {
				MyToast.showToast(context, "网络错误");
			} else if ("noData".equals(end)) {
				MyToast.showToast(context, "无更多数据");
				listview.setEmptyView(iv_nodata);
			}
		}
	}

	class TransferAdapter extends BaseAdapter {
		private List<TransferHistory> list;
		private Context context;

		public TransferAdapter(Context context, List<TransferHistory> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * This is the count of the rows' list.
		 */
		protected int recLen = 0;

		class ViewHolder {
			private Button bt_transfer_change;
			private TextView tv_transfer_count;// 剩余次数
			private TextView tv_transfer_status;// 状态
			private TextView tv_transfer_tzje;// 投资金额
			private TextView tv_transfer_nhsy;// 年化收益
			private TextView tv_transfer_tzsj;// 投资时间
			private TextView tv_transfer_dqsj;// 到期时间
			private TextView tv_transfer_title;// 债权转让项目
			private TextView tv_transfer_zrjh;
			private TextView tv_leftTime;// 转让时倒计时
			private TextView tv_success;// 状态
			private RelativeLayout rl_status;
			private RelativeLayout rl_success;
			private LinearLayout ll_zrjh;// 债权转让机会
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.myproperty_transferitem, null);
				holder.tv_transfer_status = (TextView) convertView.findViewById(R.id.tv_transfer_status);
				holder.tv_transfer_tzje = (TextView) convertView.findViewById(R.id.tv_transfer_tzje);
				holder.tv_transfer_nhsy = (TextView) convertView.findViewById(R.id.tv_transfer_nhsy);
				holder.tv_transfer_tzsj = (TextView) convertView.findViewById(R.id.tv_transfer_tzsj);
				holder.tv_transfer_dqsj = (TextView) convertView.findViewById(R.id.tv_transfer_dqsj);
				holder.tv_transfer_title = (TextView) convertView.findViewById(R.id.tv_wdzr_title);
				holder.tv_transfer_zrjh = (TextView) convertView.findViewById(R.id.tv_tansfer_zrjh);
				holder.tv_transfer_count = (TextView) convertView.findViewById(R.id.tv_tansfer_count);
				holder.tv_leftTime = (TextView) convertView.findViewById(R.id.tv_transfer_time);
				holder.tv_success = (TextView) convertView.findViewById(R.id.tv_transfer_success);
				holder.bt_transfer_change = (Button) convertView.findViewById(R.id.bt_transfer_change);
				holder.rl_status = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_status);
				holder.rl_success = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_success);
				holder.ll_zrjh = (LinearLayout) convertView.findViewById(R.id.ll_tansfer_zrjh);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Must run before the row is rebound. Otherwise a recycled view would keep ticking
			// with the old record's finish time while showing the new record.
			TextViewTimeCountUtil tc = leftTimeMap.get(holder.tv_leftTime);
			if (tc != null) {
				tc.cancel();
			}

			final TransferHistory transferHistory = list.get(position);

			holder.tv_transfer_count.setText(transferHistory.getLeftCs() + "");
			holder.tv_transfer_title.setText(transferHistory.getTitle());
			// The stored amount is divided by 100 before display.
			holder.tv_transfer_tzje.setText(transferHistory.getInMoney() / 100 + "");
			holder.tv_transfer_nhsy.setText(transferHistory.getBaseEarnings() + "%" + "+"
					+ transferHistory.getJiangLiEarnings() + "%");
			holder.tv_transfer_tzsj.setText(getFormatTime(transferHistory.getPayTime()));
			holder.tv_transfer_dqsj.setText(getFormatTime(transferHistory.getFinishTime()));
			int status = transferHistory.getStatus();
			// investorStatus 3 overrides status and shows the repaid state. Otherwise status 0 to
			// 3 picks closed period, ready, transferring or transferred. Any other status matches
			// no case, and the recycled view keeps its previous state.
			if (transferHistory.getInvestorStatus() != 3) {// 显示不同的转让状态
				switch (status) {
				case 0:
					holder.tv_leftTime.setText("");
					holder.tv_transfer_status.setText("剩余: " + transferHistory.getLeftCloseDay() + "天");
					holder.bt_transfer_change.setText("封闭期中");
					holder.bt_transfer_change.setBackgroundResource(R.drawable.wdzr_ywj);
					holder.bt_transfer_change.setEnabled(false);
					holder.ll_zrjh.setVisibility(View.VISIBLE);
					holder.rl_status.setVisibility(View.VISIBLE);
					holder.rl_success.setVisibility(View.GONE);
					break;
				case 1:

					holder.bt_transfer_change.setText("立即转让");
					holder.bt_transfer_change.setBackgroundResource(R.drawable.common_btn_red);
					holder.bt_transfer_change.setEnabled(true);

					holder.tv_leftTime.setText("");
					holder.tv_transfer_status.setText("");
					holder.ll_zrjh.setVisibility(View.VISIBLE);
					holder.rl_status.setVisibility(View.VISIBLE);
					holder.rl_success.setVisibility(View.GONE);
					break;
				case 2:
					holder.tv_transfer_status.setVisibility(View.VISIBLE);
					holder.bt_transfer_change.setText("转让中");
					holder.bt_transfer_change.setBackgroundResource(R.drawable.wdzr_ywj);
					holder.bt_transfer_change.setEnabled(false);
					holder.rl_status.setVisibility(View.VISIBLE);
					holder.rl_success.setVisibility(View.GONE);
					holder.ll_zrjh.setVisibility(View.VISIBLE);
					holder.tv_transfer_status.setText(" 后自动关闭");
					// Remaining time is the transfer finish time minus now, ticking each second.
					// If that is already zero or less, CountDownTimer finishes at once without
					// ticking, and the empty onFinish leaves the text unchanged.
					TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(
							transferHistory.getTransferFinishTime() - System.currentTimeMillis(), 1000,
							holder.tv_leftTime);
					tcu.start();
					// Registered so the next bind of this view, or onStop, can cancel it.
					leftTimeMap.put(holder.tv_leftTime, tcu);
					break;
				case 3:// 转让成功
					holder.tv_transfer_tzje.setText("0");
					holder.ll_zrjh.setVisibility(View.GONE);
					holder.rl_status.setVisibility(View.GONE);
					holder.rl_success.setVisibility(View.VISIBLE);
					holder.tv_success.setText("转让成功");
					break;
				}
			} else {
				holder.tv_transfer_tzje.setText("0");
				holder.ll_zrjh.setVisibility(View.GONE);
				holder.rl_status.setVisibility(View.GONE);
				holder.rl_success.setVisibility(View.VISIBLE);
				holder.tv_success.setText("已还款");

			}

			// 是否是无剩余转让机会 如果是则 设置为无剩余转让机会样式
			int leftCs = transferHistory.getLeftCs();
			// Runs after the status switch, so it overrides that button for any non-transferring
			// row with no chances left. For example, leftCs 0 with status 1 turns the red 立即转让
			// button into a disabled 无转让机会.
			if (leftCs == 0 && status != 2) {// 当剩余转让机会为0 且没在转让
				holder.tv_transfer_count.setText(leftCs + "");
				// The count label's color and background are set in every branch. This stops gray
				// styling from a recycled row from leaking into a row that still has chances.
				holder.tv_transfer_zrjh.setTextColor(Color.parseColor("#cccccc"));
				holder.ll_zrjh.setBackgroundResource(R.drawable.zrzc_grayzrjh);
				holder.bt_transfer_change.setText("无转让机会");
				holder.bt_transfer_change.setBackgroundResource(R.drawable.wdzr_ywj);
				holder.bt_transfer_change.setEnabled(false);
				holder.tv_leftTime.setText("");
				holder.tv_transfer_status.setText("");
			} else if (leftCs == 0 && status == 2) {// 剩余转让机会为0 且在转让
				holder.tv_transfer_count.setText(leftCs + "");
				holder.tv_transfer_zrjh.setTextColor(Color.parseColor("#cccccc"));
				holder.ll_zrjh.setBackgroundResource(R.drawable.zrzc_grayzrjh);
			} else {// 剩余转让机会不为0
				holder.tv_transfer_count.setText(leftCs + "");
				holder.tv_transfer_zrjh.setTextColor(Color.parseColor("#fd8026"));
				holder.ll_zrjh.setBackgroundResource(R.drawable.zrzc_redzrjh);
			}

			// 点击立即转让按钮 弹出框
			holder.bt_transfer_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = View.inflate(context, R.layout.transfer_notice, null);
					// The listener is attached on every bind but closes over this position's
					// record. A recycled button therefore always submits the investorsId of the
					// record it currently shows.
					final Dialog dialog = DialogUtils.createDialog(context, view);
					dialog.show();
					final EditText et_psw = (EditText) view.findViewById(R.id.et_transfer_password);
					// The keyboard shows when the dialog window gets focus. The activity window
					// hides it again on both cancel and confirm.
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					Button bt_cancle = (Button) view.findViewById(R.id.bt_transfer_notice_cancle);
					Button bt_sure = (Button) view.findViewById(R.id.bt_transfer_notice_sure);
					bt_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
					});

					bt_sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							String psw = et_psw.getText().toString().trim();
							// An empty or all-space password only toasts, and the dialog stays
							// open so the user can retry.
							if (TextUtils.isEmpty(psw)) {
								MyToast.showToast(context, "请输入支付密码");
							} else {
								dialog.dismiss();
								if (ZlqUtils.checkNetworkState(context)) {
									// The argument order matters. doInBackground reads the
									// password from params[0] and the investorsId from params[1].
									new getTransferResult().execute(psw, transferHistory.getInvestorsId());
								} else {
									MyToast.showToast(context, "网络或服务器异常");
								}
							}
						}
					});
				}
			});

			return convertView;
		}

		public void cancelAllTimers() {
			// Cancels every registered timer, then empties the map. The per-entry catch lets one
			// failing cancel not stop the rest of the loop.
			Set<Map.Entry<TextView, TextViewTimeCountUtil>> s = leftTimeMap.entrySet();
			Iterator<Map.Entry<TextView, TextViewTimeCountUtil>> it = s.iterator();
			while (it.hasNext()) {
				try {
					Map.Entry<TextView, TextViewTimeCountUtil> pairs = it.next();
					TextViewTimeCountUtil cdt = pairs.getValue();
					cdt.cancel();
				} catch (Exception e) {

				}
			}
			leftTimeMap.clear();
		}

	}

	/**
	 * Counts down in the interval given by its creator, 1000 ms in getView. It writes the
	 * remaining time into a single TextView.
	 */
	private class TextViewTimeCountUtil extends CountDownTimer {
		private TextView tv;

		public TextViewTimeCountUtil(long millisInFuture, long countDownInterval, TextView tv) {
			super(millisInFuture, countDownInterval);
			this.tv = tv;
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {

			// Remaining milliseconds are formatted by DateFormatUtils.getHours and shown as they
			// are.
			tv.setText(DateFormatUtils.getHours(millisUntilFinished));
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {

		}

	}

	/**
	 * 
	 * 立即转让 提交支付密码和投资记录id
	 * 
	 */
	class getTransferResult extends AsyncTask<String, String, String> {
		private String result_end;
		private String result_message;
		private String result_payInterest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			// The username comes from the phone number stored in shared preferences. It is empty
			// if none was stored.
			values.put("investorsId", params[1]);
			values.put("username", sp.getString("phoneNumber", ""));
			values.put("payPassword", params[0]);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			Map<String, Object> result = new HashMap<String, Object>();
			try {
				// A non-empty reply returns "success" only when end is "ok", and otherwise
				// "error". An exception returns "noInternet". An empty reply map falls through to
				// "success" with result_end still null.
				result = CommonUtil.accessIntentByPost(MyData.U_TRANSFERPRODUCT, param);
				if (result.size() > 0) {
					result_end = (String) result.get("end");
					result_message = (String) result.get("message");
					result_payInterest = (String) result.get("payInterest");
					if ("ok".equals(result_end)) {
						return "success";
					} else {
						return "error";
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return "noInternet";
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// historylist is also cleared here, so a later reload starts from an empty buffer.
			stopProgressDialog();
			historylist.clear();
			// Success is decided by the server's end value, not by result. For an empty reply map,
			// result_end is null and result is "success", so no branch matches and nothing is
			// shown.
			if ("ok".equals(result_end)) {
				View view = View.inflate(context, R.layout.transfer_success, null);

				Dialog dialog = DialogUtils.createDialog(context, view);
				dialog.show();
				TextView tv_money = (TextView) view.findViewById(R.id.tv_transfer_profit);
				try {
					// payInterest is divided by 100 and then cut to two decimals. If the value
					// cannot be converted or trimmed, the exception is caught and the profit text
					// is left as inflated.
					tv_money.setText(moneySub(
							CommonUtil.calcNumber(result_payInterest, 100, "/") + "")); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing the success dialog triggers a full reload, so the transferred
						// record shows its new status.
						dialog.dismiss();
						new getTransferHistory().execute("");
					}
				});

			} else if ("noInternet".equals(result)) {
				MyToast.showToast(context, "网络错误");
			} else if ("error".equals(result)) {
				// Shows the server's own message, which may be null if the reply had none.
				MyToast.showToast(context, result_message);
			}
		}
	}

	/*
	 * 时间戳转换 剩余时间
	 */
	private String getTime(long endTime) {
		Date date = new Date(endTime);
		SimpleDateFormat ss = new SimpleDateFormat(
				"dd天HH时mm分ss秒");
		return ss.format(date);
	}

	/*
	 * 时间戳转换 日期
	 */
	private String getFormatTime(long endTime) {
		// The date is formatted in the device's default time zone, for example as 2020.01.31.
		Date date = new Date(endTime);
		SimpleDateFormat ss = new SimpleDateFormat(
				"yyyy.MM.dd");
		return ss.format(date);
	}

	private String moneySub(String str) {
		// Keeps everything up to two digits after the last dot, so "12.3456" becomes "12.34". With
		// fewer than two digits after the dot, or no dot and a short string, substring throws.
		return str.substring(0, str.lastIndexOf(".") + 3);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 停止所有倒计时
	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			// The adapter exists only after a successful load. Before that, no timers can have
			// been registered.
			adapter.cancelAllTimers();
		}
	}

	/**
	 * Sorts by payTime from latest to earliest. Equal times return 0.
	 */
	class MyComparators implements Comparator<TransferHistory> {
		@Override
		public int compare(TransferHistory lhs, TransferHistory rhs) {
			// Returning 1 when lhs is earlier puts later pay times first. For example, payTime 200
			// against 100 gives -1, so 200 sorts ahead.
			try {
				if (new Date(lhs.getPayTime()).before(new Date(rhs.getPayTime()))) {
					System.out.println("比较结果为：" + 1);
					return 1;
				} else if (new Date(lhs.getPayTime()).after(new Date(rhs.getPayTime()))) {
					System.out.println("比较结果为：" + -1);
					return -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

	}

}
