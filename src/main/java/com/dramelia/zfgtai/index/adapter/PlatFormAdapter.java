/*
 * Binds platform notices to rows with a title, an HTML-rendered description and a date-time, and
 * marks each row as read or unread. For every row, getView reads the "noticeId" string from the
 * "authorization" preferences. A notice counts as read when that string contains its id, which
 * gives a grey title and the read icon; otherwise the title is dark and the icon is the unread
 * one. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.dramelia.zfgtai.index.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.domain.PlatFormBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 平台公告的适配器
 */
public class PlatFormAdapter extends BaseAdapter {

	private List<PlatFormBean> platList;
	private Context context;
	private SharedPreferences sp;

	public PlatFormAdapter(Context context, List<PlatFormBean> platList) {
		this.context = context;
		this.platList = platList;
	}

	public class ViewHolder {
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_title;
		public ImageView iv_cylce;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.platform_item, null);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_platform_content);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_platform_time);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_platform_title);
			holder.iv_cylce = (ImageView) convertView
					.findViewById(R.id.iv_notice_cycle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据本地是否存在的id判断是否是已读还是未读
		PlatFormBean platForm = platList.get(position);

		// Preferences are read again on every bind, so a change to the stored ids shows once the
		// list redraws.
		sp = context.getSharedPreferences("authorization",
				Context.MODE_PRIVATE);
		String localId = sp.getString("noticeId", "");
		System.out.println(localId + "22222222");
		// 判断是否已读
		if (localId.contains(platForm.getId())) {
			holder.tv_title.setTextColor(Color.parseColor("#808080"));
			holder.iv_cylce.setBackgroundResource(R.drawable.xtxx_yd);
		} else {
			holder.tv_title.setTextColor(Color.parseColor("#333333"));
			holder.iv_cylce.setBackgroundResource(R.drawable.xtxx_wd);
		}
		// The description is parsed as HTML, so tags in it are rendered as styling rather than
		// shown as text.
		holder.tv_content.setText(Html.fromHtml(platForm.description));
		holder.tv_time.setText(getFormat(platForm.getInsertTime()));
		holder.tv_title.setText(platForm.getTitle());
		return convertView;
	}

	/**
	 * 时间转换
	 * 
	 * @param insertTime
	 * @return
	 */
	private String getFormat(long insertTime) {
		Date date = new Date(insertTime);
		// E inserts the abbreviated weekday name of the default locale between the date and the
		// time.
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd E HH:mm");

		return ss.format(date);
	}

	@Override
	public int getCount() {
		return platList.size();
	}

	@Override
	public Object getItem(int position) {
		return platList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across list changes.
		return position;
	}

}
