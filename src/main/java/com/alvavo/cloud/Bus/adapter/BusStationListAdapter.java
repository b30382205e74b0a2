/*
 * Renders each stop of a route as a row with the stop name, the bus plates currently at it and one
 * of three arrival panels picked by status. Rows are recycled through a ViewHolder tag. Each bind
 * first clears the plate container, then rebuilds it from comma-separated plate and car-type
 * strings, marking plates whose car type is "1" with the accessible-bus icon. updateData swaps in
 * a new list without notifying, leaving any refresh to the caller.
 */
package com.alvavo.cloud.Bus.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.Bus.vo.BusWard;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class BusStationListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private List<BusWard> dataList = new ArrayList<>();
    private Activity activity;

    public BusStationListAdapter(Activity activity, List<BusWard> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void updateData( List<BusWard> dataList){
        // Only the reference changes; the rows on screen stay as they are until the ListView asks
        // the adapter again.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list, which updateData(null) can leave, is reported as empty rather than failing.
        if(dataList == null){
            return 0;
        }
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        myInflater = LayoutInflater.from(activity);
        ViewHolder holder;

        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.adapter_item_trf_bus_detail, null);
            holder = new ViewHolder();

            holder.status0 = convertView.findViewById(R.id.status0);
            holder.status_1 = convertView.findViewById(R.id.status_1);
            holder.status1 = convertView.findViewById(R.id.status1);
            holder.estimatetime = convertView.findViewById(R.id.estimatetime);
            holder.statusImg = convertView.findViewById(R.id.statusImg);
            holder.stopNameZh = convertView.findViewById(R.id.stopNameZh);
            holder.busID =  convertView.findViewById(R.id.busID);
            holder.busIdInfoLayout = convertView.findViewById(R.id.busIdInfoLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //先清空
        holder.busIdInfoLayout.removeAllViews();

        // Plates are drawn only when the busID string is non-null and non-empty.
        if (dataList.get(position).getBusID() != null && !dataList.get(position).getBusID().isEmpty()){

            //有博愛座資料
            if (dataList.get(position).getCarType() != null && !dataList.get(position).getCarType().isEmpty()){

                // The two strings are matched by index, e.g. busID "A,B" with carType "1,0" marks
                // A as accessible and shows B as a plain plate.
                String[] busIds = dataList.get(position).getBusID().split(",");
                String[] carTypes = dataList.get(position).getCarType().split(",");

                for (int i = 0;i < busIds.length;i++){

                    //帶有博愛標記的
                    if (i < carTypes.length && carTypes[i].equals("1")){
                        TextView text = new TextView(activity);
                        text.setTextColor(activity.getResources().getColor(R.color.traffic_background));
                        text.setText(busIds[i]);
                        text.setPadding(5,5,5,5);

                        Drawable drawable = activity.getResources().getDrawable(R.drawable.bus_accessible_icon);
                        // setCompoundDrawables uses the bounds set here, so the icon is drawn at
                        // 35 by 35 pixels whatever its intrinsic size.
                        drawable.setBounds(0,0,35,35);
                        text.setCompoundDrawables(drawable,null,null,null);
                        text.setCompoundDrawablePadding(10);

                        text.setBackground(activity.getResources().getDrawable(R.drawable.title_shape_traffic_bus_id));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        // Only accessible plates get padding, the icon and a 10px bottom margin;
                        // regular plates use the background alone.
                        params.setMargins(0, 0, 0, 10);
                        text.setLayoutParams(params);

                        holder.busIdInfoLayout.addView(text);

                    }else{
                        //一般車輛的車號
                        TextView text = new TextView(activity);
                        text.setTextColor(activity.getResources().getColor(R.color.traffic_background));
                        text.setText(busIds[i]);
                        text.setBackground(activity.getResources().getDrawable(R.drawable.title_shape_traffic_bus_id));
                        holder.busIdInfoLayout.addView(text);
                    }
                }

            }else{

                //所有的車號沒有博愛座的資料
                String[] busIds = dataList.get(position).getBusID().split(",");
                for (String id : busIds) {
                    TextView text = new TextView(activity);
                    text.setTextColor(activity.getResources().getColor(R.color.traffic_background));
                    text.setText(id);

                    text.setBackground(activity.getResources().getDrawable(R.drawable.title_shape_traffic_bus_id));
                    holder.busIdInfoLayout.addView(text);
                }

            }

        }



        // Status "0" shows the first panel with a right arrow, "1" the minutes panel with a down
        // arrow, and "-1" the third panel with an unchecked icon. A near value of "1" swaps any of
        // these icons for the near-bus icon.
        if ("0".equals(dataList.get(position).getStatus())) {
            holder.status_1.setVisibility(View.GONE);
            holder.status1.setVisibility(View.GONE);
            holder.status0.setVisibility(View.VISIBLE);
            if(dataList.get(position).getNear() != null && dataList.get(position).getNear().equals("1")){
                holder.statusImg.setImageResource(R.drawable.bus_near_icon);
            }else{
                holder.statusImg.setImageResource(R.drawable.icon_bus_arrow_right);
            }

        } else if ("1".equals(dataList.get(position).getStatus())) {
            holder.status_1.setVisibility(View.GONE);
            holder.status1.setVisibility(View.VISIBLE);
            holder.status0.setVisibility(View.GONE);
            // A non-numeric estimate makes parseInt throw NumberFormatException.
            int minute = Integer.parseInt(dataList.get(position).getEstimatetime());

            String min;

            // Values below 10 get two leading spaces: 5 becomes "  5分", while 12 becomes "12分".
            if (minute < 10) {
                min = "  " + minute + "分";
            } else {
                min = minute  +"分";
            }

            holder.estimatetime.setText(min);

            if(dataList.get(position).getNear() != null && dataList.get(position).getNear().equals("1")){
                holder.statusImg.setImageResource(R.drawable.bus_near_icon);
            }else{
                holder.statusImg.setImageResource(R.drawable.icon_bus_arrow_down);
            }

        } else if ("-1".equals(dataList.get(position).getStatus())) {
            holder.status_1.setVisibility(View.VISIBLE);
            holder.status1.setVisibility(View.GONE);
            holder.status0.setVisibility(View.GONE);

            if(dataList.get(position).getNear() != null && dataList.get(position).getNear().equals("1")){
                holder.statusImg.setImageResource(R.drawable.bus_near_icon);
            }else{
                holder.statusImg.setImageResource(R.drawable.icon_category_uncheck);
            }

        }

        holder.stopNameZh.setText(dataList.get(position).getStopNameZh());
        // The separate busID text is always hidden and cleared; plates appear only in
        // busIdInfoLayout.
        holder.busID.setVisibility(View.GONE);
        holder.busID.setText("");

        return convertView;
    }

    /**
     * Holds the views looked up once at inflation and stored as the row's tag.
     */
    static class ViewHolder {
        private RelativeLayout status0;
        private RelativeLayout status_1;
        private RelativeLayout status1;
        private TextView estimatetime;
        private ImageView statusImg;
        private TextView stopNameZh;
        private TextView busID;
        private LinearLayout busIdInfoLayout;
    }
}
