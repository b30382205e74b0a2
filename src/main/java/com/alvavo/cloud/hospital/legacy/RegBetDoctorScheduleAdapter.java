/*
 * Binds each doctor-schedule entry to one list row: the date split into two parts, weekday and
 * session, room, registration count, and whether the booking button and status show. getView
 * inflates a row only when no recycled view is given and keeps its child views in a ViewHolder
 * stored as the row's tag. getItem always returns null, so rows are read from the list by
 * position. The list passed to the constructor is used directly.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorSubData;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorSubData1;
import com.alvavo.cloud.utils.CommonUtil;

import java.util.List;

public class RegBetDoctorScheduleAdapter extends BaseAdapter {

	private Activity activity;
	private List<RegDutyDoctorSubData> dataList;

	public RegBetDoctorScheduleAdapter(Activity activity,
			List<RegDutyDoctorSubData> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private RelativeLayout btnReg;// 預約按鈕
		private TextView room_id;// 診間
		private TextView someDay;// 星期．時段
		private TextView date1;// 日期去掉末三字
		private TextView date2;// 日期末兩字
		private TextView schedule_status;// 時段狀態
		private TextView NowCount;// 掛號人數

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

		ViewHolder tag = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_reg_bet_doctor_schedule_adapter, null);

			tag = new ViewHolder();
			tag.btnReg = (RelativeLayout) convertView.findViewById(R.id.btnReg);
			tag.room_id = (TextView) convertView.findViewById(R.id.room_id);
			tag.someDay = (TextView) convertView.findViewById(R.id.someDay);
			tag.date1 = (TextView) convertView.findViewById(R.id.date1);
			tag.date2 = (TextView) convertView.findViewById(R.id.date2);
			tag.schedule_status = (TextView) convertView
					.findViewById(R.id.schedule_status);
			tag.NowCount = (TextView) convertView
					.findViewById(R.id.NowCount);
			convertView.setTag(tag);
		} else {
			tag = (ViewHolder) convertView.getTag();
		}

		if (dataList.get(position).getDate() != null
				&& !"".equals(dataList.get(position).getDate())) {
			// date1 drops the last three characters and date1d keeps the last two. For a
			// 10-character date, date1 is characters 0 to 6 and date1d characters 8 and 9, so the
			// separator at index 7 is dropped. The date needs at least three characters.
			String date1 = dataList.get(position).getDate()
					.substring(0, dataList.get(position).getDate().length() - 3);

			String date1d = dataList.get(position).getDate().substring(
					dataList.get(position).getDate().length() - 2, dataList.get(position).getDate().length());

			tag.date1.setText(date1);
			tag.date2.setText(date1d);
			// The weekday comes from CommonUtil.getWeekOfDate on the full date string and is
			// joined to the session name with "．".
			tag.someDay.setText(CommonUtil.getWeekOfDate(dataList.get(position).getDate()) + "．" + dataList.get(position).getNoon_name());
		} else {
			tag.date1.setText("");
			tag.date2.setText("");
			tag.someDay.setText("");
		}

		// Only the first entry of getOther() is checked, and a non-empty room id is required
		// there.
		if (dataList.get(position).getOther().get(0).getRoom_id() != null
				&& !"".equals(dataList.get(position).getOther().get(0)
				.getRoom_id())) {

			// When the other entry's room id is "同新門診", that text is shown; otherwise the entry's
			// own room id is shown with " 診" appended.
			String room = "同新門診".equals(dataList.get(position).getOther()
					.get(0).getRoom_id()) ? dataList.get(position).getOther()
					.get(0).getRoom_id()
					: dataList.get(position).getRoom_id() + " 診";
			tag.room_id.setText(room);
		} else {
			tag.room_id.setText("");
		}

		if (dataList.get(position).getOther().get(0)
				.getCurrentStstus_NowCount() != null) {
			String nowCount = dataList.get(position).getOther().get(0)
					.getCurrentStstus_NowCount();
			// An empty count string is shown as "0", giving "掛號人數 0 人".
			nowCount = "".equals(dataList.get(position).getOther().get(0).getCurrentStstus_NowCount()) ? "0" : nowCount;
			tag.NowCount.setText("掛號人數 " + nowCount + " 人");
		} else {
			tag.NowCount.setText("");
		}

		// A null schedule code leaves the button and status visibility as a recycled row had them.
		if (dataList.get(position).getSchedule_code() != null) {

			// Code "0" hides both the booking button and the status; any other non-null code shows
			// them.
			if ("0".equals(dataList.get(position).getSchedule_code())) {
				tag.btnReg.setVisibility(View.GONE);
				tag.schedule_status.setVisibility(View.GONE);
			} else {
				tag.btnReg.setVisibility(View.VISIBLE);
				tag.schedule_status.setVisibility(View.VISIBLE);

				if (dataList.get(position).getSchedule_status() != null) {
					tag.schedule_status.setText(dataList.get(position)
							.getSchedule_status());
				} else {
					tag.schedule_status.setText("");
				}
			}
		}

		return convertView;
	}
}
