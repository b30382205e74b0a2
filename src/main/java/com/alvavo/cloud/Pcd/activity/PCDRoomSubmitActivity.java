/*
 * Runs a space-booking form: it loads reference lists and the member's booking details, lets the
 * user choose which kids join and edit the accompanying adults, then posts the booking. On create,
 * three requests run in a fixed chain: ACCESSIBLE, then SUPPORT, then INFO. Each step starts the
 * next from its UI-thread success handler, and any connection error closes the screen with
 * RESULT_OK. After INFO arrives, the adult and kid lists are filled. On submit, the room rules are
 * checked, an optional dialog asks whether to save kid support info, and a RESULT request is sent;
 * its reply drives a dialog offering details, a calendar entry or closing. Child screens report
 * back through onActivityResult, which edits the shared adult, kids and dataList state that the
 * final request serializes.
 */
package com.alvavo.cloud.Pcd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.adapter.PCDAdultAdapterNew;
import com.alvavo.cloud.Pcd.adapter.PCDKidAdapterNew;
import com.alvavo.cloud.Pcd.vo.NewPcdActInfo;
import com.alvavo.cloud.Pcd.vo.PCDObstacleData;
import com.alvavo.cloud.Pcd.vo.PCDSupportData;
import com.alvavo.cloud.Pcd.vo.PCDSupportItem;
import com.alvavo.cloud.Pcd.vo.PcdActAdultInfo;
import com.alvavo.cloud.Pcd.vo.PcdActInfo2015New;
import com.alvavo.cloud.Pcd.vo.PcdActKidInfo;
import com.alvavo.cloud.Pcd.vo.PcdOrderInfo;
import com.alvavo.cloud.Pcd.vo.PcdRecordListData;
import com.alvavo.cloud.R;
import com.alvavo.cloud.SubmitHandleable;
import com.alvavo.cloud.Tbs.ExpandableHeightListView;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.SwipeDetector;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.vo.ResultData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the facade for the adult and kid adapters (delItem, getActivity) and as the click
 * listener for their join buttons, so row actions land on this activity's lists.
 */
public class PCDRoomSubmitActivity extends PCDBaseActivity implements PcdActivityFacade, View.OnClickListener {

	private RelativeLayout supportLayout;
	private LinearLayout supportTextLayout;
	private TextView supportTitleText;
	private ExpandableHeightListView adultListView;
	private ExpandableHeightListView kidListView;
	/**
	 * Request codes for child screens; onActivityResult switches on them, and 11 is used
	 * separately for the record-detail and calendar screens.
	 */
	private final int EDIT_MODE = 21, ADD_MODE = 22, SUPPORT_MODE = 23, CHILD_MODE = 24, ADULT_MODE = 25;
	/**
	 * Set only by the dialog in normalDialogEvent to "y" or "n"; it stays null when no joining kid
	 * needs the dialog, and then the savekidinfo field is left out of the request.
	 */
	private String savekidinfo;
	private enum ApiItem {
		INFO, RESULT, ACCESSIBLE, SUPPORT
	}

	/**
	 * Holds every ApiItem constant.
	 */
	private ApiItem[] item = ApiItem.values();

	private String pfid = "";
	private String pfname = "";
	private String area = "";
	private String areaname = "";
	private String member_id = "";
	private String orderDate = "";
	private PcdOrderInfo pcdOrderInfo;
	private TextView orderDateText;
	private TextView startEnd;
	private TextView name;
	private TextView remark;
	private TextView delMode;
	private TextView submit;

	private View adultFootView = null;

	private List<PCDSupportItem> supportItemList;

	private List<PCDSupportItem> adultItemList;
	private String adultEditTextInput;

	private List<PCDSupportItem> kidItemList;
	private String kidEditTextInput;

	private PCDSupportData supportItemData;
	private PCDObstacleData pcdSupportData;

	private String supportEditTextInput;

	private PCDAdultAdapterNew adultAdapter;
	private PCDKidAdapterNew kidAdapter;

	/**
	 * Booking capacity parsed from pcdOrderInfo; -1 marks an unparsable value, and the submit
	 * button then does nothing.
	 */
	private int qty = -1;

