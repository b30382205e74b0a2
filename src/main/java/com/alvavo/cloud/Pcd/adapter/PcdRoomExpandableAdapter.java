/*
 * Drives an expandable list in which each group is a date and its children are that date's time
 * slots. Each slot's qty string is a code: a positive number is the count still open, "-1" means
 * closed, "0" means full and "-2" marks a special case. The group header shows the month, the day
 * with its weekday, and a summary label worked out from all of the date's slot codes, while each
 * child shows start and end times and a coloured badge for its own code. The date formatters and
 * the Calendar are shared fields that every header bind reuses.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.activity.PCDRoomMainActivity;
import com.alvavo.cloud.Pcd.vo.PcdOrderInfo;
import com.alvavo.cloud.Pcd.vo.PcdRoomList;
import com.alvavo.cloud.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PcdRoomExpandableAdapter extends BaseExpandableListAdapter {
	private List<PcdRoomList> roomList;
	private PCDRoomMainActivity activity;
	/**
	 * The date text is parsed with the first pattern, then reformatted into a year-month part and
	 * a day part for the header.
	 */
	private SimpleDateFormat yyyymmddSdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat yyyymmSdf = new SimpleDateFormat("yyyy-MM");
	private SimpleDateFormat ddSdf = new SimpleDateFormat("dd");
	private Calendar cal = Calendar.getInstance();

	public PcdRoomExpandableAdapter(PCDRoomMainActivity activity,
			List<PcdRoomList> roomList) {
		this.activity = activity;
		this.roomList = roomList;
	}

	@Override
	public int getGroupCount() {
		return roomList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<PcdOrderInfo> orderInfo = roomList.get(groupPosition).getOrderInfo();
		// A null slot list counts as zero children, so the list never asks getChildView or
		// getChild for a slot of such a date.
		return orderInfo == null ? 0 : orderInfo.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return roomList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return roomList.get(groupPosition).getOrderInfo().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		GroupHolder holder;

		// 大分類
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.pcd_room_group_listview_cate, null);

			holder = new GroupHolder();

			holder.yyyymmText = (TextView) convertView
					.findViewById(R.id.yyyymmText);
			holder.ddText = (TextView) convertView.findViewById(R.id.ddText);
			holder.totalText = (TextView) convertView
					.findViewById(R.id.totalText);

			convertView.setTag(holder);
		} else {

			holder = (GroupHolder) convertView.getTag();

		}

		// A date that cannot be parsed, or a null date, lands in the catch and blanks both date
		// fields.
		try {
			Date date = yyyymmddSdf.parse(roomList.get(groupPosition)
					.getOrderDate());
			cal.setTime(date);

			holder.yyyymmText.setText(yyyymmSdf.format(cal.getTime()));
			holder.ddText.setText(ddSdf.format(cal.getTime()) + " ("
					+ roomList.get(groupPosition).getWeek() + ")");
		} catch (Exception ex) {
			holder.yyyymmText.setText("");
			holder.ddText.setText("");
		}

		try {
			// A date with no slots is shown as full in red.
			if (roomList.get(groupPosition).getOrderInfo() == null
					|| roomList.get(groupPosition).getOrderInfo().isEmpty()) {
				// groupPosition沒有子項目
				holder.totalText.setText("額滿");
				holder.totalText.setTextColor(activity.getResources().getColor(
						R.color.red));
			} else {
				// groupPosition有子項目
				boolean cancelTotal = true;
				boolean availableTotal = true;
				boolean qtyZero = false;
				boolean specialTotal = false;

				for (PcdOrderInfo order : roomList.get(groupPosition)
						.getOrderInfo()) {
					// A qty that is not a number makes Integer.valueOf throw, and the outer catch
					// then shows the date as full in red.
					if (Integer.valueOf(order.getQty()) > 0) {
						// 有可預約名額
						availableTotal = false;
					}
					if (!order.getQty().equals("-1")) {
						// 沒有停用狀態
						cancelTotal = false;
					}
					if (order.getQty().equals("-2")) {
						// 有特殊情況
						specialTotal = true;
					}
					if (Integer.valueOf(order.getQty()) == 0) {
						// 有額滿狀態
						qtyZero = true;
					}
				}

				// The checks run in order of precedence: all closed, then any open slot, then any
				// full slot, then any special slot. For example, codes "-1" and "-2" give closed
				// false, no open slot, no zero and a special slot, so the header shows the special
				// label in red, while "0" and "3" show the not-full label in grey.
				if (cancelTotal) {
					// 全部停用狀態
					holder.totalText.setText("休館");
				} else {
					if (!availableTotal) {
						// 有可預約名額
						holder.totalText.setText("未額滿");
						holder.totalText.setTextColor(Color.parseColor("#acacac"));
					} else {
						// 沒有可預約名額
						if (qtyZero) {
							// 有額滿狀態
							holder.totalText.setText("額滿");
							holder.totalText
									.setTextColor(activity.getResources()
											.getColor(R.color.red));
						} else {
							if (specialTotal) {
								// 有特殊情況
								holder.totalText.setText("活動");
								holder.totalText
										.setTextColor(activity.getResources()
												.getColor(R.color.red));
							}
						}
					}
				}
			}

		} catch (Exception e) {
			holder.totalText.setText("額滿");
			holder.totalText.setTextColor(activity.getResources().getColor(
					R.color.red));
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		ChildHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.pcd_room_child_listview_cate, null);

			holder = new ChildHolder();
			holder.start = (TextView) convertView.findViewById(R.id.start);
			holder.end = (TextView) convertView.findViewById(R.id.end);
			holder.qty = (TextView) convertView.findViewById(R.id.qty);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// Start and end are read before the empty check below, so they rely on the child position
		// being valid.
		holder.start.setText(roomList.get(groupPosition).getOrderInfo()
				.get(childPosition).getStart());
		holder.end.setText(roomList.get(groupPosition).getOrderInfo()
				.get(childPosition).getEnd());

		if (!(roomList.get(groupPosition).getOrderInfo() == null || roomList
				.get(groupPosition).getOrderInfo().isEmpty())) {
			if (roomList.get(groupPosition).getOrderInfo().get(childPosition)
					.getQty() != null) {

					// A positive code shows its count in black on a black-bordered shape; "-1"
					// shows the closed label in red; 0, "-2" or any other value shows full in red,
					// as does a code that fails to parse. A null code leaves the badge unchanged.
					try {
						if (Integer.valueOf(roomList.get(groupPosition)
								.getOrderInfo().get(childPosition).getQty()) > 0) {
							// 有可預約名額
							holder.qty.setText(roomList.get(groupPosition)
									.getOrderInfo().get(childPosition).getQty());
							holder.qty.setTextColor(activity.getResources()
									.getColor(R.color.black));
							holder.qty
									.setBackgroundDrawable(activity
											.getResources()
											.getDrawable(
													R.drawable.ellipse_border_black_white));

						} else if (roomList.get(groupPosition).getOrderInfo()
								.get(childPosition).getQty().equals("-1")) {
							// 停用狀態
							holder.qty.setText("休館");
							holder.qty.setTextColor(activity.getResources()
									.getColor(R.color.red));
							holder.qty
									.setBackgroundDrawable(activity
											.getResources()
											.getDrawable(
													R.drawable.ellipse_border_red_white_1));
						} else {
							// 其他狀況(-2特殊情況, 0額滿狀態)
							holder.qty.setText("額滿");
							holder.qty.setTextColor(activity.getResources()
									.getColor(R.color.red));
							holder.qty
									.setBackgroundDrawable(activity
											.getResources()
											.getDrawable(
													R.drawable.ellipse_border_red_white_1));
						}
					} catch (Exception ex) {
						holder.qty.setText("額滿");
						holder.qty.setTextColor(activity.getResources()
								.getColor(R.color.red));
						holder.qty
								.setBackgroundDrawable(activity
										.getResources()
										.getDrawable(
												R.drawable.ellipse_border_red_white_1));
					}
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Cached in each group view's tag so a recycled header reuses its text views.
	 */
	public class GroupHolder {
		public TextView yyyymmText;
		public TextView ddText;
		public TextView totalText;
	}

	/**
	 * Cached in each child view's tag so a recycled slot row reuses its text views.
	 */
	public class ChildHolder {
		public TextView start;
		public TextView end;
		public TextView qty;
	}
}
