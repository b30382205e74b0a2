/*
 * Binds one schedule list into rows, each showing a waiting number or a fallback text. The list is
 * the index-th entry of the first HospitalsScheduleData's data. The hospital key given to the
 * constructor chooses both the row layout (a clock-icon layout for sys, a two-number layout
 * otherwise) and the display rules in getView. Rows are recycled through a ViewHolder. Every bind
 * sets the visibility of each view its branch uses, so a reused row does not keep a previous row's
 * state.
 */
package com.alvavo.cloud.hospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.HospitalActivity.EnumHospital;
import com.alvavo.cloud.hospital.vo.HospitalsScheduleData;
import com.alvavo.cloud.hospital.vo.HospitalsScheduleSub1Data;
import com.alvavo.cloud.hospital.vo.HospitalsScheduleSub2Data;

import java.util.List;
import java.util.regex.Pattern;

public class HospDetailListAdapter extends BaseAdapter {
	private Context context;
	private List<HospitalsScheduleData> dataList;
	/**
	 * A single Animation instance shared by all rows and restarted on each bind that shows a
	 * number.
	 */
	private Animation sildeFromTop;
	/**
	 * Selects which entry of getData() supplies the schedule; getCount and getView both read only
	 * that entry of dataList's first element.
	 */
	private int index = 0;
	/**
	 * Compared against EnumHospital names. It is set only in the constructor, so recycled rows
	 * always come from the layout matching this hospital.
	 */
	private String strEnumHospital = "";

	public HospDetailListAdapter(Context context, List<HospitalsScheduleData> dataList, String strEnumHospital, int index) {
		this.context = context;
		this.dataList = dataList;
		this.index = index;
		this.strEnumHospital = strEnumHospital;
		sildeFromTop = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
	}

	@Override
	public int getCount() {
		// Requires dataList to be non-empty and its first element's data to have more than index
		// entries; otherwise List.get throws IndexOutOfBoundsException.
		return dataList.get(0).getData().get(index).getSchedule().size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads the data lists directly, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			if(strEnumHospital.equals(EnumHospital.sys.toString())) {
				convertView = inflater.inflate(R.layout.item_hospitals_detail_number_sys, null);

				holder.number1 = (TextView) convertView.findViewById(R.id.number1);
				holder.wait_id = (TextView) convertView.findViewById(R.id.wait_id);
				holder.clockIcon = (ImageView) convertView.findViewById(R.id.clockIcon);
				holder.wait_id_noData = (TextView) convertView.findViewById(R.id.wait_id_noData);
			}

			else {
				convertView = inflater.inflate(R.layout.item_hospitals_detail_number, null);

				holder.number1 = (TextView) convertView.findViewById(R.id.number1);
				holder.number2 = (TextView) convertView.findViewById(R.id.number2);
				holder.wait_id = (TextView) convertView.findViewById(R.id.wait_id);
				holder.wait_id_noData = (TextView) convertView.findViewById(R.id.wait_id_noData);
			}

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (strEnumHospital.equals(EnumHospital.sys.toString())) {
			String waitId = dataList.get(0).getData().get(index).getSchedule().get(position).getWait_id();

			// For sys, any non-empty wait_id is shown as is, without the digit check the other
			// hospitals use; an empty one swaps in the no-data view.
			if (!"".equals(waitId)) {
				holder.number1.setVisibility(View.VISIBLE);
				holder.wait_id.setVisibility(View.VISIBLE);
				holder.clockIcon.setVisibility(View.VISIBLE);
				holder.wait_id_noData.setVisibility(View.GONE);

				holder.wait_id.setText(waitId);
				holder.wait_id.startAnimation(sildeFromTop);

			} else {
				holder.number1.setVisibility(View.GONE);
				holder.wait_id.setVisibility(View.GONE);
				holder.clockIcon.setVisibility(View.GONE);
				holder.wait_id_noData.setVisibility(View.VISIBLE);
			}
		}
		else {
			String waitId = dataList.get(0).getData().get(index).getSchedule().get(position).getWait_id();
			if (strEnumHospital.equals(EnumHospital.mmh.toString())){
				// Strips the 號 character, so a value such as 12號 becomes 12 and passes the digit
				// check below.
				waitId = waitId.replace("號", "");
			}
			String waitStatus = dataList.get(0).getData().get(index).getSchedule().get(position).getWait_status();

			// The pattern [0-9]* also matches an empty string, so an empty wait_id counts as
			// numeric here: "" and "42" pass, "A3" fails.
			boolean checkNumber = Pattern.compile("[0-9]*").matcher(waitId).matches();
			
			if (checkNumber) {
				holder.number1.setVisibility(View.VISIBLE);
				
				// For uni, the first number view shows wait_status in red when it is 未看診, and in
				// grey for any other value, including null.
				if (strEnumHospital.equals(EnumHospital.uni.toString())){
					holder.number1.setText(waitStatus);
					
					if("未看診".equals(waitStatus)){
						holder.number1.setTextColor(context.getResources().getColor(R.color.red));
					}else{
						holder.number1.setTextColor(context.getResources().getColor(R.color.grey));
					}
				}
				
				holder.number2.setVisibility(View.VISIBLE);
				holder.wait_id.setVisibility(View.VISIBLE);
				holder.wait_id_noData.setVisibility(View.GONE);

				holder.wait_id.setText(waitId);
				// The animation restarts every time this row is bound, including when a row is
				// rebound while scrolling.
				holder.wait_id.startAnimation(sildeFromTop);
				
			}
			else {
				holder.number1.setVisibility(View.GONE);
				holder.number2.setVisibility(View.GONE);
				holder.wait_id.setVisibility(View.GONE);
				holder.wait_id_noData.setVisibility(View.VISIBLE);
				// Non-numeric wait_id text, such as a status word, is shown in place of the
				// number.
				holder.wait_id_noData.setText(dataList.get(0).getData().get(index).getSchedule().get(position).getWait_id());

			}
			
			// This runs after the branch above and overrides it. For tah and chn, an empty wait_id
			// shows wait_status in the no-data view. For other hospitals the no-data view is
			// hidden when wait_id is numeric.
			if (strEnumHospital.equals(EnumHospital.tah.toString()) || strEnumHospital.equals(EnumHospital.chn.toString())) {
				// An empty wait_id went through the numeric branch above, so the empty number
				// views stay visible beside this text; the text is replaced only when wait_status
				// is not null.
				if (dataList.get(0).getData().get(index).getSchedule().get(position).getWait_id().equals("")) {
					holder.wait_id_noData.setVisibility(View.VISIBLE);
					
					if (dataList.get(0).getData().get(index).getSchedule().get(position).getWait_status() != null)
						holder.wait_id_noData.setText(dataList.get(0).getData().get(index).getSchedule().get(position).getWait_status());
				}
			} else if (checkNumber) {
				holder.wait_id_noData.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Which fields are filled depends on the layout: clockIcon only for sys and number2 only for
	 * the others, and getView touches only the fields its branch filled.
	 */
	static class ViewHolder {
		private TextView number1;
		private TextView number2;
		private TextView wait_id;
		private ImageView clockIcon;
		private TextView wait_id_noData;
	}

}