	/**
	 * Parsed INFO reply; its first item supplies the member's name, gender and phone and the kid
	 * list that rows and join toggles index into.
	 */
	private PcdActInfo2015New dataList = null;
	/**
	 * Kids currently marked to join, as references taken from dataList's kid list; serialized into
	 * kidsJson at submit.
	 */
	private List<PcdActKidInfo> kids = new ArrayList<PcdActKidInfo>();
	private String kidsJson = "";
	/**
	 * Adults who accompany the kids; it starts with the member alone and then grows or changes
	 * through the add, edit and delete flows.
	 */
	private List<PcdActAdultInfo> adult = new ArrayList<PcdActAdultInfo>();
	private String adultJson = "";

	private Animation slidefromRight;
	/**
	 * Starts as the INFO reply's support_check. A support selection that has any checked item
	 * turns it to "y".
	 */
	private String submitSupportCheck;
	/**
	 * JSON array of the checked support item numbers, for example ["1","9"]; null until a support
	 * selection with at least one item comes back.
	 */
	private String submitSupport;
	/**
	 * Free text for support item "9"; reset to null on every support result and sent only when
	 * set.
	 */
	private String submitSupportOther;

	private TextView parentTitle;
	private ResultData result = new ResultData();
	private SwipeDetector swipeDetector = null;

