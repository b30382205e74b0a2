/*
 * Lets a user browse rooms and book a time slot in them. onCreate starts a CATE request for the
 * list of places and areas. Its UI-thread callback picks the saved index, or 0 when that index is
 * out of range, shows the name and chains a ROOM request for that place and the current member.
 * ROOM results feed showData and checkBan. Picking another entry in the chooser saves the index
 * and reruns ROOM. Tapping a slot that still has quota opens a login prompt or the submit screen.
 * cateList, cateIndex, pfid, area and roomResult are shared by these callbacks, so ROOM, checkBan
 * and README rely on CATE, and then ROOM, having filled them.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.PcdDataUtil;
import com.alvavo.cloud.Pcd.SelectCateHandleable;
import com.alvavo.cloud.Pcd.adapter.PCDActListAdapter;
import com.alvavo.cloud.Pcd.adapter.PcdRoomExpandableAdapter;
import com.alvavo.cloud.Pcd.vo.PcdNewsPf;
import com.alvavo.cloud.Pcd.vo.PcdNewsPfMain;
import com.alvavo.cloud.Pcd.vo.PcdOrderInfo;
import com.alvavo.cloud.Pcd.vo.PcdReadme;
import com.alvavo.cloud.Pcd.vo.PcdRoomList;
import com.alvavo.cloud.Pcd.vo.PcdRoomListResult;
import com.alvavo.cloud.R;
import com.alvavo.cloud.SubmitHandleable;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCDRoomMainActivity extends PCDBaseActivity {

	/**
	 * Tells runThread which request to build: the place list, the room list for the selected
	 * place, or the readme for the current pfid.
	 */
	private enum ApiItem {
		CATE, ROOM, README
	}

	private PCDActListAdapter adapter;
	private ExpandableListView listView;
	private ConstraintLayout pcdRoomNoticeLayout;
	private TextView parentTitle, readme, banDetail, pfnameText, noticeRoomContent;
	private RelativeLayout topBanHintLayout;
	private View pfBtn;
	private PcdReadme readmeData = null;
	/**
	 * Parsed CATE response, null until a CATE request succeeds; ROOM and checkBan index into its
	 * items by cateIndex.
	 */
	private PcdNewsPfMain cateList = null;

	private List<PcdRoomList> roomList = null;

	private PcdRoomExpandableAdapter viewAdapter;
	/**
	 * Latest parsed ROOM response; the child click handler reads slots from it by group and child
	 * position, the same items showData hands to the adapter.
	 */
	private PcdRoomListResult roomResult = null;
	private ApiItem[] item = ApiItem.values();
	private SelectCateHandleable selectCateHandleable;
	private SubmitHandleable submitHandleable;
	private String cateJson = "";
	/**
	 * Position of the selected place in cateList, kept as a String and parsed with Integer.valueOf
	 * at each use; it is saved to preferences when chosen, so it is reused on the next launch.
	 */
	private String cateIndex = "0";
	private PcdOrderInfo pcdOrderInfo;
	private String pfname = "";
	private String pcdMemberId;
	/**
	 * pfid, area, areaname and orderDate are set by ROOM or by a slot tap and forwarded in the
	 * bundles to the account and submit screens.
	 */
	private String pfid = "";
	private String area = "";
	private String areaname = "";
	private String orderDate = "";
	private Animation slideToRight;
	/**
	 * Built once in setDialogClickEvent and handed to the ban dialog: neutral closes this screen,
	 * click opens account info, right reopens the place chooser.
	 */
	private DialogInterface.OnClickListener rightListener, clickListener, neutralListener;
	private DialogInterface.OnKeyListener backListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcd_room_main);
		setContentViewById();
		setOnClick();
		setNotice();
		// Read here first; every ROOM request reads it again before sending it as member_id.
		pcdMemberId = prefs.getString(pcdMemberID, "");
		// The listeners are created before the CATE request, so they exist before any ban dialog
		// that follows it can use them.
		setDialogClickEvent();

		runThread(ApiItem.CATE);
	}

	private void setDialogClickEvent() {
		rightListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openChoiceCateDialog();
			}
		};

		clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openAccountInfoPage();
			}
		};

		neutralListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		// Given to the place chooser; it returns true for every key, so the dialog handles no keys
		// itself. On back it dismisses and, when the loaded room result has ban "Y", shows the ban
		// dialog again instead of leaving the user on the banned place's list.
		backListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					if (roomResult != null && roomResult.getBan().equals("Y"))
						openBanDialog();
				}
				return true;
			}
		};
	}

	/**
	 * Binds views and builds both handlers; it must run before setOnClick, which attaches
	 * listeners to the views found here. It also loads the saved cateJson and cateIndex, with "0"
	 * as the default index.
	 */
	public void setContentViewById() {
		parentTitle = findViewById(R.id.parentTitle);
		parentTitle.setText("空間預約");
		topBanHintLayout = findViewById(R.id.topBanHintLayout);
		topBanHintLayout.setVisibility(View.GONE);
		banDetail = findViewById(R.id.banDetail);
		pfBtn = findViewById(R.id.pfBtn);
		pfnameText = findViewById(R.id.pfnameText);
		readme = findViewById(R.id.readme);
		listView = findViewById(R.id.listView);
		pcdRoomNoticeLayout = findViewById(R.id.pcd_room_notice_layout);
		noticeRoomContent = findViewById(R.id.notice_room_content);

		cateJson = prefs.getString(pcdActRoomListJson, "");
		cateIndex = prefs.getString(pcdActRoomListIndex, "0");
		slideToRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
		// Runs with the position chosen in the chooser. commit writes the index synchronously,
		// then the label is set: just pfname when it equals areaname, else for "A" and "B" it
		// shows "A - B". It then animates the label and reloads ROOM for the new place.
		selectCateHandleable = new SelectCateHandleable() {
			@Override
			public void clickHandle(int position) {
				cateIndex = String.valueOf(position);
				prefs.edit().putString(pcdActRoomListIndex, cateIndex).commit();
				if (cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname().equals(cateList.getItem().get(Integer.valueOf(cateIndex)).getAreaname())) {
					pfnameText.setText(cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname());
				} else {
					pfnameText.setText(cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname() + " - " + cateList.getItem().get(Integer.valueOf(cateIndex)).getAreaname());
				}
				pfnameText.startAnimation(slideToRight);
				runThread(ApiItem.ROOM);
			}
		};

		// Confirm action of the login prompt: it marks the login as coming from ROOM and opens the
		// account screen with request code 11. A RESULT_OK return then reloads the room list.
		// cancel does nothing here.
		submitHandleable = new SubmitHandleable() {
			@Override
			public void submit() {
				enumLogin = EnumLogin.ROOM;
				Bundle mBundle = new Bundle();
				mBundle.putString("pfid", pfid);
				mBundle.putString("pfname", pfnameText.getText().toString());
				mBundle.putString("area", area);
				mBundle.putString("areaname", areaname);
				mBundle.putString("orderDate", orderDate);
				mBundle.putSerializable("pcdOrderInfo", pcdOrderInfo);
				IntentUtil.intentBundleStartToActivityResult(activity, PCDAccountMainActivity.class, mBundle, 11);
			}

			@Override
			public void cancel() {

			}
		};
	}

	public void setOnClick() {
		banDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAccountInfoPage();
			}
		});

		readme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runThread(ApiItem.README);
			}
		});

		// Returning false leaves expand and collapse of date groups to the list's default
		// handling.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return false;
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					orderDate = roomResult.getItems().get(groupPosition).getOrderDate();
					pcdOrderInfo = roomResult.getItems().get(groupPosition).getOrderInfo().get(childPosition);
					Bundle mBundle = new Bundle();
					// The remaining quota is the tapped slot's qty. A qty that is not a number, or
					// an index outside roomResult, ends in the empty catch and nothing happens.
					if (Integer.valueOf(pcdOrderInfo.getQty()) > 0) {
						// The login state is read from preferences at tap time, not from
						// pcdMemberId, so a login since the last ROOM request is seen.
						String result = prefs.getString(pcdMemberID, "");
						// 沒有登入
						if ("".equals(result)) {
							DialogUtil.submitDialog(activity, "", "尚未進行會員登入", "我要登入", "取消", submitHandleable);
						} else {
							mBundle.putString("pfid", pfid);
							mBundle.putString("pfname", pfnameText.getText().toString());
							mBundle.putString("area", area);
							mBundle.putString("areaname", areaname);
							mBundle.putString("orderDate", orderDate);
							mBundle.putSerializable("pcdOrderInfo", pcdOrderInfo);
							IntentUtil.intentBundleStartToActivityResult(activity, PCDRoomSubmitActivity.class, mBundle, 11);
						}
					} else {
						ToastUtil.showShortToast(activity, "無剩餘名額");
					}
				} catch (Exception e) {
				}
				// Returns false in every case, including after the empty catch.
				return false;
			}
		});

		pfBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChoiceCateDialog();
			}
		});
	}

	/**
	 * Shows the "pcd" notice text, or hides the whole notice area when that text is empty.
	 */
	private void setNotice() {
		String notice_tel = IpnMessageUtil.showNoticeMessage("pcd");
		if (!(notice_tel.isEmpty())) {
			noticeRoomContent.setText(notice_tel);
		} else {
			pcdRoomNoticeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one label per place in list order, so the chosen position maps straight back into
	 * cateList. Banned entries get the "[停權] " prefix. Nothing opens while the list is null or
	 * empty, for example before CATE has returned.
	 */
	private void openChoiceCateDialog() {
		if (cateList != null && cateList.getItem() != null && !cateList.getItem().isEmpty()) {
			String[] cateAry = new String[cateList.getItem().size()];
			for (int i = 0; i < cateList.getItem().size(); i++) {
				String banString = cateList.getItem().get(i).isBan() ? "[停權] " : "";
				if (cateList.getItem().get(i).getPfname().equals(cateList.getItem().get(i).getAreaname())) {
					cateAry[i] = banString + cateList.getItem().get(i).getPfname();
				} else {
					cateAry[i] = banString + cateList.getItem().get(i).getPfname() + " - " + cateList.getItem().get(i).getAreaname();
				}
			}
			DialogUtil.showCateDialogForRoomAndActivity(activity, selectCateHandleable, cateAry, backListener);
		}
	}

	/**
	 * Shows the loading indicator for every request; the onRequestResult and onConnectionError
	 * paths close it on the UI thread.
	 */
	private void runThread(final ApiItem item) {
		LoadingUtil.showLoading(activity);
		switch (item) {
			case CATE: {
				HashMap<String, String> apiDatas = new HashMap<>();
				ApiRequest.Callback callback = new ApiRequest.Callback() {
					@Override
					public void onRequestResult(int status, String result) {
						// The empty object is replaced at once by the parse result, which can be
						// null; the UI block checks for that.
						cateList = new PcdNewsPfMain();
						Type type = new TypeToken<PcdNewsPfMain>() {}.getType();
						cateJson = result;
						cateList = JsonParserUtil.getDataofGson(result, type);
						runOnUiThread(() -> {
							LoadingUtil.closeLoading();
							if (cateList != null && cateList.getItem() != null && !cateList.getItem().isEmpty()) {
								// A saved index past the end is reset, e.g. saved "5" with 3 items
								// becomes "0"; the reset value is not written back to preferences
								// here.
								if (Integer.valueOf(cateIndex) >= cateList.getItem().size()) {
									cateIndex = "0";
								}
								if (cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname().equals(cateList.getItem().get(Integer.valueOf(cateIndex)).getAreaname())) {
									pfnameText.setText(cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname());
								} else {
									pfnameText.setText(cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname() + " - " + cateList.getItem().get(Integer.valueOf(cateIndex)).getAreaname());
								}
								pfnameText.startAnimation(slideToRight);
								// ROOM is started only after cateIndex has been corrected, so it
								// reads a valid index; matchBanPf is then given the fresh list.
								runThread(ApiItem.ROOM);
								PcdDataUtil.matchBanPf(cateList);
							}
						});
					}

					@Override
					public void onConnectionError(int status, String result) {
						CustomLogUtil.d(PCDRoomMainActivity.class, "error status = " + status);
						CustomLogUtil.d(PCDRoomMainActivity.class, "error requestResult = " + result);
						runOnUiThread(() -> LoadingUtil.closeLoading());
					}
				};

				ApiRequest.connectionApi(activity, PcdApiList.pcdRoomPfUrl, apiDatas, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
				break;
			}

			case ROOM: {
				// A stored "-1" falls back to the first entry; any other value is used as an index
				// into cateList.
				if (!"-1".equals(cateIndex)) {
					pfid = cateList.getItem().get(Integer.valueOf(cateIndex)).getPfid();
					pfname = cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname();
					area = cateList.getItem().get(Integer.valueOf(cateIndex)).getArea();
					areaname = cateList.getItem().get(Integer.valueOf(cateIndex)).getAreaname();
				} else {
					pfid = cateList.getItem().get(0).getPfid();
					pfname = cateList.getItem().get(0).getPfname();
					area = cateList.getItem().get(0).getArea();
					areaname = cateList.getItem().get(0).getAreaname();
				}
				// A null area is sent as an empty string in the request.
				area = area == null ? "" : area;
				HashMap<String, String> apiDatas = new HashMap<>();
				// pcdMemberId is read again here and is empty when no member is logged in, so a
				// login since onCreate is picked up.
				pcdMemberId = prefs.getString(pcdMemberID, "");
				apiDatas.put("member_id", pcdMemberId);
				apiDatas.put("pfid", pfid);
				apiDatas.put("area", area);
				ApiRequest.Callback callback = new ApiRequest.Callback() {
					@Override
					public void onRequestResult(int status, String result) {
						Type type = new TypeToken<PcdRoomListResult>() {}.getType();
						roomResult = JsonParserUtil.getDataofGson(result, type);
						runOnUiThread(() -> {
							LoadingUtil.closeLoading();
							// The list and ban state are updated only when the response parses
							// with items; otherwise the previous list stays on screen.
							if (roomResult != null && roomResult.getItems() != null) {
								showData();
								checkBan();
							}
						});

					}

					@Override
					public void onConnectionError(int status, String result) {
						CustomLogUtil.d(PCDRoomMainActivity.class, "error status = " + status);
						CustomLogUtil.d(PCDRoomMainActivity.class, "error requestResult = " + result);
						runOnUiThread(() -> LoadingUtil.closeLoading());
					}
				};
				ApiRequest.connectionApi(activity, PcdApiList.pcdRoomListByMemberIdUrl, apiDatas, callback, ApiRequest.HttpConnectType.HTTP_POST, null);
				break;
			}
			case README: {
				HashMap<String, String> apiDatas = new HashMap<>();
				// pfid is the value set by the last ROOM request and is empty before any ROOM
				// request has run.
				String url = String.format(PcdApiList.pcdRoomReadmeUrl, pfid);
				ApiRequest.Callback callback = new ApiRequest.Callback() {
					@Override
					public void onRequestResult(int status, String result) {
						readmeData = new PcdReadme();
						readmeData = JsonParserUtil.getDataofGson(result, PcdReadme.class);
						runOnUiThread(() -> {
							LoadingUtil.closeLoading();
							if (readmeData != null) {
								Bundle bundle = new Bundle();
								bundle.putString("linkName", readmeData.getName());
								// The readme's name becomes the page title and its description is
								// passed as the URL the web view opens.
								bundle.putString("linkUrl", readmeData.getDescription());
								IntentUtil.intentBundleStartToActivity(activity, PCDWebViewActivity.class, bundle);
							}
						});
					}

					@Override
					public void onConnectionError(int status, String result) {
						CustomLogUtil.d(PCDRoomMainActivity.class, "error status = " + status);
						CustomLogUtil.d(PCDRoomMainActivity.class, "error requestResult = " + result);
						runOnUiThread(() -> LoadingUtil.closeLoading());
					}
				};
				ApiRequest.connectionApi(activity, url, apiDatas, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
				break;
			}

		}

	}

	/**
	 * MODE_FROM_PCD_ROOM doubles as the request code, which onActivityResult uses to run checkBan
	 * again on return.
	 */
	private void openAccountInfoPage() {
		IntentUtil.intentStartToActivityResult(activity, PCDAccountInfoActivity.class, PCDAccountInfoActivity.MODE_FROM_PCD_ROOM);
	}

	private void openBanDialog() {
		DialogUtil.showDialog(activity, "", getString(R.string.pcd_ban_alert_msg_this_area), getString(R.string.pcd_ban_alert_btn_back), getString(R.string.pcd_ban_alert_btn_detail), getString(R.string.pcd_ban_alert_btn_choice_area), neutralListener, clickListener, rightListener);
	}

	private void checkBan() {
		// Asks PcdDataUtil about the selected entry's pfid.
		int banState = PcdDataUtil.checkBan(cateList.getItem().get(Integer.valueOf(cateIndex)).getPfid());
		// 1 hides the top hint and shows the blocking ban dialog; 2 only shows the hint bar; any
		// other value hides the hint.
		if (banState == 1) {
			topBanHintLayout.setVisibility(View.GONE);
			openBanDialog();
		} else if (banState == 2) {
			topBanHintLayout.setVisibility(View.VISIBLE);
		} else {
			topBanHintLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CustomLogUtil.i("PCDRoomMainActivity resultCode", String.valueOf(resultCode));
		switch (requestCode) {
			case 11:
				// Only a completed login or submission reloads the room list so quotas and ban state
				// are fetched again.
				if (resultCode == RESULT_OK)
					runThread(ApiItem.ROOM);
				break;
			// Runs checkBan again on return from account info, whatever the result code, without
			// reloading the rooms.
			case PCDAccountInfoActivity.MODE_FROM_PCD_ROOM:
				checkBan();
				break;
		}
	}

	/**
	 * Builds a new adapter from roomResult's items each time. Groups are the items with their
	 * orderDate and children are each item's orderInfo, the indices the child click handler uses.
	 */
	private void showData() {
		//多個可收合的ListView
		viewAdapter = new PcdRoomExpandableAdapter(this, roomResult.getItems());
		listView.setAdapter(viewAdapter);
		viewAdapter.notifyDataSetChanged();

	}
}
