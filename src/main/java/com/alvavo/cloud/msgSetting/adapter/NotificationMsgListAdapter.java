/*
 * Binds a list of MsgListVo messages to list rows and shows a channel icon, the channel name,
 * subject, push text, a shortened creation time and read or unread colours. The icon is picked by
 * comparing the sender nickname with ChannelID values. A shared deleteFlag, set through
 * setCheckBoxVisable and read only in getView, puts each row drawn after the change into delete
 * mode. In delete mode a checkbox reveals a per-row delete button. Pressing that button passes the
 * row's BatchID to the INotificationMsg callback.
 */
package com.alvavo.cloud.msgSetting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.fcm.ChannelID;
import com.alvavo.cloud.msgSetting.INotificationMsg;
import com.alvavo.cloud.msgSetting.vo.MsgListVo;
import com.alvavo.cloud.utils.CommonUtil;

import java.util.ArrayList;

public class NotificationMsgListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MsgListVo> dataList;
	/**
	 * Receives the BatchID of any row whose delete button is pressed; the adapter itself removes
	 * nothing from dataList.
	 */
	private INotificationMsg iNotificationMsg;
	/**
	 * When true, rows bound from now on show their delete checkbox; rows already on screen change
	 * only when getView runs for them again.
	 */
	private  boolean deleteFlag =false;

	public NotificationMsgListAdapter(Activity activity,ArrayList<MsgListVo> dataList,INotificationMsg iNotificationMsg) {
		this.activity = activity;
		this.dataList=dataList;
		this.iNotificationMsg=iNotificationMsg;
	}

	@Override
	public int getCount() {
		// dataList is held by reference, so items the caller adds or removes change the count seen
		// on the next redraw.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object; getView reads row data straight from dataList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater=LayoutInflater.from(activity);
		// A recycled row keeps the views and state of whatever row it showed before, so every
		// field below is set again on each call, including the empty-name and delete-mode
		// branches.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_notification_cate_list, null);
		}
		final RelativeLayout background=(RelativeLayout)convertView.findViewById(R.id.nof_bg);
		final TextView nofTitle=(TextView)convertView.findViewById(R.id.nof_title);
		final TextView nofContent=(TextView)convertView.findViewById(R.id.nof_content);
		final TextView nofDate=(TextView)convertView.findViewById(R.id.nof_date);
		final TextView channelText=(TextView)convertView.findViewById(R.id.channelText);
		final ImageView nofImageView=(ImageView)convertView.findViewById(R.id.nof_image);
		final ImageView channelImageView=(ImageView)convertView.findViewById(R.id.channelImg);

		final CheckBox deleteItem=(CheckBox)convertView.findViewById(R.id.delete_item);
		final Button selectedDeleteItem=(Button)convertView.findViewById(R.id.selected_delete_item);

		// Only four channels get a drawable; the other listed channels and any unmatched sender
		// get a transparent image, which also clears an icon left on a recycled row.
		if ((ChannelID.getPublicChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.drawable.radar_alt);
		}
		else if ((ChannelID.getPrivateChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.drawable.sys);
		}
		else if ((ChannelID.getZooChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.drawable.service_3_1);
		}
		else if ((ChannelID.getWaterChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.drawable.service_1_6);
		}
		else if ((ChannelID.getAirQualityChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.color.transparent);
		}
		else if ((ChannelID.getRadiationChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.color.transparent);
		}
		else if ((ChannelID.getDisasterPreventionChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.color.transparent);
		}
		else if ((ChannelID.getWaterFeeChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.drawable.service_6_10);
		}
		else if ((ChannelID.getRunEventChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.color.transparent);
		}
		else if ((ChannelID.getNmsCaseChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.color.transparent);
		}
		else if ((ChannelID.getNmsFunChannel()).equals(dataList.get(position).getSendNickName())) {
			channelImageView.setImageResource(R.color.transparent);
		}
		else{
			channelImageView.setImageResource(R.color.transparent);
		}
		
		// A null channel name is shown as empty text so a recycled row does not keep the previous
		// row's name.
		if (dataList.get(position).getCh_name()!=null) {
			channelText.setText(dataList.get(position).getCh_name());
		}
		else{
			channelText.setText("");
		}
		nofTitle.setText(dataList.get(position).getSubject());
		nofContent.setText(dataList.get(position).getMsgPush());
		
		// Values longer than 19 characters are cut to their first 19; for example a 23-character
		// value shows only its first 19, while shorter values are shown unchanged.
		String createTime=dataList.get(position).getCreateTime();
		if(createTime.length()>19){
			createTime=createTime.substring(0, 19);
		}
		nofDate.setText(createTime);

		// The read state is a string, and only an exact "true" counts as read (white background,
		// black marker); any other value gives the gray background and pink marker.
		if (dataList.get(position).getIsreaded().equals("true")) {
			nofImageView.setBackgroundResource(R.drawable.ellipse_app_border_black1);
			background.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
		else{
			nofImageView.setBackgroundResource(R.drawable.ellipse_app_border_pink);
			background.setBackgroundColor(activity.getResources().getColor(R.color.gray2));
		}

		// The old listener is removed before setChecked(false) so that resetting a recycled
		// checkbox does not fire the listener bound for its previous row; the delete button starts
		// hidden.
		if (deleteFlag) {
			deleteItem.setVisibility(View.VISIBLE);
			deleteItem.setAnimation(CommonUtil.animShowDetailData(true));
			deleteItem.setOnCheckedChangeListener(null);
			deleteItem.setChecked(false);
			selectedDeleteItem.setVisibility(View.GONE);

		}
		else{
			deleteItem.setVisibility(View.GONE);
			// On leaving delete mode, a row still showing its delete button is clicked once to
			// toggle its checkbox through the old listener, and then the button is hidden.
			if(selectedDeleteItem.getVisibility()==View.VISIBLE){
				deleteItem.performClick();
				selectedDeleteItem.setVisibility(View.GONE);
			}
		}

		// Attached after the reset above, so it reacts only to later toggles: checked shows the
		// delete button with an animation, unchecked hides it.
		deleteItem.setOnCheckedChangeListener((v, isChecked) -> {
				if (isChecked) {
					selectedDeleteItem.setVisibility(View.VISIBLE);

					selectedDeleteItem.setAnimation(CommonUtil.animShowDetailData(true));

				} else {
					selectedDeleteItem.setVisibility(View.GONE);

					selectedDeleteItem.setAnimation(CommonUtil.animShowDetailData(false));

				}
		});
		// The captured position is read when the button is pressed, so the BatchID comes from
		// whatever item sits at that index in dataList at that moment.
		selectedDeleteItem.setOnClickListener(view -> {
			iNotificationMsg.deleteItem(dataList.get(position).getBatchID());
			});

		return convertView;
	}

	/**
	 * Only stores the mode; the list has to redraw its rows before the change is visible.
	 */
	public void setCheckBoxVisable(boolean isVisable){
		this.deleteFlag=isVisable;
	}
	public boolean getCheckBoxFlag(){
		return deleteFlag;
	}

}
