/*
 * Turns the registrations in dataList.get(0).getData() into list rows showing date and session,
 * source and department, room and doctor, and sequence number. Inflated row views are reused
 * through a ViewHolder stored as the view tag. Each row's cancel text hands its position back to
 * the activity's cancelReg, which reads the same list by that index.
 */
package com.alvavo.cloud.hospital.legacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegTahInfoData;

import java.util.List;

public class RegTmhCancelDetailListAdapter extends BaseAdapter
{
	private List<RegTahInfoData> dataList;
	private RegTmhCancelDetailActivity activity;

	public RegTmhCancelDetailListAdapter(RegTmhCancelDetailActivity activity, List<RegTahInfoData> dataList)
	{
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount()
	{
		// Requires a non-empty dataList; a first element without data counts as no rows.
		return dataList.get(0).getData() != null ? dataList.get(0).getData().size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Rows carry no item object. getView and the activity both index dataList directly by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_skh_cancel_detail_listview_cate, null);
			holder = new ViewHolder();

			holder.order_date = (TextView) convertView.findViewById(R.id.order_date);
			holder.order_hospital_name = (TextView) convertView.findViewById(R.id.order_hospital_name);
			holder.order_room = (TextView) convertView.findViewById(R.id.order_room);
			holder.reqsn = (TextView) convertView.findViewById(R.id.reqsn);
			holder.cancelReg = (TextView) convertView.findViewById(R.id.cancelReg);

			convertView.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		String noon = "";
		// Maps the session code "1", "2" or "3" to morning, afternoon or night clinic. Any other
		// value leaves noon empty. For example, code "2" with date D shows "預約日期：D 下午診".
		if ("1".equals(dataList.get(0).getData().get(position).getReg_noon()))
		{
			noon = "上午診";
		}
		else if ("2".equals(dataList.get(0).getData().get(position).getReg_noon()))
		{
			noon = "下午診";
		}
		else if ("3".equals(dataList.get(0).getData().get(position).getReg_noon()))
		{
			noon = "夜間診";
		}

		holder.order_date.setText("預約日期：" + dataList.get(0).getData().get(position).getReg_date() + " " + noon);
		// The source label comes from the outer element and is the same on every row. The
		// department name comes from the row's own record.
		holder.order_hospital_name.setText(dataList.get(0).getData_from() + " " + dataList.get(0).getData().get(position).getSubj_name());
		holder.order_room.setText(dataList.get(0).getData().get(position).getRoom_num() + "  " + dataList.get(0).getData().get(position).getDr_name() + " 醫師");
		holder.reqsn.setText("就診序號：" + dataList.get(0).getData().get(position).getGot_no());

		// The listener is reset on every bind, so a recycled view always cancels the position it
		// currently shows.
		holder.cancelReg.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.cancelReg(position);
			}
		});

		return convertView;
	}

	static class ViewHolder
	{
		private TextView order_date, order_hospital_name, order_room, reqsn, cancelReg;
	}
}
