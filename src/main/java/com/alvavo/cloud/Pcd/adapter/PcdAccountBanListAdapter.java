/*
 * Shows a member's ban records as a list, one row per record, filling the profile name, reason,
 * start and end text from each record. Row views are recycled through a holder kept in the view's
 * tag, and every field is rewritten on each bind.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecordItem;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class PcdAccountBanListAdapter extends BaseAdapter {

	private List<PcdMemberBanRecordItem> dataList = new ArrayList<PcdMemberBanRecordItem>();
	private int position = 0;
	private Activity activity;
	private LayoutInflater myInflater;


	/**
	 * Keeps the caller's list as it is, replacing the empty default; getCount reads its size
	 * directly, so a null list fails on the first count.
	 */
	public PcdAccountBanListAdapter(Activity activity, List<PcdMemberBanRecordItem> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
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
		// A new row is inflated and its four text views are cached in the tag; a recycled row
		// reuses the cached views.
		ViewHolder holder;
		myInflater = LayoutInflater.from(activity);

		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.pcd_account_ban_list_adapter, null);
			holder = new ViewHolder();
			holder.ban_pfname = (TextView) convertView.findViewById(R.id.ban_pfname);
			holder.ban_reason = (TextView) convertView.findViewById(R.id.ban_reason);
			holder.ban_begin_date = (TextView) convertView.findViewById(R.id.ban_begin_date);
			holder.ban_end_date = (TextView) convertView.findViewById(R.id.ban_end_date);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// All four fields are set on every bind, so a recycled row never shows text from an
		// earlier record.
		holder.ban_pfname.setText(dataList.get(position).getPfname());
		holder.ban_reason.setText(dataList.get(position).getContent());
		holder.ban_begin_date.setText(dataList.get(position).getStart());
		holder.ban_end_date.setText(dataList.get(position).getEnd());

		return convertView;
	}

	static class ViewHolder {
		private TextView ban_pfname;
		private TextView ban_reason;
		private TextView ban_begin_date;
		private TextView ban_end_date;
	}
}
