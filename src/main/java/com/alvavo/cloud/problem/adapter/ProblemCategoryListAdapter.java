/*
 * Adapts question-type rows for a single-choice ListView. Each row shows its qType text, with a
 * checked drawable on the row whose qType equals selectedQtype and an unchecked drawable on the
 * rest. The selection is fixed at construction, and getView compares each row against it while
 * reusing rows through a ViewHolder kept in the view tag.
 */
package com.alvavo.cloud.problem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.problem.vo.QtypeVo;

import java.util.List;

public class ProblemCategoryListAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<QtypeVo> topicList;
	/**
	 * qType of the row to show as checked; null or empty means no row is checked.
	 */
	private String selectedQtype;
	
	public ProblemCategoryListAdapter(Activity activity, List<QtypeVo> topicList, String selectedQtype) {
		this.activity = activity;
		this.topicList = topicList;
		this.selectedQtype = selectedQtype;
	}
	
	public int getCount() {
		return topicList.size();
	}
	
	public Object getItem(int position) {
		return topicList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		layoutInflater = LayoutInflater.from(activity);
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_problem_category_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.snvCategoryItemText = (TextView) convertView.findViewById(R.id.snvCategoryItemText);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.check);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The guard skips binding text and icon when the list is empty.
		if (topicList != null && !topicList.isEmpty()) {
			viewHolder.snvCategoryItemText.setText(topicList.get(position).getqType());
			if(selectedQtype != null && !selectedQtype.equals("")){
				// Matching is exact string equality, so a selectedQtype of "Billing" checks only a
				// row whose qType is exactly "Billing", not "billing".
				if(topicList.get(position).getqType().equals(selectedQtype)){
					viewHolder.checkBox.setImageResource(R.drawable.check_text_view_checked);
				} else{
					viewHolder.checkBox.setImageResource(R.drawable.check_text_view_unchecked);
				}
			} else {
				// Every path sets an icon, so a recycled row never keeps an old check mark.
				viewHolder.checkBox.setImageResource(R.drawable.check_text_view_unchecked);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		private TextView snvCategoryItemText;
		private ImageView checkBox;
		private RelativeLayout itemLayout;
	}
}
