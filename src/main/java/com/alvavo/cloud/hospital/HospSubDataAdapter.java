/*
 * Lists the sub-department names from the first HospitalsSubDepartmentData's data and highlights
 * one selected row. The selected position is held in a field set through setCurrent. getView
 * compares each row against it, painting the match light grey and every other row white.
 */
package com.alvavo.cloud.hospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentSubData;
import com.alvavo.cloud.hospital.vo.HospitalsSubDepartmentData;

import java.util.ArrayList;
import java.util.List;

//醫院子科
public class HospSubDataAdapter extends BaseAdapter{
	private Context context;
	private List<HospitalsSubDepartmentData> dataSubList = new ArrayList<>();
	/**
	 * A value of -1 matches no row, so nothing is highlighted until setCurrent is called.
	 */
	private int position = -1;
	public HospSubDataAdapter(Context context,List<HospitalsSubDepartmentData> dataSubList) {
		this.context = context;
		this.dataSubList = dataSubList;
	}

	@Override
	public int getCount() {
		// Requires a non-empty dataSubList; only its first element's data is listed.
		return dataSubList.get(0).getData().size();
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
		
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hospitals_sub_department, null);
		}

		TextView tvDepartmentName = (TextView) convertView.findViewById(R.id.sub_department_name);
		RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.rlLayout);
		tvDepartmentName.setText(dataSubList.get(0).getData().get(position).getSub_department_name());
		// The parameter shadows the field, so this.position is the selected row.
		if(position==this.position){
			layout.setBackgroundColor(context.getResources().getColor(R.color.gray_light_1));
		}else{
			// Setting white explicitly clears any highlight a recycled row may still carry.
			layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	/**
	 * Only stores the index; rows repaint only when getView next binds them, so the new highlight
	 * appears once the list is refreshed.
	 */
	public void setCurrent(int position){
		this.position = position;
	}

}
