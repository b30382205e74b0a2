/*
 * Binds the registration entries held in the first RegInfoData of the supplied list to ListView
 * rows, one row per entry of its data list. getCount and getView both read
 * dataList.get(0).getData(), so the list must hold at least one element with a non-null data list.
 * Rows are reused through a ViewHolder stored as the view's tag. Each row's cancel control calls
 * back into the owning RegUniCancelDetailActivity with the row position.
 */
package com.alvavo.cloud.hospital.legacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegInfoData;

import java.util.List;

public class RegUniCancelDetailListAdapter extends BaseAdapter {

	/***************************
	 * FIELDS
	 ***************************/
	private List<RegInfoData> dataList; // 查詢結果回傳JSON序列畫清單
	/**
	 * Left unset by the constructor; getView reassigns it from the activity on every call.
	 */
	private LayoutInflater myInflater;
	private RegUniCancelDetailActivity activity;

	/***************************
	 * 置放資料
	 ***************************/
	static class ViewHolder {
		private TextView order_date;
		private TextView order_hospital_name;
		private TextView order_department;
		private TextView order_room;
		private TextView order_number;
		private TextView cancelReg ;
	}

	/***************************
	 * CONSTRUCTORS
	 ***************************/
	public RegUniCancelDetailListAdapter(RegUniCancelDetailActivity context,List<RegInfoData> dataList) {
		this.activity = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {

		// Only the first element of dataList is counted; an empty dataList throws here before any
		// row is drawn.
		return this.dataList.get(0).getData().size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are identified by position alone, which is what the cancel callback passes to the
		// activity.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		myInflater = LayoutInflater.from(activity);
		// A fresh row is inflated and its holder cached in the tag; a recycled row reuses the
		// holder made at its first inflation.
		if (convertView == null) {

			convertView = myInflater.inflate(R.layout.item_reg_uni_cancel_detail_listview_cate, null);
			holder = new ViewHolder();
			holder.order_date =  (TextView) convertView.findViewById(R.id.order_date);
			holder.order_hospital_name =  (TextView) convertView.findViewById(R.id.order_hospital_name);
			holder.order_department = (TextView) convertView.findViewById(R.id.order_department);
			holder.order_room =  (TextView) convertView.findViewById(R.id.order_room);
			holder.order_number =  (TextView) convertView.findViewById(R.id.order_number);
			holder.cancelReg =  (TextView) convertView.findViewById(R.id.cancelReg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Maps the session code to a label, e.g. "1" gives 下午診; any other code leaves it empty, so
		// the date line ends with a trailing space.
		String order_session = "" ; 
		if("0".equals(this.dataList.get(0).getData().get(position).getOrder_session())){
			order_session = "上午診";
		}else if("1".equals(this.dataList.get(0).getData().get(position).getOrder_session())){
			order_session = "下午診";
		}else if("2".equals(this.dataList.get(0).getData().get(position).getOrder_session())){
			order_session = "夜間診";
		}
		holder.order_date.setText("預約日期：" + this.dataList.get(0).getData().get(position).getOrder_date() + " " + order_session);
		holder.order_hospital_name.setText(this.dataList.get(0).getData().get(position).getOrder_hospital_name());
		holder.order_department.setText(this.dataList.get(0).getData().get(position).getOrder_department());
		holder.order_room.setText(this.dataList.get(0).getData().get(position).getOrder_room() + "診間" + "  " + this.dataList.get(0).getData().get(position).getOrder_doctor() + " 醫師");
		// Only the first entry of getOther() is shown; an empty other list throws here.
		holder.order_number.setText("就診序號：" + this.dataList.get(0).getData().get(position).getOther().get(0).getOrder_number());
		// The listener is replaced on every bind, so a recycled row cancels the position it now
		// shows rather than the one it was first built for.
		holder.cancelReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//呼叫main端 cancelReg function
				activity.cancelReg(position);
			}
		});
		return convertView;
	}


}
