/*
 * Downloads each image URL from the "lawImg" intent extra and shows the decoded bitmaps in a list
 * through ImagesAdapter. getLawInfo shows a progress dialog, then fetches the URLs one after
 * another on a background thread into bitmaps, then dismisses the dialog and binds the adapter.
 * onResume and onPause report to TCAgent.
 */
package com.dramelia.zfgtai.product.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.product.adapter.ImagesAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 法律意见书
 */
public class LawActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_publicback;
	private TextView tv_publictitle;
	
	private ListView lv_lawinfo;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Bitmap bitmap;
	private ImagesAdapter adapter;
	
	private List<String> lawImg = new ArrayList<String>();
	private ProgressDialog progress;
	@Override
	public void initView() {
		setContentView(R.layout.pro_lawinfolist);
		context = this;
		Intent intent = getIntent();
		// A missing extra leaves lawImg null; size() then throws inside doInBackground's try, and
		// the task ends with no bitmaps.
		lawImg = intent.getStringArrayListExtra("lawImg");
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		lv_lawinfo = (ListView) findViewById(R.id.lv_lawinfo);
		tv_publictitle.setText("法律意见书");
	}

	@Override
	public void initLogic() {
		new getLawInfo().execute("");
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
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
	
	/**
	 * 获取法律意见书
	 */
	class getLawInfo extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("进程开始前");
			// Shown before the background work starts and dismissed first thing in onPostExecute.
			progress = ProgressDialog.show(context, null, "正在加载，请稍候...");
		}
		
		@Override
		protected String doInBackground(String... str) {
			try {
				// Each URL gets its own connection, closed after decoding. decodeStream gives null
				// for data it cannot decode, and that null is still added.
				for(int i = 0;i < lawImg.size();i++){
				String strUrl = lawImg.get(i);
				URL url = new URL(strUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream inputStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				bitmaps.add(bitmap);
				conn.disconnect();
				}
				// Both return paths give "success", so any bitmaps loaded before an exception are
				// still shown; e.g. with 3 URLs and a failure on the second, 1 image appears.
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "success";
		}
		
		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			System.out.println("进程结束");
			super.onPostExecute(result);
			if("success".equals(result)){
				// The adapter is built once over the bitmaps list; a later run only notifies it.
				if(adapter == null){
					adapter = new ImagesAdapter(context, bitmaps);
					lv_lawinfo.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
			System.out.println("bitmaps的长度为："+bitmaps.size());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent.onResume here is paired with TCAgent.onPause in onPause.
		TCAgent.onResume(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
