/*
 * Shows the text of the raw agreement resource in a TextView, and the back icon closes the screen.
 */
package com.dramelia.zfgtai.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 注册协议：显示 res/raw/agreement 的文本
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_agreement;

	@Override
	public void initView() {
		setContentView(R.layout.agreement);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_title.setText("注册协议");
	}

	@Override
	public void initLogic() {
		tv_agreement.setText(readAgreement());
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
	}

	/**
	 * 读取协议文本（UTF-8）
	 */
	private String readAgreement() {
		// The stream is copied 1024 bytes at a time into memory and decoded only once at the end,
		// so a UTF-8 character split across two reads still decodes correctly. An IOException
		// gives empty text, and the finally block closes the stream whenever it was opened.
		InputStream in = null;
		try {
			in = getResources().openRawResource(R.raw.agreement);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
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

}
