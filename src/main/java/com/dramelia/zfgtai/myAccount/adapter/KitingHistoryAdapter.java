/*
 * Binds a list of KitingHistory records to list rows, one row per record, showing the application
 * date, the amount, a status text and the record number. getView inflates the row layout only when
 * no recycled view is passed in. It caches the four TextViews in a ViewHolder stored as the view's
 * tag, so reused rows skip findViewById. The list is kept by reference, so getCount and getView
 * read whatever the caller's list holds when the widget asks.
 */
package com.dramelia.zfgtai.myAccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.KitingHistory;
import com.dramelia.zfgtai.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
    提现历史adapter
 */
public class KitingHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Same list object the caller passed in, not a copy; changes made by the caller show after
     * notifyDataSetChanged.
     */
    private List<KitingHistory> list;

    public KitingHistoryAdapter(Context context, List<KitingHistory> list){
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
        // The id is just the position, so it does not follow a record when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no row to recycle, so a new one is built and tagged
        // with its holder.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.myproperty_tixianhistoryitem, null);

            holder.tv_insertTime = (TextView) convertView.findViewById(R.id.tv_tx_sqsj);
            holder.tv_txMoney = (TextView) convertView.findViewById(R.id.tv_tx_txje);
            holder.tv_txstatus = (TextView) convertView.findViewById(R.id.tv_tx_txjg);
            holder.tv_recordNumber = (TextView)convertView.findViewById(R.id.tv_tx_lsh);

            convertView.setTag(holder);
        }else{
            // Recycled rows always come from this method, so their tag is a ViewHolder built in
            // the branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        KitingHistory kthistory = list.get(position);

        // 申请时间
        SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
        // insertTime is parsed as epoch milliseconds and shown in the default time zone; a null or
        // non-numeric string throws NumberFormatException, which is not caught here.
        String insertTime = fmDateTime.format(new Date(Long.parseLong(list.get(position).getInsertTime())));
        holder.tv_insertTime.setText(insertTime+"申请");

        // 获取提现金额
        holder.tv_txMoney.setText("");
        // The text is cleared before the try so a recycled row never keeps the previous record's
        // amount when the calculation throws.
        try {
            // The amount is rounded to a whole number, then scaled by 0.01, so 12345.6 becomes
            // 12346, which shows as 123.46元. When money is absent the text view is left empty.
            String czMoney = CommonUtil.calcNumber(Math.round(kthistory.getMoney().doubleValue()), 0.01, "*").toString();
            holder.tv_txMoney.setText(czMoney+"元");
        } catch (Exception e) {
            // The exception is only printed; the row is still returned with an empty amount.
            e.printStackTrace();
        }

        // 提现状态
        String status = "";
        // The constant is put first so a null status gives no NullPointerException; any code other
        // than 0 to 3 leaves the text empty, which also clears a recycled row.
        if("0".equals(kthistory.getStatus())){
            status = "待审核";
        }
        else if("1".equals(kthistory.getStatus())){
            status = "提现成功";
        }
        else if("2".equals(kthistory.getStatus())){
            status = "审核未通过";
        }
        else if("3".equals(kthistory.getStatus())){
            status = "正在审核";
        }
        holder.tv_txstatus.setText(status);

        // 获取流水号
        holder.tv_recordNumber.setText(kthistory.getRecordNumber()+"");

        return convertView;
    }

    /**
     * Holds one row's views so each getView call only looks them up once per inflated row.
     */
    public class ViewHolder{
        public TextView tv_insertTime;  // 申请时间
        public TextView tv_txMoney;     // 提现金额
        public TextView tv_txstatus;    // 提现状态
        public TextView tv_recordNumber; // 流水号
    }
}