	private SubmitHandleable submitHandleable = null;
	/**
	 * Success text from the RESULT reply, kept so the result dialog can be shown again after a
	 * return with request code 11.
	 */
	private String submitResultStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcd_room_submit);
		setContentViewById();
		setOnClick();
		// Starts the ACCESSIBLE → SUPPORT → INFO chain; the screen's data appears only once INFO
		// succeeds.
		runThread(ApiItem.ACCESSIBLE);
	}

	/**
	 * Reads the booking context from the launching intent and binds views. pcdOrderInfo must be
	 * present, because its start, end and remark are read straight away.
	 */
	public void setContentViewById() {
		slidefromRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
		swipeDetector = new SwipeDetector();
		parentTitle = (TextView) findViewById(R.id.parentTitle);
		parentTitle.setText("空間預約");
		member_id = prefs.getString(pcdMemberID, "");
		pfid = activity.getIntent().getExtras().getString("pfid");
		pfname = activity.getIntent().getExtras().getString("pfname");
		area = activity.getIntent().getExtras().getString("area");
		areaname = activity.getIntent().getExtras().getString("areaname");
		orderDate = activity.getIntent().getExtras().getString("orderDate");
		pcdOrderInfo = (PcdOrderInfo) activity.getIntent().getExtras().getSerializable("pcdOrderInfo");
		// A missing or non-numeric qty lands in the catch and leaves -1, which blocks submit.
		try {
			qty = Integer.valueOf(pcdOrderInfo.getQty());
		} catch (Exception e) {
			qty = -1;
		}
		orderDateText = (TextView) findViewById(R.id.orderDateText);
		startEnd = (TextView) findViewById(R.id.startEnd);
		name = (TextView) findViewById(R.id.name);
		remark = (TextView) findViewById(R.id.remark);

		supportTitleText = (TextView) findViewById(R.id.supportTitleText);
		supportLayout = (RelativeLayout) findViewById(R.id.supportLayout);
		supportTextLayout = (LinearLayout) findViewById(R.id.supportTextLayout);

		orderDateText.setText(orderDate);
		startEnd.setText(pcdOrderInfo.getStart() + " ~ " + pcdOrderInfo.getEnd());
		remark.setText(pcdOrderInfo.getRemark());

		submit = (TextView) findViewById(R.id.submit);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adultFootView = inflater.inflate(R.layout.pcd_adult_listview_cate1, null, false);
		delMode = (TextView) findViewById(R.id.delMode);

		kidListView = (ExpandableHeightListView) findViewById(R.id.kidListView);

		adultListView = (ExpandableHeightListView) findViewById(R.id.adultListView);
		// The footer is added before any adapter is set, which ListView requires on older platform
		// versions. It is the row the user taps to add an adult.
		adultListView.addFooterView(adultFootView);
		// Used by the result dialog. submit opens the calendar screen with a title, place and
		// "date start ~ date end" text under request code 11, and cancel closes this screen with
		// RESULT_OK.
		submitHandleable = new SubmitHandleable() {
			@Override
			public void submit() {
				Bundle descbundle = new Bundle();
				descbundle.putString("title", "[空間預約]");
				descbundle.putString("addr", pfname);
				descbundle.putString("content", "[空間預約]\n預約館別：" + pfname + "\n預約時段：\n" + orderDate + " "
						+ pcdOrderInfo.getStart() + " ~ " + orderDate + " " + pcdOrderInfo.getEnd());
				IntentUtil.intentBundleStartToActivityResult(activity, PCDAddToCalActivity.class, descbundle, 11);
			}
			@Override
			public void cancel() {
				setResult(RESULT_OK);
				finish();
			}
		};
	}

	/**
	 * Handles the join toggles on kid rows. The kid adapter must tag each button with its row
	 * index under key_position, because the cast fails on a missing tag.
	 */
	@Override
	public void onClick(View v) {

		int position = (Integer) v.getTag(R.id.key_position);
		System.out.println("Postion" + position);

		switch (v.getId()) {
		case R.id.join:
			TextView joinBtn = (TextView) v;
			String joinText = "參加";
			String notJoinText = "不參加";

			// The button text is the only record of the row's state. Tapping the join label
			// switches it to the not-join label and removes the kid from kids; tapping the
			// not-join label does the reverse.
			if (joinText.equals(joinBtn.getText().toString().trim())) {

				joinBtn.setText(notJoinText);
				joinBtn.setTextColor(activity.getResources().getColor(R.color.grey));
				joinBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));

				// The loop breaks straight after remove, so the list is not iterated again after
				// it changes. remove matches by equals against the dataList entry, not by id.
				for (PcdActKidInfo kidInfo : kids) {
					if (kidInfo.getKids_id().equals(dataList.getItem().get(0).getKids().get(position).getKids_id())) {
						kids.remove(dataList.getItem().get(0).getKids().get(position));
						break;
					}
				}

			} else if (notJoinText.equals(joinBtn.getText().toString().trim())) {

				joinBtn.setText(joinText);
				joinBtn.setTextColor(Color.parseColor("#ff6e27"));
				joinBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_org));

				// A null or empty list is recreated before the first add, so the first kid to join
				// needs no duplicate check.
				if (kids == null || kids.isEmpty()) {

					kids = new ArrayList<PcdActKidInfo>();
					kids.add(dataList.getItem().get(0).getKids().get(position));

				} else {

					// Added only when no entry has the kid's id
					boolean joined = false;
					for (PcdActKidInfo kidInfo : kids) {
						if (kidInfo.getKids_id().equals(dataList.getItem().get(0).getKids().get(position).getKids_id())) {
							joined = true;
							break;
						}
					}
					if (!joined) {
						kids.add(dataList.getItem().get(0).getKids().get(position));
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Freezes the current kids and adult lists as JSON just before the RESULT request, so edits
	 * made while that request is in flight are not sent.
	 */
	private void submitData() {
		kidsJson = new Gson().toJson(kids);
		adultJson = new Gson().toJson(adult);

		runThread(ApiItem.RESULT);
	}

	/**
	 * Checks the rules in a fixed order and toasts only the first one broken. Example: 2 kids and
	 * 5 adults pass the count limits, but 2*2 = 4 < 5 fails the two-adults-per-kid rule. With 3
	 * kids, 2 adults and qty 2, the last check fails because 3 > 2.
	 */
	private boolean checkRoomRules() {
		boolean result = true;
		int adultNum = adult.size();
		int kidNum = kids.size();
		if (kidNum < 1) {
			result = false;
			ToastUtil.showShortToast(activity, "至少1位小孩參加");
		} else if (adultNum < 1) {
			result = false;
			ToastUtil.showShortToast(activity, "空間預約需有大人陪同");
		} else if (adultNum > 8) {
			result = false;
			ToastUtil.showShortToast(activity, "最多8位大人陪同");
		} else if (kidNum > 4) {
			result = false;
			ToastUtil.showShortToast(activity, "空間預約最多4位小孩");
		} else if (kidNum * 2 < adultNum) {
			result = false;
			ToastUtil.showShortToast(activity, "1位小孩最多2位大人陪同");
		} else if (kidNum > qty) {
			result = false;
			ToastUtil.showShortToast(activity, "參加人數已超過可預約空間人數");
		}
		return result;
	}

	public void setOnClick() {
		supportLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The support picker opens only after the SUPPORT request returned a parsed body;
				// it gets the last selection and free text so it can show them again.
				if (supportItemData != null) {
					Bundle descbundle = new Bundle();
					descbundle.putSerializable("supportItemList", (Serializable) supportItemList);
					descbundle.putString("supportEditTextInput", supportEditTextInput);
					IntentUtil.intentBundleStartToActivityResultNoAnim(activity, PCDSupportActivity.class, descbundle,
							SUPPORT_MODE);
				}
			}
		});

		delMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles delete mode for all adult rows; it does nothing while adult is empty,
				// and adultAdapter exists only once INFO data has been shown.
				if (adult != null && !adult.isEmpty()) {

					if (adultAdapter.isEditFlag()) {

						adultAdapter.setEditMode(false);

					} else {

						adultAdapter.setEditMode(true);
					}
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// qty of -1 means the capacity could not be parsed, so submit is ignored silently.
				if (qty == -1) {
					return;
				}
				if (!checkRoomRules()) {
					return;
				}
				checkAccessible();
			}
		});

		kidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// The swipe detector watches touches on the adult list, so the item click below can tell a
		// swipe from a tap.
		adultListView.setOnTouchListener(swipeDetector);
		adultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView adultName = (TextView) view.findViewById(R.id.name);
				TextView adultPhone = (TextView) view.findViewById(R.id.phone);
				TextView adultGender = (TextView) view.findViewById(R.id.gender);
				// A left or right swipe on a filled row toggles delete mode and slides in that
				// row's delete button. A swipe on an empty row does nothing. Any other swipe, like
				// a plain tap, adds an adult when the name is empty and edits otherwise.
				if (swipeDetector.swipeDetected()) {
					if (swipeDetector.getAction() == SwipeDetector.Action.RL || swipeDetector.getAction() == SwipeDetector.Action.LR) {
						if (adultName.getText().toString().trim().equals("")) {
							return;
						} else {
							if (adultAdapter.isEditFlag()) {

								adultAdapter.setEditMode(false);

							} else {

								adultAdapter.setEditMode(true);
							}

							TextView delBtn = (TextView) view.findViewById(R.id.del);

							if (delBtn.getVisibility() == View.VISIBLE) {

								delBtn.setVisibility(View.GONE);

							} else {

								delBtn.startAnimation(slidefromRight);
								delBtn.setVisibility(View.VISIBLE);
							}

						}
					} else {
						if (adultName.getText().toString().trim().equals("")) {
							AddActData();
						} else {
							// position is the ListView row. No header is added, so it equals the
							// index in adult, which EDIT_MODE later uses.
							editActData(adultName.getText().toString().trim(), adultPhone.getText().toString().trim(), adultGender.getText().toString().trim(), position);
						}

					}
				} else {
					if (adultName.getText().toString().trim().equals("")) {
						AddActData();
					} else {
						editActData(adultName.getText().toString().trim(), adultPhone.getText().toString().trim(), adultGender.getText().toString().trim(), position);
					}
				}

			}
		});

	}

	/**
	 * Decides whether to ask about saving kid support info: the loop stops at the first joining
	 * kid whose accessible_check is "y" and opens the dialog; otherwise it submits directly. With
	 * an empty kids list nothing happens, but submit reaches here only after checkRoomRules has
	 * required at least one kid.
	 */
	private void checkAccessible() {
		boolean kidAccessible = false;
		if (kids != null && kids.size() > 0) {
			for (PcdActKidInfo kid : kids) {
				if (kid.getAccessible_check() != null && kid.getAccessible_check().equals("y")) {
					kidAccessible = true;
					break;
				} else {
					kidAccessible = false;
				}
			}
			if (kidAccessible) {
				normalDialogEvent();
				return;
			} else {
				submitData();
				return;
			}
		}
	}

	private void normalDialogEvent() {
		// Both buttons submit, and they differ only in the savekidinfo value: the button labelled
		// 取消 sends "n" and the neutral one sends "y".
		new AlertDialog.Builder(this).setTitle("支持性服務儲存訊息").setMessage("您是否要儲存所有孩童的支持性服務資訊。")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						savekidinfo = "n";
						submitData();
					}
				}).setNeutralButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						savekidinfo = "y";
						submitData();
					}
				}).show();
	}

	/**
	 * Opens the adult editor in add mode with blank fields and position -1; the ADD_MODE result
	 * appends a new adult.
	 */
	private void AddActData() {

		// Edit mode is turned off first so no delete buttons are left showing when the list
		// refreshes after the editor returns.
		adultAdapter.setEditMode(false);
		Bundle descbundle = new Bundle();
		descbundle.putString("parentTitle", "空間預約");
		descbundle.putString("mode", "add");
		descbundle.putInt("position", -1);
		descbundle.putString("name", "");
		descbundle.putString("phone", "");
		descbundle.putString("gender", "");
		IntentUtil.intentBundleStartToActivityResult(activity, PCDActEditDataActivity.class, descbundle, ADD_MODE);
	}

	/**
	 * Opens the adult editor with the row's current text. The position goes out and comes back in
	 * the EDIT_MODE result, where it indexes adult directly.
	 */
	private void editActData(String name, String phone, String gender, int position) {

		adultAdapter.setEditMode(false);
		Bundle descbundle = new Bundle();
		descbundle.putString("parentTitle", "空間預約");
		descbundle.putString("mode", "edit");
		descbundle.putInt("position", position);
		descbundle.putString("name", name);
		descbundle.putString("phone", phone);
		descbundle.putString("gender", gender);
		IntentUtil.intentBundleStartToActivityResult(activity, PCDActEditDataActivity.class, descbundle, EDIT_MODE);
	}

	/**
	 * Sends one of the four requests. Each request shows the loading overlay and closes it on the
	 * UI thread in its callbacks. start and end join the order date and a time with a space, for
	 * example "D" and "S" give "D S".
	 */
	private void runThread(final ApiItem item) {
		LoadingUtil.showLoading(activity);
		String start = orderDate + " " + pcdOrderInfo.getStart();
		String end = orderDate + " " + pcdOrderInfo.getEnd();
		CustomLogUtil.i("預約空間 info", "pfid = " + pfid + " ," + "area = " + area + " , " + "member_id = " + member_id + " , " + "start = " + start + " , " + "end = " + end);
		switch (item) {
		case INFO:
			HashMap<String, String> requestData = new HashMap<String, String>();
			requestData.put("member_id", member_id);
			requestData.put("pfid", pfid);
			requestData.put("area", area);
			requestData.put("start", start);
			requestData.put("end", end);
			ApiRequest.connectionApi(activity, PcdApiList.pcdRoomInfoUrl, requestData, new ApiRequest.Callback() {

				@Override
				public void onRequestResult(int status, String requestResult) {
					// The parsed value replaces the fresh object, so a body that cannot be parsed
					// leaves dataList null and takes the failure branch below.
					dataList = new PcdActInfo2015New();
					dataList = JsonParserUtil.getDataofGson(requestResult, PcdActInfo2015New.class);
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						if (dataList != null) {
							// A result of "0" means success. Any other code shows the server's
							// error message and closes the screen, as a null parse or connection
							// error does.
							if ("0".equals(dataList.getResult())) {
								if (dataList.getItem() != null && dataList.getItem().size() > 0) {
									submitSupportCheck = dataList.getItem().get(0).getSupport_check();
								}
								showData();
							} else {
								ToastUtil.showLongToast(activity, dataList.getError_msg());
								setResult(RESULT_OK);
								finish();
							}
						} else {
							ToastUtil.showLongToast(activity, "預約失敗，請稍候再試");
							setResult(RESULT_OK);
							finish();
						}
					});
				}

				@Override
				public void onConnectionError(int status, String requestResult) {
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error status = " + status);
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error requestResult = " + requestResult);
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						ToastUtil.showLongToast(activity, "預約失敗，請稍候再試");
						setResult(RESULT_OK);
						finish();
					});
				}
			}, ApiRequest.HttpConnectType.HTTP_POST, null);
			break;
		case RESULT:
			Log.d("taipei app", "savekidinfo = " + savekidinfo);
			HashMap<String, String> resultData = new HashMap<String, String>();
			resultData.put("member_id", member_id);
			resultData.put("pfid", pfid);
			resultData.put("area", area);
			resultData.put("start", start);
			resultData.put("end", end);
			resultData.put("kids", kidsJson);
			resultData.put("adult", adultJson);
			// support_check is always put, even when null. support, support_other and savekidinfo
			// are added only when set, so the request omits them until a support choice or the
			// save dialog fills them.
			resultData.put("support_check", submitSupportCheck);
			if (submitSupport != null) {
				resultData.put("support", submitSupport);
			}
			if (submitSupportOther != null) {
				resultData.put("support_other", submitSupportOther);
			}
			if (savekidinfo != null) {
				resultData.put("savekidinfo", savekidinfo);
			}
			ApiRequest.connectionApi(activity, PcdApiList.pcdRoomApplyUrl, resultData, new ApiRequest.Callback() {

				@Override
				public void onRequestResult(int status, String requestResult) {
					result = new ResultData();
					result = JsonParserUtil.getDataofGson(requestResult, ResultData.class);
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						showResult();
					});
				}

				@Override
				public void onConnectionError(int status, String requestResult) {
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error status = " + status);
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error requestResult = " + requestResult);
					// A failed submit leaves the screen open with the lists intact, so the user
					// can try again.
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						ToastUtil.showLongToast(activity, "報名失敗，請稍候再試");
					});
				}
			}, ApiRequest.HttpConnectType.HTTP_POST, null);
			break;
		case ACCESSIBLE:
			HashMap<String, String> data = new HashMap<String, String>();
			ApiRequest.connectionApi(activity, PcdApiList.pcdAccessibleItemUrl, data, new ApiRequest.Callback() {

				@Override
				public void onRequestResult(int status, String requestResult) {
					pcdSupportData = new PCDObstacleData();
					pcdSupportData = JsonParserUtil.getDataofGson(requestResult, PCDObstacleData.class);
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						// Clears every check flag on the accessible items before they reach the
						// adapters, so no item starts selected. A null parse still moves on to
						// SUPPORT.
						if (pcdSupportData != null) {
							if (pcdSupportData.getAccessible() != null && pcdSupportData.getAccessible().size() > 0) {
								for (PCDSupportItem item : pcdSupportData.getAccessible()) {
									item.setCheck(false);
								}
							}
						}

						runThread(ApiItem.SUPPORT);
					});
				}

				@Override
				public void onConnectionError(int status, String requestResult) {
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error status = " + status);
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error requestResult = " + requestResult);
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						ToastUtil.showLongToast(activity, "預約失敗，請稍候再試");
						setResult(RESULT_OK);
						finish();
					});
				}
			}, ApiRequest.HttpConnectType.HTTP_GET, null);
			break;
		case SUPPORT:
			HashMap<String, String> supportData = new HashMap<String, String>();
			ApiRequest.connectionApi(activity, PcdApiList.pcdSupportItemUrl, supportData, new ApiRequest.Callback() {

				@Override
				public void onRequestResult(int status, String requestResult) {
					supportItemData = new PCDSupportData();
					supportItemData = JsonParserUtil.getDataofGson(requestResult, PCDSupportData.class);
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						// Hides the support section when SUPPORT gave no parsable body. In both
						// cases the chain continues to INFO.
						if (supportItemData == null) {
							supportTitleText.setVisibility(View.GONE);
							supportLayout.setVisibility(View.GONE);
						} else {
							supportTitleText.setVisibility(View.VISIBLE);
							supportLayout.setVisibility(View.VISIBLE);
						}
						runThread(ApiItem.INFO);
					});
				}

				@Override
				public void onConnectionError(int status, String requestResult) {
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error status = " + status);
					CustomLogUtil.d(PCDRoomSubmitActivity.class, "error requestResult = " + requestResult);
					runOnUiThread(() -> {
						LoadingUtil.closeLoading();
						ToastUtil.showLongToast(activity, "預約失敗，請稍候再試");
						setResult(RESULT_OK);
						finish();
					});
				}
			}, ApiRequest.HttpConnectType.HTTP_GET, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the detail screen for the new booking using the record id from the RESULT reply and
	 * type "1", under request code 11.
	 */
	private void resultRecordClick() {
		PcdRecordListData data = new PcdRecordListData();
		data.setDate(orderDate);
		data.setTime(pcdOrderInfo.getStart() + " ~ " + pcdOrderInfo.getEnd());
		data.setName("");
		data.setPfname(pfname);
		data.setAreaname(areaname);
		data.setAdult(adult);
		data.setKids(kids);
		Bundle descbundle = new Bundle();
		descbundle.putString("type", "1");
		descbundle.putString("recordId", result.getRecord_id());
		IntentUtil.intentBundleStartToActivityResult(activity, PCDRecordDetailActivity.class, descbundle, 11);
	}

	/**
	 * On result "0", removes line breaks from the returned text ("a\nb" becomes "ab") and shows
	 * the result dialog. Otherwise it toasts the server message, or a generic failure when there
	 * is none or the body did not parse.
	 */
	private void showResult() {

		if (result != null) {
			if (result.getResult() != null && result.getResult().equals("0")) {
				if (result.getItem() != null) {
					submitResultStr = result.getItem().replace("\n", "");
				}
				DialogInterface.OnClickListener positiveBtn = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						resultRecordClick();
					}
				};
				DialogUtil.submitDialog(activity, "報名訊息", submitResultStr, "詳情", "確定", "加入行事曆", submitHandleable, positiveBtn);
			} else {
				if (result.getError_msg() != null) {
					ToastUtil.showLongToast(activity, result.getError_msg());
				} else {
					ToastUtil.showLongToast(activity, "報名失敗，請稍候再試");
				}
			}
		} else {
			ToastUtil.showLongToast(activity, "報名失敗，請稍候再試");
		}
	}

	/**
	 * Shows the member's name and the default adult row only when the first item has a name; the
	 * kid list is shown only when the kids are present. With no items, neither list gets an
	 * adapter.
	 */
	private void showData() {
		if (dataList.getItem() != null && dataList.getItem().size() > 0) {
			if (dataList.getItem().get(0).getName() != null) {
				name.setText(dataList.getItem().get(0).getName());
				setDefaultAdultAdapter();
			}
			if (dataList.getItem().get(0).getKids() != null) {
				setDefaultKidAdapter();
			}
		}
	}

	/**
	 * Replaces adult with a single entry copied from the member's own details, so the rule of at
	 * least one adult holds until that row is deleted.
	 */
	private void setDefaultAdultAdapter() {
		adult = new ArrayList<PcdActAdultInfo>();
		PcdActAdultInfo act = new PcdActAdultInfo();
		act.setName(dataList.getItem().get(0).getName());
		act.setGender(dataList.getItem().get(0).getGender());
		act.setPhone(dataList.getItem().get(0).getPhone());
		adult.add(act);
		adultAdapter = new PCDAdultAdapterNew(this, adult, pcdSupportData);
		adultListView.setAdapter(adultAdapter);
		adultAdapter.notifyDataSetChanged();
	}

	private void setDefaultKidAdapter() {
		// The kid adapter gets this activity as its facade and click listener, which is how join
		// taps reach onClick.
		kidAdapter = new PCDKidAdapterNew(activity, dataList.getItem().get(0).getKids(), pcdSupportData,this);
		kidAdapter.notifyDataSetChanged();
		kidListView.setAdapter(kidAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each case below acts only on RESULT_OK, except 11, which shows the result dialog again
		// on any return from the detail or calendar screen.
		CustomLogUtil.i("PCDActSubmitActivity requestCode", String.valueOf(requestCode));

		switch (requestCode) {
		case ADD_MODE:

			if (resultCode == RESULT_OK) {
				PcdActAdultInfo act = new PcdActAdultInfo();
				String name = data.getStringExtra("name");
				String phone = data.getStringExtra("phone");
				String gender = data.getStringExtra("gender");
				act.setName(name);
				act.setPhone(phone);
				act.setGender(gender);
				// The new adult goes to the end of the list, just above the footer row, and the
				// existing adapter is only notified.
				adult.add(act);
				adultAdapter.notifyDataSetChanged();
			}

			break;
		case EDIT_MODE:

			if (resultCode == RESULT_OK) {
				int position = data.getIntExtra("position", -1);
				String name = data.getStringExtra("name");
				String phone = data.getStringExtra("phone");
				String gender = data.getStringExtra("gender");

				// Updates the adult in place at the position that editActData sent out.
				adult.get(position).setName(name);
				adult.get(position).setPhone(phone);
				adult.get(position).setGender(gender);

				adultAdapter.notifyDataSetChanged();
			}
			break;
		case SUPPORT_MODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// Rebuilds the support summary from scratch: old text rows are removed,
				// support_other is cleared and support_check goes back to the INFO value before
				// the checked items are applied again.
				supportEditTextInput = bundle.getString("supportEditTextInput");
				supportItemList = (List<PCDSupportItem>) bundle.getSerializable("supportItemList");
				supportTextLayout.removeAllViews();
				submitSupportOther = null;
				if (dataList != null && dataList.getItem() != null && dataList.getItem().size() > 0) {
					submitSupportCheck = dataList.getItem().get(0).getSupport_check();
				}
				if (supportItemList != null && supportItemList.size() > 0) {
					List<String> subSupport = new ArrayList<String>();
					for (PCDSupportItem item : supportItemList) {
						if (item.getCheck()) {
							// Converts 10dp to pixels with rounding, for example density 2.0 gives
							// (int) 20.5 = 20 and density 1.5 gives 15.
							final int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
							TextView textView = new TextView(activity);
							textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							// Only item "9" shows the free text after its name, and only it sets
							// support_other; every other checked item shows just its name.
							if (item.getItem_no().equals("9") && supportEditTextInput != null) {
								textView.setText(item.getItem_name() + "：" + supportEditTextInput);
								submitSupportOther = supportEditTextInput;
							} else {
								textView.setText(item.getItem_name());
							}
							textView.setTextColor(Color.BLACK);
							textView.setPadding(padding, 0, 0, padding);
							supportTextLayout.addView(textView);
							submitSupportCheck = "y";
							subSupport.add(item.getItem_no());
						}
					}
					// Set only when the returned list is non-empty. If nothing is checked this
					// becomes "[]", while support_check keeps the INFO value.
					submitSupport = new Gson().toJson(subSupport);
				}
			}
			break;
		case CHILD_MODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				kidEditTextInput = bundle.getString("kidEditTextInput");
				kidItemList = (List<PCDSupportItem>) bundle.getSerializable("kidItemList");
				// getInt returns 0 when kidPosition is absent, and autoboxing never yields null,
				// so the branch below always runs and writes to the kid at that index.
				Integer position = bundle.getInt("kidPosition");
				int remarkPosition = 0;
				if (kidItemList != null && kidItemList.size() > 0) {
					List<String> subKid = new ArrayList<String>();
					for (PCDSupportItem item : kidItemList) {
						if (item.getCheck()) {
							subKid.add(item.getItem_no());
							// Checking item "5" lets the free text be stored as the kid's
							// accessible_remark; without it any earlier remark stays.
							if (item.getItem_no().equals("5")) {
								remarkPosition = 1;
							}
						}
					}

					if (position != null) {
						dataList.getItem().get(0).getKids().get(position).setAccessible(subKid);
						if (subKid != null && subKid.size() > 0) {
							// accessible_check becomes "y" when any item is checked and "n"
							// otherwise; checkAccessible reads this flag to decide whether to show
							// the save dialog.
							dataList.getItem().get(0).getKids().get(position).setAccessible_check("y");
						} else {
							dataList.getItem().get(0).getKids().get(position).setAccessible_check("n");
						}
						if (remarkPosition != 0 && kidEditTextInput != null) {
							dataList.getItem().get(0).getKids().get(position).setAccessible_remark(kidEditTextInput);
						}

					}

					// The adapter is rebuilt with the new selections so the rows show them, and with
					// kids so the rows marked to join still read 參加.
					kidAdapter = new PCDKidAdapterNew(activity, dataList.getItem().get(0).getKids(), pcdSupportData,this, kidItemList, kidEditTextInput);
					kidAdapter.setJoinList(kids);
					kidAdapter.notifyDataSetChanged();
					kidListView.setAdapter(kidAdapter);
				}
			}
			break;
		case ADULT_MODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				adultEditTextInput = bundle.getString("adultEditTextInput");
				adultItemList = (List<PCDSupportItem>) bundle.getSerializable("adultItemList");
				// As with kids, a missing adultPosition reads as 0 and the adult at that index is
				// updated.
				Integer position = bundle.getInt("adultPosition");
				int remarkPosition = 0;
				if (adultItemList != null && adultItemList.size() > 0) {
					List<String> subKid = new ArrayList<String>();
					for (PCDSupportItem item : adultItemList) {
						if (item.getCheck()) {
							subKid.add(item.getItem_no());
							if (item.getItem_no().equals("5")) {
								remarkPosition = 1;
							}
						}
					}

					if (position != null) {
						adult.get(position).setAccessible(subKid);

						if (subKid != null && subKid.size() > 0) {
							adult.get(position).setAccessible_check("y");
						} else {
							adult.get(position).setAccessible_check("n");
						}

						if (remarkPosition != 0 && adultEditTextInput != null) {
							adult.get(position).setAccessible_remark(adultEditTextInput);
						}

					}

					// A new adapter is built with the returned selection and set again on the
					// list, so the rows show the updated support choices.
					adultAdapter = new PCDAdultAdapterNew(this, adult, pcdSupportData, adultItemList, adultEditTextInput);
					adultAdapter.notifyDataSetChanged();
					adultListView.setAdapter(adultAdapter);
				}
			}
			break;
			case 11:
				DialogInterface.OnClickListener positiveBtn2 = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int witch) {
						resultRecordClick();
					}
				};
				DialogUtil.submitDialog(activity, "報名訊息", submitResultStr, "詳情", "確定", "加入行事曆", submitHandleable, positiveBtn2);
				break;
		default:
			break;
		}
	}

	/**
	 * Called by the adult adapter's delete button. position must be a valid index in adult; the
	 * footer row is not part of it.
	 */
	@Override
	public void delItem(int position) {
		adult.remove(position);
		adultAdapter.notifyDataSetChanged();
	}

	/**
	 * Lets the adapters reach this activity through the facade.
	 */
	@Override
	public Activity getActivity() {
		return activity;
	}
}
