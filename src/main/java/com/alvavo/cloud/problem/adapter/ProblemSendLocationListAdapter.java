/*
 * Adapts a plain list of strings for a single-choice ListView, reusing the question-type row
 * layout. The row whose text equals selectedType gets the checked drawable. The selection is fixed
 * when the adapter is built, since this class offers no way to change it afterward. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.alvavo.cloud.problem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;

import java.util.List;

public class ProblemSendLocationListAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<String> dataList;
	/**
	 * Text of the row to check; null or empty leaves every row unchecked.
	 */
	private String selectedType;
	
	public ProblemSendLocationListAdapter(Activity activity, List<String> dataList, String selectedType) {
		this.activity = activity;
		this.dataList = dataList;
		this.selectedType = selectedType;

	}
	
	public int getCount() {
		return dataList.size();
	}
	
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		layoutInflater = LayoutInflater.from(activity);
		
		if (convertView == null) {
			// Uses the same layout and view ids as ProblemCategoryListAdapter, but does not look
			// up the item layout.
			convertView = layoutInflater.inflate(R.layout.adapter_problem_category_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.snvCategoryItemText = (TextView) convertView.findViewById(R.id.snvCategoryItemText);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (dataList != null && dataList.size() > 0) {
			viewHolder.snvCategoryItemText.setText(dataList.get(position));
			if(selectedType != null && !selectedType.equals("")){
				// Comparison is exact equality, so if the list holds the same string twice, both
				// rows show as checked.
				if(dataList.get(position).equals(selectedType)){
					viewHolder.checkBox.setImageResource(R.drawable.check_text_view_checked);
				} else{
					viewHolder.checkBox.setImageResource(R.drawable.check_text_view_unchecked);
				}
			} else {
				// Setting the unchecked icon here also clears a check mark left on a recycled row.
				viewHolder.checkBox.setImageResource(R.drawable.check_text_view_unchecked);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		private TextView snvCategoryItemText;
		private ImageView checkBox;
	}
}
