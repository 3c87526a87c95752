/*
 * Supplies list rows from a list of MyListItem, and the flag given at construction picks the field
 * each row shows: "province" shows the province, "city" the city and "bank" the bank branch name.
 * Each row is a fresh MyAdapterView holding one dark grey TextView. The province text wraps its
 * content, while the city and bank text get widths from ZlqUtils.dip2px called with 80 and 200.
 * Any other flag leaves each row empty.
 */
package database;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.utils.ZlqUtils;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	private List<MyListItem> myList;

	private Context context;
	private String flag;
/**
 * 
 * @param context
 * @param myList
 * @param flag 传递一个标志，判断。
 */
	public MyAdapter(Context context, List<MyListItem> myList,String flag) {
		this.context = context;
		// The list is kept by reference rather than copied, so count and items follow later
		// changes to it.
		this.myList = myList;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id belongs to a slot, not to one item, once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyListItem myListItem=myList.get(position);
		// convertView is not reused, so every call builds and lays out a new row view.
		return new MyAdapterView(context,myListItem);
	}

	class MyAdapterView extends LinearLayout {
		public static final String LOG_TAG = "MyAdapterView";
		public MyAdapterView(Context context, MyListItem myListItem) {
			super(context);

			this.setOrientation(LinearLayout.HORIZONTAL);
			// The constant is compared against flag, so a null flag matches no branch and does not
			// throw.
			if ("province".equals(flag)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(1, 1, 1, 1);
				TextView name = new TextView(context);
				name.setPadding(5, 5, 5, 5);
				name.setText(myListItem.getProvince());
				name.setTextColor(Color.parseColor("#333333"));
				addView(name, params);
			} else if ("city".equals(flag)) {
				// Fixing the width at the dip2px value for 80 keeps city names in a column of
				// equal width.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ZlqUtils.dip2px(context, 80), LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(1, 1, 1, 1);
				TextView pcode = new TextView(context);
				pcode.setPadding(5, 5, 5, 5);
				pcode.setText(myListItem.getCity());
				pcode.setTextColor(Color.parseColor("#333333"));
				addView(pcode, params);
			} else if ("bank".equals(flag)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ZlqUtils.dip2px(context, 200), LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(1, 1, 1, 1);
				// Unlike the province and city branches, this TextView gets no padding.
				TextView Brabank = new TextView(context);
				Brabank.setText(myListItem.getBrabank_name());
				Brabank.setTextColor(Color.parseColor("#333333"));
				addView(Brabank, params);
			}
		}
	}
}
