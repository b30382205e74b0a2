/*
 * Lists metro stations passed in by the caller as the serializable extra dataList, showing the
 * name, address and distance of each. Tapping a row opens MrtDetailInfoActivity with that row's
 * station id. The activity and MrtListAdapter hold the same list object, so a row position indexes
 * the same station in both.
 */
package com.alvavo.cloud.waterpark.mrt;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;
import com.alvavo.cloud.waterpark.vo.MrtTopic;

import java.util.List;

public class MrtListActivity extends BaseActivity {


    private TextView parentTitle;
    private ListView parentListView;
    private List<MrtTopic> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById();
        setClick();
    }

    private void setContentViewById() {
        setContentView(R.layout.new_ubk_main_activity);

        parentTitle = (TextView) findViewById(R.id.parentTitle);
        parentListView = (ListView) findViewById(R.id.parentListView);

        parentTitle.setText("臺北捷運");

        // The cast is unchecked, so the caller must put a List of MrtTopic under dataList. With
        // null or empty data no adapter is set and the list stays empty.
        dataList = (List<MrtTopic>) this.activity.getIntent().getExtras().getSerializable("dataList");
        if (dataList != null) {
            if (!dataList.isEmpty()) {
                parentListView.setAdapter(new MrtListAdapter(activity, dataList));
            }
        }
    }

    private void setClick() {
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position maps straight into dataList because the adapter shows the list in
                // order with no header rows.
                bundle.putString("stationId", dataList.get(position).getStationId());
                IntentUtil.intentBundleStartToActivity(activity, MrtDetailInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Caches a row's text views in its tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView name;
        private TextView addr;
        private TextView distance;
    }

    private class MrtListAdapter extends BaseAdapter {

        private Activity activity;
        private List<MrtTopic> dataList;
        private LayoutInflater myInflater;

        public MrtListAdapter(Activity activity, List<MrtTopic> dataList) {
            this.activity = activity;
            this.dataList = dataList;

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            myInflater = LayoutInflater.from(activity);
            ViewHolder holder;
            // convertView is null only for a new row; recycled rows carry the holder stored below.
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.snv_list_activity_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.addr = (TextView) convertView.findViewById(R.id.addr);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(dataList.get(position).getStationName());
            holder.addr.setText(dataList.get(position).getAddress());
            // The distance must be a whole-number string, since parseInt throws otherwise; values
            // under 1000 are shown in meters.
            int distance = Integer.parseInt(dataList.get(position).getDistance());
            if (distance < 1000) {
                holder.distance.setText(distance + " 公尺");
            } else {
                // Rounds to one decimal place: 1234 becomes 12.34, which rounds to 12, giving 1.2
                // km; 1950 gives 19.5, which rounds to 20, giving 2.0 km.
                double disKm = Math.round(distance / 100.0) / 10.0;
                holder.distance.setText(disKm+" 公里");
            }
            return convertView;
        }

    }
}
