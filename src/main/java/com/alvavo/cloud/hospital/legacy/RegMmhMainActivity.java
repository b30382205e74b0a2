/*
 * Drives a hospital registration form: the user picks a campus from a list passed in with the
 * launching intent, then a department, a schedule slot and patient identity data, each returned
 * from a child activity through onActivityResult under its own request code. Each choice is shown
 * in a TextView and kept in fields, and picking a new campus or department blanks the entries that
 * depend on it. Tapping the toolbar button checks that all four parts are filled, then
 * reservationRegMmhData posts them on a background thread and hands the parsed reply to the
 * handler on the main thread. A reply whose first verification code is "z01" opens a success
 * dialog that can finish the screen or open a calendar screen; any other code shows the server's
 * message.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.HospitalsHidData;
import com.alvavo.cloud.hospital.vo.RegDatum;
import com.alvavo.cloud.hospital.vo.RegDoctorData;
import com.alvavo.cloud.hospital.vo.RegInfoData;
import com.alvavo.cloud.hospital.vo.RegVerification;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//掛號流程
public class RegMmhMainActivity extends HospBaseActivity{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct so each returned intent is read by the right branch.
	 */
	private final int divisionRequestCode = 21;	//科別回傳代碼
	private final int regRequestCode = 22;	//掛號回傳代碼
	private final int basicInfoRequestCode = 23;	//基本資料回傳代碼

	private Animation slideFormRight;	//入場動畫
	private RelativeLayout subLayout ;	//內頁layout
	private RelativeLayout hidView ;	//院區 
	private RelativeLayout divisionView ;	//科別
	private RelativeLayout regDataLayout ;	//掛號資料
	private RelativeLayout basicInfoLayout ;	//基本資料
	
	private TextView basicIdText ; 
	private TextView hospital_name ; 	//call init toolbar
	private TextView hid ;  	//院區
	private TextView division ; //科別
	private TextView visitsDate ;  //看診日期
	private TextView clinic ; 		//診間
	private TextView doctorName ; 	//醫生
	private TextView basicId ;  	//基本資料
	private TextView birthDate ;  	//生日
	private TextView recordNumber ; 	//病歷號碼
	private TextView btnReg ; 	//掛號按鈕
	
	/**
	 * sid and sub_department_name come back from the department screen, and sid is passed on to
	 * the schedule screen.
	 */
	private String sid = "" ;				// 科別ID
	private String sub_department_name = "" ;	// 科別
	/**
	 * Set together in showHidDialog; both must be non-empty before the department screen opens.
	 */
	private String hidId = "" ; 	//院區ID
	private String hidHospitalName = "" ; 	//院區名稱
	/**
	 * Chosen schedule slot whose getRegisterDate, getSchAp, getDept and getDr values go into the
	 * registration request, so the button refuses to submit while it is null.
	 */
	private RegDoctorData regData = null ; 	//掛號資料
	
	/**
	 * Held in the form returned by CommonUtil.westBirthToEastBirth and base64-encoded only when
	 * sent.
	 */
	private String strBirthDate = "" ; 	//出生日期
	private ProgressDialog loadingPage ;	//loading頁面
	/**
	 * Replaced on the worker thread by the parsed reply, then read on the main thread by the
	 * handler and the success dialog.
	 */
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>(); // 掛號資訊list
	/**
	 * Captures the generic type List<RegInfoData> so JsonParserUtil can build typed elements from
	 * the reply.
	 */
	private Type dataType = new TypeToken<List<RegInfoData>>() {}.getType();	// 掛號資訊Typt

	/**
	 * Session label set in showRegOKDialog and reused in the calendar text.
	 */
	private String strNoon = "" ; 		//看診時段
	private List<HospitalsHidData> hidList = new ArrayList<HospitalsHidData>(); //所有院區選單
	
	/**
	 * Compared with "身分證號" to decide whether uid1 or chartno1 identifies the patient, both on
	 * screen and in the request.
	 */
	private String patternMsg = "" ; 			// 基本資料為身分證或病歷號訊息		
	private String uid1 = "" ; 			// 身分證號	
	private String chartno1 = "" ; 		// 病歷號	
	/** Set while a registration request runs, so a second tap on 掛號 sends nothing. */
	private boolean isRegistering = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_reg_mmh_main);
		initFindViewById();  
		setOnClick();
		showData() ;
	}
	
	private void setOnClick(){
		hidView.setOnClickListener(new View.OnClickListener() {
	        	
          @Override
          public void onClick(View arg0) {
        	  showHidDialog() ;
          }
      });
		
		divisionView.setOnClickListener(new View.OnClickListener() {
	        	
        @Override
        public void onClick(View arg0) {
      	  // Both campus fields are filled only by showHidDialog, so this keeps the department
      	  // screen closed until a campus is picked.
      	  if (!"".equals(hidId) && !"".equals(hidHospitalName)){
		      	  Intent intent = new Intent();
		      	  Bundle bundle = new Bundle();
		      	  intent.setClass(activity, MmhDivisionSelectMainActivity.class);
		      	  bundle.putString("hospital_name", hospital_name.getText().toString());  
		      	  bundle.putString("hidId", hidId);  
		      	  bundle.putString("hidHospitalName", hidHospitalName); 
		    
		      	  intent.putExtras(bundle);
		    				  				  
		    	  startActivityForResult(intent,divisionRequestCode);
      	  }else{
      		  Toast.makeText(activity, "尚未選擇院區！", Toast.LENGTH_SHORT).show();
      	  }
        }
   });
		
		
		regDataLayout.setOnClickListener(new View.OnClickListener() {
	        	
          @Override
          public void onClick(View arg0) {
        	  // The division text test matters after a campus change: showHidDialog blanks that
        	  // text but leaves sid and sub_department_name set, so only this third test stops the
        	  // schedule screen from opening with the old department.
        	  if (!"".equals(sid) && !"".equals(sub_department_name) && !"".equals(division.getText().toString().trim())){
			      	  Intent intent = new Intent();
			      	  Bundle bundle = new Bundle();
			      	  intent.setClass(activity, MmhRegDataMainActivity.class);
			      	  bundle.putString("sid", sid);   
			      	  bundle.putString("hospital_name", hospital_name.getText().toString());  
			      	  bundle.putString("hidId", hidId);  
			      	  bundle.putString("hidHospitalName", hidHospitalName); 
			    
			      	  intent.putExtras(bundle);
			    				  				  
			    	  activity.startActivityForResult(intent, regRequestCode);
        	  }else{
        		  Toast.makeText(activity, "尚未選擇科別！", Toast.LENGTH_SHORT).show();
        	  }
          }
		});
		
		basicInfoLayout.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View arg0) {
		      	 Intent intent = new Intent();
		      	 intent.setClass(activity, RegMmhBasicInfoActivity.class);
				  Bundle bundle = new Bundle();
				  bundle.putString("hospital_name", hospital_name.getText().toString()); 
		      	 intent.putExtras(bundle);
						  				  
			  	 startActivityForResult(intent, basicInfoRequestCode);
            }
	    });

        btnReg.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View arg0) {
            	// Checks run in form order and stop at the first gap, so one toast shows per tap.
            	// For example, with campus and department chosen but no slot, the tap shows
            	// "「掛號資料」未選擇！". The last branch ignores the tap while a request is in flight.
            	if ("".equals(hid.getText().toString())){
            		Toast.makeText(activity, "「院區」未選擇！", Toast.LENGTH_SHORT).show();
            	}else if ("".equals(division.getText().toString())){
            		Toast.makeText(activity, "「科別」未選擇！", Toast.LENGTH_SHORT).show();
            	}else if ("".equals(visitsDate.getText().toString()) || regData == null){
            		Toast.makeText(activity, "「掛號資料」未選擇！", Toast.LENGTH_SHORT).show();
            	}else if ("".equals(basicId.getText().toString())){
            		Toast.makeText(activity, "「 基本資料」未選擇！", Toast.LENGTH_SHORT).show();
            	}else if (!isRegistering){
            		reservationRegMmhData() ;	//掛號
            	}
            }
	    });
	}
	
	// 掛號
	private Handler handler = new Handler() {
        @Override  
        public void handleMessage(Message msg) { 
        	// A reply that arrives while the screen is closing is dropped before any dialog is
        	// touched.
        	if (RegMmhMainActivity.this.isFinishing()) {
        		return;
        	}
        	// Cleared before the result is examined, so an error or empty reply still lets the
        	// user tap again.
        	isRegistering = false;
        	loadingPage.dismiss() ;
   		
	   		// An empty or null list produces no message at all; the loading dialog simply closes.
	   		if (msg.what == 0){
	   			if (dataList != null && dataList.size() > 0){
	   				// Only the first verification entry of the first element is read, and "z01" is
	   				// taken as success.
	   				if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())){
	   					showRegOKDialog() ;
	   				}else{
	   					new AlertDialog.Builder(RegMmhMainActivity.this)
				        .setCancelable(false)
				        .setMessage( dataList.get(0).getVerification().get(0).getMsg())
				        .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {			
				                @Override
				                public void onClick(DialogInterface dialog, int which) {			
				                    dialog.dismiss() ;
				                }
				            })
				        .show();
	   				}
	   			}
	   		}
        }
	};
	
	//送出掛號資料
    private void reservationRegMmhData(){
    	// The loading dialog is cancelable, so the user can dismiss it while the request is still
    	// running. The handler still dismisses it again when the reply arrives, and clears
    	// isRegistering.
    	isRegistering = true;
    	// The last two arguments make the dialog indeterminate and cancelable.
    	loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
		
    	new Thread() {
           public void run(){
     	      	// Obtained from handler so the Message targets it; it is sent back to the main
     	      	// thread after parsing.
     	      	msg = handler.obtainMessage();
     	      	 
     	       	String strMedicalNo = "";  
    	      	// An empty record number is sent as the encoded word "null" rather than as an
    	      	// empty value.
    	      	if ("".equals(recordNumber.getText().toString().trim())){
    	      		strMedicalNo = CommonUtil.base64Encode("null");	//病歷號碼
    	      	}else{
    	      		strMedicalNo = CommonUtil.base64Encode(recordNumber.getText().toString().trim());	//病歷號碼
    	      	}
    	      	
    	      	String strUid = "";		//身分證號
    	      	String strBasicChartno = "";		//基本資料編號
    	      	// Exactly one of the two identity fields carries an encoded value; the other is
    	      	// the literal, unencoded string "null".
    	      	if ("身分證號".equals(patternMsg)){
    	      		strUid = CommonUtil.base64Encode(uid1) ;
    	      		strBasicChartno = "null" ;
    	      	}else{
    	      		strBasicChartno = CommonUtil.base64Encode(chartno1) ;
    	      		strUid = "null" ;
    	      	}
    	      	
    	    		// Blocking network call, run here to stay off the main thread; it reads
    	    		// regData, which the button check has already made non-null.
    	    		String resultData = SubmitPostUtil.MmhSubmitPostUtil.sendPostDataReg(strUid,	
    		    												strBasicChartno, //病歷號	
    		    												CommonUtil.base64Encode(strBirthDate),	//出生日期	
    		    												strMedicalNo,			//病歷號碼
    		    												hidId,			//院區
    		    												regData.getRegisterDate(),			//掛號日期	
    		    												regData.getSchAp(),			//看診時段
    		    												regData.getDept(),			//科別
    		    												regData.getDr()) ;		//醫生	
    	    	 
	    		// Assigned before sendMessage, so the handler sees the new list when it runs.
	    		dataList = JsonParserUtil.getListofGson(resultData, dataType); 
        	    msg.what = 0;
        	    handler.sendMessage(msg);
           }
		}.start();
    }
    
    /**
     * Reads the first data entry of the first reply element; the handler calls this only after
     * finding the list non-empty.
     */
    private void showRegOKDialog(){
	      //掛號成功資訊
	      final Dialog dlg = new Dialog(this, R.style.alertDialog);
	      LayoutInflater inflater = getLayoutInflater();
	      View vPopup= inflater.inflate(R.layout.dialog_reg_ok_data, null);
	      
	      LinearLayout backSearch =(LinearLayout)vPopup.findViewById(R.id.backSearch);
	      LinearLayout addToCal =(LinearLayout)vPopup.findViewById(R.id.addToCal);
	      
	      TextView order_hospital_name = (TextView)vPopup.findViewById(R.id.order_hospital_name);
	      TextView lookdt = (TextView)vPopup.findViewById(R.id.lookdt); 
	      TextView order_department = (TextView)vPopup.findViewById(R.id.order_department);  
	      TextView order_room = (TextView)vPopup.findViewById(R.id.order_room);  
	      TextView order_doctor = (TextView)vPopup.findViewById(R.id.order_doctor);  
	      TextView order_number = (TextView)vPopup.findViewById(R.id.order_number);  
	      
	      // Maps the session code: "0" to morning, "1" to afternoon, "2" to evening. Any other
	      // value leaves strNoon unchanged, which is empty on the first registration.
	      if ("0".equals(dataList.get(0).getData().get(0).getOrder_session())){
	    	  strNoon = "上午" ; //上午
	      }else if ("1".equals(dataList.get(0).getData().get(0).getOrder_session())){
	    	  strNoon = "下午" ; //下午
	      }else if ("2".equals(dataList.get(0).getData().get(0).getOrder_session())){
	    	  strNoon = "夜間" ; //夜間
	      }
	      
	      order_hospital_name.setText("看診醫院    " + dataList.get(0).getData().get(0).getOrder_hospital_name()) ; 
	      lookdt.setText("看診日期    " + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon) ;
	      order_department.setText("看診科別    " + dataList.get(0).getData().get(0).getOrder_department()) ; 
	      order_room.setText("看診診間    " + dataList.get(0).getData().get(0).getOrder_room() + "診") ; 
	      order_doctor.setText("看診醫師    " + dataList.get(0).getData().get(0).getOrder_doctor()) ;
	      order_number.setText("看  診  號    " + dataList.get(0).getData().get(0).getOrder_number()) ;
	      
	      dlg.setContentView(vPopup);
	      dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
	      // Sizes the dialog to 80% of the window width and 70% of its height; for example, a
	      // width of 1080 gives 864 and a height of 1920 gives 1344.
	      dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.80),(int) (CommonUtil.getWindowsHeight(activity) * 0.70));
	      // Outside taps and the back key cannot close it, so the user leaves only through one of
	      // its two buttons.
	      dlg.setCanceledOnTouchOutside(false);
	      dlg.setCancelable(false); 
	      dlg.show();
	      
	      backSearch.setOnClickListener(new View.OnClickListener() {
	        	
	          @Override
	          public void onClick(View v) {
        		  dlg.dismiss() ;
	        	  // Closes the registration screen as well as the dialog.
	        	  finish() ;
	          }
	      });
	      
	      addToCal.setOnClickListener(new View.OnClickListener() {
	        	
	          @Override
	          public void onClick(View arg0) {
	        	  if (dataList != null && dataList.size() > 0){
		        	  // Builds the event text from the same reply and strNoon; RegCalActivity
		        	  // receives it under the title, addr and calDescriptionString keys.
		        	  String calDescriptionString = "預約看診日期：" + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon ;
		        	  calDescriptionString += "\n看診科別：" + dataList.get(0).getData().get(0).getOrder_department() ;
		        	  calDescriptionString += "\n看診診間：" + dataList.get(0).getData().get(0).getOrder_room() ;
		        	  calDescriptionString += "\n看診號：" + dataList.get(0).getData().get(0).getOrder_number() ;
		        	  
			      	  Intent intent = new Intent();
			      	  intent.setClass(activity, RegCalActivity.class);
					  Bundle bundle = new Bundle();
					  bundle.putString("title", "已預約" + dataList.get(0).getData().get(0).getOrder_hospital_name() + " / " + strNoon + " 看診");
					  bundle.putString("addr", dataList.get(0).getData().get(0).getOrder_hospital_name() + " / " + dataList.get(0).getData().get(0).getOrder_department());
					  bundle.putString("calDescriptionString",calDescriptionString);		 

			      	  intent.putExtras(bundle);
			    				  				  
			    	  startActivity(intent);
	        	  }
	          }
	      });
    }
  
    /**
     * 顯示內容
     */
    private void showData(){ 
    	subLayout.setVisibility(View.VISIBLE) ;
    	// Plays the entrance slide loaded in initFindViewById, which onCreate runs first.
    	subLayout.startAnimation(slideFormRight);	//頁面入場動畫
    }   

	/**
	 * 初始化元件
	 */
	private void initFindViewById() {
	 	// The launching intent must carry hidList as a Serializable extra, along with
	 	// hospital_name; showHidDialog builds its menu from this list.
	 	hidList = (List<HospitalsHidData>) getIntent().getExtras().getSerializable("hidList");
	 	
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000); 
        basicIdText = (TextView) findViewById(R.id.basicIdText) ; 
        // This is the toolbar title view, and its text is passed to every child screen as
        // hospital_name.
        hospital_name = (TextView) findViewById(R.id.com_bar_title) ; 
        
		String hospitalName = getIntent().getExtras().getString("hospital_name"); 
      	InitToolBarUtil.initToolBar(RegMmhMainActivity.this, hospitalName); 	//toolbar
		
      	subLayout = (RelativeLayout) findViewById(R.id.subLayout) ; 
      	hidView =(RelativeLayout) findViewById(R.id.hidView) ; 
      	divisionView =(RelativeLayout)findViewById(R.id.divisionView) ; 	// 科別
      	regDataLayout =(RelativeLayout) findViewById(R.id.regDataLayout) ; 
      	basicInfoLayout = (RelativeLayout)findViewById(R.id.basicInfoLayout) ; 
      	
      	hid = (TextView)findViewById(R.id.hid) ; 
      	division = (TextView)findViewById(R.id.division) ; 
      	visitsDate = (TextView)findViewById(R.id.visitsDate) ; 
      	clinic = (TextView)findViewById(R.id.clinic) ; 
      	doctorName = (TextView)findViewById(R.id.doctorName) ; 
      	basicId = (TextView)findViewById(R.id.basicId) ; 
      	birthDate = (TextView)findViewById(R.id.birthDate) ; 
      	recordNumber = (TextView)findViewById(R.id.recordNumber) ; 
      	
      	// The toolbar's text button serves as the registration button.
      	btnReg = (TextView)findViewById(R.id.com_bar_with_txt_btn) ; 
      	btnReg.setText("掛號") ;	//掛號按鈕
	}
	
    //activity返回  requestCode=回傳代碼   resultCode=若有從input點擊進去,用來判斷 是否要帶回資料
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {    
	        // Results whose resultCode is not RESULT_OK are ignored and leave the form as it was.
	        switch (requestCode) {
	            case divisionRequestCode:
	                if (resultCode == RESULT_OK){ 	// 返回科別
	                	sid = intent.getExtras().getString("sid") ; 
	                	sub_department_name = intent.getExtras().getString("sub_department_name") ; 
						division.setText(sub_department_name) ;
						
	                    // A new department invalidates the chosen slot, so it is cleared, and the
	                    // button check fails until a slot is chosen again.
	                    regData = null ; 	//掛號資料
	                	visitsDate.setText("") ;
	                	clinic.setText("") ;
	                	doctorName.setText("") ;
	                }
	            	break;
	            case regRequestCode:
	            	if (resultCode == RESULT_OK){
		            	Bundle bundle =intent.getExtras() ;	//一個blundle 對應多個 數據
		            	// If the extra is absent, regData becomes null while the labels keep their
		            	// previous text, and the null still blocks submission at the button.
		            	regData = (RegDoctorData)bundle.getSerializable("regData");
		            	
		            	if (regData != null){
			            	visitsDate.setText(regData.getDate() + " " + regData.getNoon_name()) ;
			            	clinic.setText(regData.getRoom_id() + " 診") ;
			            	doctorName.setText(regData.getDuty_doctor() + " 醫師") ;
		            	}
	            	}
	            	break ;
	            case basicInfoRequestCode:
	            	if (resultCode == RESULT_OK){ 	// 返回基本資料
	                	patternMsg = intent.getExtras().getString("patternMsg"); 	// 基本資料為身分證或病歷號訊息
	                	uid1 = intent.getExtras().getString("basicId");	// 身分證號
	            		chartno1 = intent.getExtras().getString("chartno");		// 病歷號	
	            		
	                	// Shows whichever identifier patternMsg selects; reservationRegMmhData
	                	// makes the same choice for the request.
	                	if ("身分證號".equals(patternMsg)){ 	// 顯示病患身分證號
	            			basicId.setText(uid1) ;	
	            		}else{
	            			basicId.setText(chartno1) ;	// 顯示病患病歷號
	            		}
	                	
	                	birthDate.setText(intent.getExtras().getString("birthDate")); 	
	                	recordNumber.setText(intent.getExtras().getString("recordNumber")); 	
	                	
	                	// Derived from the displayed text after it is set, so the request carries
	                	// the converted form of exactly what the user sees.
	                	strBirthDate = CommonUtil.westBirthToEastBirth(birthDate.getText().toString().trim()) ; 	//出生日期
	                	basicIdText.setText(patternMsg) ;
	                }
	            	break ;
	           
	        }
	 }
	 
	   /**
	    * 選擇院區
	    */
	    private void showHidDialog(){
	    	// Menu order follows hidList, so the tapped index which maps straight back to the same
	    	// element.
	    	String[] hospitalNames= new String[hidList.size()];
	    	for (int i = 0 ; i < hidList.size() ; i ++){
	    		hospitalNames[i] = hidList.get(i).getHospital_name() ;
	    	}
	    	
	    	AlertDialog.Builder ad = new AlertDialog.Builder(activity);
	    	ad.setTitle(activity.getResources().getString(R.string.alertDialog_title));
	        
	    	ad.setItems( hospitalNames, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                	hidId = hidList.get(which).getHid() ;
	                	hidHospitalName = hidList.get(which).getHospital_name() ;
	                	
	                	hid.setText(hidHospitalName) ;
	                	
	                    /** 重新選取過院區，重置掛號資料 */ 
	                	division.setText("") ;
	                	// The slot labels are blanked but regData is kept. The emptied division
	                	// text blocks the button until a department is chosen again, and that
	                	// choice clears regData.
	                	visitsDate.setText("") ;
	                	clinic.setText("") ;
	                	doctorName.setText("") ;
	            }
	        });

	    	ad.create().show();
	    }
}
