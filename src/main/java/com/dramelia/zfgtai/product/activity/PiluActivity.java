/*
 * Shows a list of disclosure images. The URLs arrive in the "infoImg" intent extra, and
 * getInfoInfo downloads and decodes them one by one on a worker thread behind a progress dialog.
 * onPostExecute then hands the collected bitmaps to an ImagesAdapter on lv_lawinfo.
 */
package com.dramelia.zfgtai.product.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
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
 * @function：信息披露界面
 */
public class PiluActivity extends BaseActivity implements OnClickListener {

	private TextView tv_publictitle;
	private ImageView iv_publicback;
	private ListView lv_lawinfo;
	/**
	 * The worker thread fills this list, and it is handed to the adapter only after the download
	 * finishes.
	 */
	private List<Bitmap> bitmaps=new ArrayList<Bitmap>();
	private List<String> infoImg=new ArrayList<String>();//bitmaps 用于存放从服务器获取的图片，infoImg用于存放图片的Url
	private ImagesAdapter adapter ;
	private Bitmap bitmap = null;
	private ProgressDialog progress;
	
	@Override
	public void initView() {
		setContentView(R.layout.pro_lawinfolist);
		context = this;
		infoImg = getIntent().getStringArrayListExtra("infoImg");
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		lv_lawinfo = (ListView) findViewById(R.id.lv_lawinfo);
		tv_publictitle.setText("信息披露");
	}

	@Override
	public void initLogic() {
		
		new getInfoInfo().execute("");
		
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
	
	class getInfoInfo extends AsyncTask<String,String,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("进程开始前");
			progress = ProgressDialog.show(context, null, "正在加载，请稍候...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
					//获取指定Url的图片
					for (int i = 0; i < infoImg.size(); i++) {
						String strUrl = infoImg.get(i);
						URL url = new URL(strUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream inputStream = conn.getInputStream();//获取当前传入进来的图片数据
						// BitmapFactory.decodeStream returns null for data it cannot decode, and
						// that null is still added to the list.
						bitmap = BitmapFactory.decodeStream(inputStream);//把获取到的数据转换成bitmap
						bitmaps.add(bitmap);
						conn.disconnect();//断开连接
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// "success" is returned even after an exception, so onPostExecute always fills the
			// list.
			return "success";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("进程结束");
				progress.dismiss();
				if("success".equals(result)){
					// The first run creates and attaches the adapter; a later run only refreshes
					// it, because the adapter was given this same bitmaps list.
					if(adapter==null){
						adapter = new ImagesAdapter(PiluActivity.this.context, bitmaps);
						lv_lawinfo.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();//实时更新
					}
				}
			System.out.println("bitmaps的长度为："+bitmaps.size());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the TCAgent analytics SDK.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
}
