/*
 * Shows already decoded bitmaps, one ImageView row per list entry, and recycles rows through a
 * ViewHolder kept in the view's tag. The adapter reads the caller's list directly, so the caller
 * can fill it later and then call notifyDataSetChanged.
 */
package com.dramelia.zfgtai.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dramelia.zfgtai.R;

import java.util.List;

/**
 * 图片列表(法律意见书、信息披露)的适配器：每行一张图片。列表中的 null(解码失败)显示为空行。
 */
public class ImagesAdapter extends BaseAdapter {

	private Context context;
	private List<Bitmap> list;

	public ImagesAdapter(Context context, List<Bitmap> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.imageslitem, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setImageBitmap with null clears the recycled ImageView, which is how a null entry
		// becomes an empty row instead of showing an old image.
		holder.iv_image.setImageBitmap(list.get(position));
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_image;
	}
}
