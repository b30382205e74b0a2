/*
 * Adapts a list of PcdActList activity records into ListView rows that show the title, one place
 * name shared by all rows, the activity date, the booking window and a sign-up status badge.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. A record whose title
 * contains the no-results text is drawn as a bare message row with only its title. For real
 * records the badge text, colour and background come from the canapply code and, for open
 * activities, from the remaining quantity.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PcdActList;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活動列表adapter
 */
public class PCDActListAdapter extends BaseAdapter {

    private List<PcdActList> dataList = new ArrayList<PcdActList>();
    private String pfname="";
    private Activity activity;

    private LayoutInflater myInflater;

    /**
     * pfname is a single string for the whole adapter and is written into every data row.
     */
    public PCDActListAdapter(Activity activity, List<PcdActList> dataList,String pfname) {
        this.activity = activity;
        this.dataList = dataList;
        this.pfname = pfname;
    }

    /**
     * 資料數量
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; records are read from dataList by position inside getView.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled. The placeholder branch hides four fields, while the data branch sets
     * the visibility of all four explicitly.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        //view屬於listView中的一個行物件，LayoutInflater是將layout xml轉換成view的類別
        myInflater = LayoutInflater.from(activity);

        final ViewHolder holder;

        // A new row is inflated only when no recycled view is given; recycled views return their
        // holder from getTag.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.pcd_act_list_listview_cate, null);
            holder = new ViewHolder();
            holder.pfname = (TextView) convertView.findViewById(R.id.pfname);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.act_date = (TextView) convertView.findViewById(R.id.act_date);
            holder.start_date = (TextView) convertView.findViewById(R.id.start_date);
            holder.view1 = (TextView) convertView.findViewById(R.id.view1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title is set for every row, placeholder or not, so it always replaces the recycled
        // text.
        holder.title.setText(dataList.get(position).getTitle());

        // indexOf gives -1 when the title lacks the no-results text, which marks the record as a
        // real activity.
        if (dataList.get(position).getTitle().indexOf("查無任何活動資訊") == -1) { //有查到資料
            holder.pfname.setVisibility(View.VISIBLE);
            holder.pfname.setText(pfname);

            if (!"".equals(dataList.get(position).getAct_date())) {     //活動日期
                holder.act_date.setVisibility(View.VISIBLE);
                holder.act_date.setText("活動日期 " + dataList.get(position).getAct_date());
            } else {
                holder.act_date.setVisibility(View.GONE);
            }

            holder.view1.setVisibility(View.VISIBLE);                  //是否可報名
            holder.start_date.setVisibility(View.VISIBLE);
            // Start and end are joined with " ~ ", e.g. start "S" and end "E" give "預約日期 S ~ E".
            holder.start_date.setText("預約日期 " + dataList.get(position).getStart_date() + " ~ " + dataList.get(position).getEnd_date());

            // If either date fails to parse, the outer catch shows the system-error badge and the
            // canapply code is never checked.
            try {
                //檢查日期格式
                CommonUtil.sdf1.parse(dataList.get(position).getStart_date());
                // The parse results are discarded, so these calls only check the format; the end
                // date gets " 23:59:59" appended to fit the pattern that carries a time.
                CommonUtil.sdfHMS1.parse(dataList.get(position).getEnd_date() + " 23:59:59");

                // Codes 0, 2 and 3 each give a grey badge on the black-bordered ellipse; only code
                // 1 with places left gets the orange badge.
                if ("0".equals(dataList.get(position).getCanapply())) {        //0:尚未開始
                    holder.view1.setText("尚未開始");
                    holder.view1.setTextColor(activity.getResources().getColor(R.color.grey));
                    holder.view1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));
                } else if ("2".equals(dataList.get(position).getCanapply())) { //2:報名結束
                    holder.view1.setText("報名結束");
                    holder.view1.setTextColor(activity.getResources().getColor(R.color.grey));
                    holder.view1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));
                } else if ("1".equals(dataList.get(position).getCanapply())) { //1:進行中
                    try{
                        // Remaining quantity decides the open badge, e.g. "3" gives the orange
                        // sign-up badge and "0" the grey full badge; a null or non-numeric value
                        // throws NumberFormatException and the catch shows the row as full.
                        Integer qty = Integer.valueOf(dataList.get(position).getQty()); //剩餘組數
                        if (qty > 0) {
                            holder.view1.setText("報名中");
                            holder.view1.setTextColor(Color.parseColor("#fc8a51"));
                            holder.view1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_pcd_list_item_1));
                        } else {
                            holder.view1.setText("報名額滿");
                            holder.view1.setTextColor(activity.getResources().getColor(R.color.grey));
                            holder.view1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));
                        }
                    }catch (Exception e) {
                        holder.view1.setText("報名額滿");
                        holder.view1.setTextColor(activity.getResources().getColor(R.color.grey));
                        holder.view1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));
                    }
                } else if ("3".equals(dataList.get(position).getCanapply())) { //額滿
                    holder.view1.setText("額滿");
                    holder.view1.setTextColor(activity.getResources().getColor(R.color.grey));
                    holder.view1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));
                }
            } catch (Exception e) {
                holder.view1.setText("系統異常");
                holder.view1.setTextColor(activity.getResources().getColor(R.color.grey));
                holder.view1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));
            }
        } else {
            holder.pfname.setVisibility(View.GONE);
            holder.act_date.setVisibility(View.GONE);
            holder.start_date.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Holds the row's child views so recycled rows skip the lookups.
     */
    static class ViewHolder {
        private TextView pfname,title,act_date,start_date,view1;
    }
}
