/*
 * Shows one hospital's web pages in an embedded WebView, with two tabs that switch between two
 * fixed pages. onCreate reads a 1-based position from the intent and passes a callback to
 * requestApi. The callback stores the result in mTopicsDataList. showData then either reports an
 * empty result or, through doAfterLoadingData, picks the entry at that position, builds the
 * animations, views and listeners, and loads the first page. Both tab listeners share the
 * isLeftPosition flag, so the highlight bar slides only when the selected tab actually changes.
 */
package com.alvavo.cloud.hospital;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.hospital.legacy.HospBaseActivity;
import com.alvavo.cloud.hospital.vo.HospitalsData;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HospitalWebActivity extends HospBaseActivity {
	/** UI Object **/
	private TextView 
				animBg,
				registrator, 
				onLineSearch;
	
	private WebView webView;

	private UpArrow upArrowLeft;
	private UpArrowRight upArrowRight;
	/** Initial Object **/
	private Animation 
				slideToLeft, 
				slideToRight;
	
	/** Attribute **/
	private final int reg = 0;
	/**
	 * Tags passed to runLoadingData: reg (0) selects the first page, and onSearch (1), or any
	 * value other than reg, selects the second.
	 */
	private final int onSearch = 1;
	
	/**
	 * Half the screen width in pixels. It is set in doAfterLoadingData before initView uses it to
	 * size animBg.
	 */
	private int width;
	private String hid = "";
	private String hospital_name = "";
	private String service_status = "";
	private String service_desc = "";
	private boolean isLeftPosition = true; // Animation Toggle
	/**
	 * A 1-based list index taken from the intent's "position" extra, kept as a string and parsed
	 * again on each use.
	 */
	private String hospitalPosition = "";
	private List<HospitalsData> mTopicsDataList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_web);
		// getExtras() must be non-null and must carry "position"; a missing value makes the later
		// Integer.parseInt throw.
		hospitalPosition = getIntent().getExtras().getString("position");
		requestApi(ApiList.getDomain() + "/hss/ths/hospitals", new TypeToken<List<HospitalsData>>() {}.getType(), null, new AppCompatThemedActivity.RequestApiCallback(){
			@Override
			public void onApiResult(Object result) {
				mTopicsDataList = (List<HospitalsData>) result;
				showData();
			}});
	}

	private void showData() {

		
		// On a null or empty result only a toast is shown, and the list is replaced by a single
		// placeholder entry. doAfterLoadingData is not called, so no views are wired and no page
		// loads.
		if (mTopicsDataList == null || mTopicsDataList.isEmpty()) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.no_network));
			
			mTopicsDataList = new ArrayList<>();
			HospitalsData hospitalsData = new HospitalsData();
			hospitalsData.setHospital_name(getResources().getString(R.string.no_detail));
			mTopicsDataList.add(hospitalsData);
		} else {
			doAfterLoadingData();
		}
	}
	
	private void doAfterLoadingData() {
		// The position is 1-based: a "position" of "3" reads index 2. A value of 0, or one above
		// the list size, throws IndexOutOfBoundsException.
		hid = mTopicsDataList.get(Integer.parseInt(hospitalPosition)-1).getHid();
		hospital_name = mTopicsDataList.get(Integer.parseInt(hospitalPosition)-1).getHospital_name();
		service_status = mTopicsDataList.get(Integer.parseInt(hospitalPosition)-1).getService_status();
		service_desc = mTopicsDataList.get(Integer.parseInt(hospitalPosition)-1).getService_desc();
		
		// Half of the screen width
		width = CommonUtil.getWindowsWidth(this)/2;
		IpnMessageUtil.isShowMessage(this, "cgh");
		// Set Animation
		setAnim();
		// Initial views
		initView();
		// Load registration webpage
		runLoadingData(reg);
	}
	
	/**
	 * Offsets are fractions of animBg's own width. slideToLeft moves it from one width to the
	 * right back to its laid-out spot, and slideToRight moves it from that spot one width to the
	 * right. fillAfter keeps the end position after each 200 ms run.
	 */
	private void setAnim() {
		// Animation 
		slideToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideToLeft.setFillAfter(true);
		slideToLeft.setFillEnabled(true);
		slideToLeft.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
		slideToLeft.setDuration(200);
		
		slideToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideToRight.setFillAfter(true);
		slideToRight.setFillEnabled(true);
		slideToRight.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
		slideToRight.setDuration(200);
	}
	
	private void initView() {
		// Find UI objects
		registrator = (TextView) findViewById(R.id.registrator);
		onLineSearch = (TextView) findViewById(R.id.onLineSearch);
		webView = (WebView) findViewById(R.id.webView);
		animBg = (TextView) findViewById(R.id.animBg);
		upArrowLeft = (UpArrow) findViewById(R.id.upArrowLeft); 
		upArrowRight = (UpArrowRight) findViewById(R.id.upArrowRight); 
		
		// animBg is width minus 5 px wide and 70 px tall, and the 5 px left margin puts its right
		// edge at x = width. For example, a 1080 px screen gives width 540, so the bar spans 5 to
		// 540, and a one-width slide moves it to 545 to 1080.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width-5, 70);
		params.setMargins(5, 10, 0, 10);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		animBg.setLayoutParams(params);
		
		InitToolBarUtil.initToolBar(this, hospital_name);
		
		// Setting a plain WebViewClient makes link navigation load inside this WebView instead of
		// being handed to another app. JavaScript is enabled for the loaded pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		
		registrator.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The bar slides left only when coming from the right tab, but the page reloads on
				// every tap, even when this tab is already selected.
				if (!isLeftPosition) {
					upArrowLeft.setVisibility(View.VISIBLE);
					upArrowRight.setVisibility(View.GONE);
					animBg.startAnimation(slideToLeft);
				}
				isLeftPosition = true;
				runLoadingData(reg);
			}});
		onLineSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (isLeftPosition) {
					upArrowLeft.setVisibility(View.GONE);
					upArrowRight.setVisibility(View.VISIBLE);
					animBg.startAnimation(slideToRight);
				}
				isLeftPosition = false;
				runLoadingData(onSearch);
			}});
	}
	
	/**
	 * Loads the page for tag. An exception from loadUrl is caught and shown as a long toast.
	 */
	private void runLoadingData(int tag) {
		try {
			webView.loadUrl(tag==reg?"https://www.cgh.org.tw/tw/mreg/main.jsp":"https://reg.cgh.org.tw/tw/reg/RealTimeTable.jsp");
		} catch (Exception e) {
			ToastUtil.showLongToast(this, "目前讀取不到，請稍候再試");
		}
	}
}
