/*
 * Backs a list of support options where each row shows a name and a check mark drawn from the
 * item's check flag, and one option (item number "9") also carries a free-text field. Tapping a
 * row or its check box toggles that item, with the first option exclusive of all others, and every
 * change is written straight into the shared item list and followed by a redraw. Text typed into
 * the field is copied into nowInputText, which survives row recycling and is read back through
 * getEditTextInput, while getResultList hands back the same list with its updated flags.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PCDSupportData;
import com.alvavo.cloud.Pcd.vo.PCDSupportItem;
import com.alvavo.cloud.R;

import java.util.List;

public class PCDSupportListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;	
	private List<PCDSupportItem> topicList;
	private EditText editTextInput;
	
	private String textInput;
	private boolean isFirstCopyTextInput;	
	
	static class ViewHolder {
		private TextView snvCategoryItemText;
		private EditText inputText;
		private CheckBox checkBox;
		private TextWatcher textWatcher;
		private RelativeLayout itemLayout;
	}

	private String nowInputText;
	private int lastFocussedPosition = -1;
	private Handler handler = new Handler();

	/**
	 * Clears the check flag on every item of the list taken from supportData, so those item
	 * objects themselves are changed; nowInputText stays null here, so getEditTextInput returns an
	 * empty string until the user types.
	 */
	public PCDSupportListAdapter(Activity activity, PCDSupportData supportData) {
		this.activity = activity;
		this.topicList = supportData.getSupport();
		//預設都是沒有選取的狀態
		for(PCDSupportItem item: topicList){
			item.setCheck(false);
		}			
		isFirstCopyTextInput = true;
	}
	
	/**
	 * Keeps the items' existing check flags and seeds nowInputText with the given text, so the
	 * free-text field shows that text again once option "9" is bound while checked.
	 */
	public PCDSupportListAdapter(Activity activity, List<PCDSupportItem> support, String input_text) {
		this.activity = activity;
		this.topicList = support;
		this.textInput = input_text;
		isFirstCopyTextInput = true;
		if(input_text== null){
			nowInputText = null;
		}else{
			nowInputText = input_text;
		}
	}
	/**
	 * A true checkValue toggles the item rather than setting it, while false always clears it; for
	 * example, calling with true on an already checked item unchecks it. Each call triggers
	 * notifyDataSetChanged, so the clearing loops in the click handlers redraw once per item.
	 */
	public void setItemCheck(int position, boolean checkValue){		
		if (checkValue) {
			topicList.get(position).setCheck((topicList.get(position).getCheck())?false:true);
		} else {
			topicList.get(position).setCheck(checkValue);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		layoutInflater = LayoutInflater.from(activity);
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.pcd_support_list_adapter, null);
			viewHolder = new ViewHolder();
			/*set id here*/
			viewHolder.snvCategoryItemText = (TextView) convertView.findViewById(R.id.snvCategoryItemText);
			viewHolder.inputText = (EditText) convertView.findViewById(R.id.inputText);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(viewHolder);
	
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
	
		}
		// Every binding step below reads topicList by position, so nothing is bound when the list
		// is empty.
		if (topicList != null && !topicList.isEmpty()) {
			viewHolder.snvCategoryItemText.setText(topicList.get(position).getItem_name());
			// The check state is shown only by swapping the button drawable, so the item's flag,
			// not the CheckBox's own state, is what counts.
			if (topicList.get(position).getCheck()) {
				viewHolder.checkBox.setButtonDrawable(R.drawable.check_text_view_checked);
			} else {
				viewHolder.checkBox.setButtonDrawable(R.drawable.check_text_view_unchecked);
			}
			
			// Set again on each bind so the listener captures this row's current position.
			// Choosing position 0 clears every other item, and choosing any other position clears
			// position 0, before the tapped item is toggled; with items 1 and 2 checked, a tap on
			// row 0 leaves only row 0 checked.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("app","checkBox onClick----");
					if(position==0){
						// 選取第一個選項時，要取消其他選項
						for(int i=1;i<topicList.size();i++){
							setItemCheck(i,false);
						}							
					}else{
						// 只要選取其他選項，就要取消第一個選項
						setItemCheck(0,false);
					}
					setItemCheck(position,true);
				}
			});		
			// 多選 start
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("app","checkBox onClick----");
					if(position==0){
						// 選取第一個選項時，要取消其他選項
						for(int i=1;i<topicList.size();i++){
							setItemCheck(i,false);
						}							
					}else{
						// 只要選取其他選項，就要取消第一個選項
						setItemCheck(0,false);
					}
					setItemCheck(position,true);
				}
			});
			// 多選 end
						
			if (viewHolder.textWatcher != null) {
				viewHolder.inputText.removeTextChangedListener(viewHolder.textWatcher);
			}
			// The option with item number "9", compared after trimming, is the only one with an
			// input field.
			if(topicList.get(position).getItem_no().toString().trim().equals("9")){
				
					if(topicList.get(position).getCheck()){

						// 當選到其他選項，帶入目前的輸入資訊
						if(nowInputText!=null){
							isFirstCopyTextInput=false;
							viewHolder.inputText.setText(nowInputText);
						}
						
						viewHolder.inputText.setEnabled(true);	
						editTextInput = viewHolder.inputText;						
					}else if(!topicList.get(position).getCheck()){
						//將輸入資訊移除並且disable
						viewHolder.inputText.setText(null);
						viewHolder.inputText.setEnabled(false);
					}				
			}
			// Recycled rows may carry a visible field from a previous binding, so visibility is
			// set for every row.
			if(topicList.get(position).getItem_no().toString().trim().equals("9")){
				viewHolder.inputText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.inputText.setVisibility(View.GONE);
			}
			final ViewHolder vh = viewHolder; // keep final variable
			// On gaining focus, the runnable waits 200 ms, claims the focus slot if it is free,
			// and asks for focus again only if this row owns the slot; losing focus frees the
			// slot. This keeps the cursor in the field when a rebind steals focus.
			viewHolder.inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						
						// set the focused position with delay
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (lastFocussedPosition == -1) {
									lastFocussedPosition = position;
								}	
								else if (lastFocussedPosition != position) {
									return;
								}

								vh.inputText.requestFocus();
							}
						}, 200);
					} 
					else {
						lastFocussedPosition = -1;
					}
				}
			});
			
			
			// The watcher is kept in the holder so the next bind of this view can remove it; each
			// change copies the field's full text into nowInputText.
			viewHolder.inputText.addTextChangedListener(viewHolder.textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					nowInputText = viewHolder.inputText.getText().toString();
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
			
		}		
		return convertView;
	} 
	
	public List<PCDSupportItem> getResultList(){
		return topicList;
	}
	
	/**
	 * Maps a null nowInputText to an empty string, so callers never get null.
	 */
	public String getEditTextInput(){
		if(nowInputText==null){
			return "";
		}else{
			return nowInputText;
		}
	}
}
