/*
 * Binds MedioBean items to rows that show a title, a yyyy-MM-dd date and a remote picture. The
 * adapter keeps the list reference it was given, so a caller that changes that list must then call
 * notifyDataSetChanged. getView reuses recycled rows through a ViewHolder stored in the view tag.
 * Each picture loads through the image loader built once in the constructor.
 */
package com.dramelia.zfgtai.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.domain.MedioBean;
import com.dramelia.zfgtai.utils.ToolImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 新闻动态(媒体报道)的适配器
 */
public class MedioFormAdapter extends BaseAdapter {

	private List<MedioBean> medioList;
	private Context context;
	private ImageLoader imageloader;

	public MedioFormAdapter(Context context, List<MedioBean> medioList) {
		this.context = context;
		this.medioList = medioList;
		/** 初始化图片加载器 */
		imageloader = ToolImage.initImageLoader(context);
	}

	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_time;
		public ImageView iv_pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.medioitem, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_medio_title);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_medio_time);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_medio_pic);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder that was attached when it was first inflated, so
			// no lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		MedioBean medioBean = medioList.get(position);
		holder.tv_title.setText(medioBean.title);
		holder.tv_time.setText(getFormatTime(medioBean.insertTime));
		imageloader.displayImage(medioBean.titleUrl, holder.iv_pic,
				ToolImage.getFadeOptions(R.drawable.gd_kfdh, R.drawable.gd_kfdh,
						R.drawable.gd_kfdh));
		return convertView;
	}

	/**
	 * 转换时间
	 * 
	 * @param insertTime
	 * @return
	 */
	private String getFormatTime(long insertTime) {
		// insertTime is taken as milliseconds since the epoch and formatted in the device's
		// default time zone, so 0 shows as 1970-01-01 only where the offset is not negative.
		Date date = new Date(insertTime);
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
		return ss.format(date);
	}

	@Override
	public int getCount() {
		return medioList.size();
	}

	@Override
	public Object getItem(int position) {
		return medioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

}
