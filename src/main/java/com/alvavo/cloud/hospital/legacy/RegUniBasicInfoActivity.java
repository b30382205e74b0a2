/*
 * Collects one identifier, in a user-chosen format, plus a birth date, and hands both back to the
 * calling screen through setResult. The format dialog opened from selectPattern sets patternIndex,
 * maxLenght and patternMsg and enables the two inputs. The date picker writes the birth date into
 * birthDate through the shared Calendar c. The OK handler checks the input against those values,
 * stores the identifier in one of four slots and returns every slot in the result intent.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.Calendar;
import java.util.Date;

/**
 *  通用挂号基本资料输入画面
 *
 */
public class RegUniBasicInfoActivity extends HospBaseActivity{

	// 日期对话框 ID
	private final int DATE_DIALOG_ID = 11;

	/**
	 * Starts at the current date, seeds the picker's initial date, and is overwritten with each
	 * picked date.
	 */
	private Calendar c;

	private EditText basicId;
	private TextView birthDate;
	private RelativeLayout selectPattern;
	private Button ok, cancel;

	// 类别，最大长度，身分格式，
	private int patternIndex = -1, maxLenght = -1;
	private String patternMsg = "";
	/**
	 * Slots for formats that were not chosen keep the literal text "null", and that text is what
	 * the result intent carries for them.
	 */
	private String birth1 = "null", uid1 = "null", chartno1 = "null", passport1 = "null", reside1 = "null";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_uni_basic_info);

		c = Calendar.getInstance();

		initFindView();
		setOnClick();
	}

	// 设定按键处理
	private void setOnClick() {
		birthDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The identifier is trimmed and upper-cased before checking, so " a123456789 " is
				// counted as the 10 characters of "A123456789".
				String basIdStr = basicId.getEditableText().toString().trim().toUpperCase();
				String birth = birthDate.getText().toString();

				if("".equals(basIdStr)){
					Toast.makeText(activity, "尚未輸入"+patternMsg+"！", Toast.LENGTH_SHORT).show();
				}else{
					// Requires an exact length: format 1 needs 8 characters, so 7 or 9 are
					// rejected. Before any format is picked, maxLenght is -1, so any non-empty
					// input fails here.
					if(basIdStr.length() != maxLenght){
						Toast.makeText(activity, patternMsg+"輸入有誤！", Toast.LENGTH_SHORT).show();
					}else if("".equals(birth)){
						Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
					}else{
						// Only the slot for the chosen format is overwritten with
						// CommonUtil.base64Encode of the identifier; the other three keep their
						// current values.
						switch(patternIndex){
						// 身分证号
						case 0:
							uid1 = CommonUtil.base64Encode(basIdStr);
							break;
						// 病历号码
						case 1:
							chartno1 = CommonUtil.base64Encode(basIdStr);
							break;
						// 护照号码
						case 2:
							passport1 = CommonUtil.base64Encode(basIdStr);
							break;
						// 居留证号
						case 3:
							reside1 = CommonUtil.base64Encode(basIdStr);
							break;
						}

						Intent intent = new Intent();
						// The plain upper-cased identifier is returned as well as its encoded copy
						// in the matching slot.
						intent.putExtra("basicId", basIdStr);
						intent.putExtra("birthDate", birth);
						intent.putExtra("patternMsg", patternMsg);
						intent.putExtra("uid1", uid1);
						intent.putExtra("chartno1", chartno1);
						intent.putExtra("passport1", passport1);
						intent.putExtra("reside1", reside1);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both inputs but keeps the chosen format and the activity open.
				basicId.setText("");
				birthDate.setText("");
			}
		});

		selectPattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPatternDialog();
			}
		});
	}

	// 宣告元件
	private void initFindView(){
		// The launching intent must carry extras with "hospital_name", which becomes the toolbar
		// title.
		Bundle bundle = this.getIntent().getExtras();
		String hosname = bundle.getString("hospital_name");

		InitToolBarUtil.initToolBar(RegUniBasicInfoActivity.this, hosname);

		basicId = (EditText)findViewById(R.id.basicId);
		birthDate = (TextView)findViewById(R.id.birthDate);
		selectPattern = (RelativeLayout)findViewById(R.id.selectPattern);
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
	}

	/**
	 * Uses the managed-dialog API: DATE_DIALOG_ID yields a DatePickerDialog preset from c, and any
	 * other id yields null.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// 判断弹出何种对话框
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        }
        return null;
	}

	// 重写日期监听器
	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based like Calendar.MONTH, so picking March gives 2 and
			// is stored as 2 without adjustment.
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DATE, dayOfMonth);

			Date date = new Date(c.getTimeInMillis());

			// The CommonUtil.SDF_YMD text shown here is the exact birth string the OK handler
			// returns.
			String date_str = CommonUtil.SDF_YMD.format(date);
			birthDate.setText(date_str);
		}
	};

	// 选择身分证格式对话框
	private void showPatternDialog(){
		// The item order fixes the indices 0 to 3 that both switch statements and patternIndex
		// depend on.
		String[] items = {"身分證號(10碼)", "病歷號(8碼)", "護照號碼(9碼)", "居留證號(10碼)"};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("請選擇身分格式");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				patternIndex = which;

				basicId.setEnabled(true);
				birthDate.setEnabled(true);

	        	switch (which) {
				// 国民身分证号
	        	case 0:
	        		maxLenght = 10;
	        		patternMsg = "身分證號";
	        		basicId.setHint("請輸入身分證號碼(10碼)");
	        		birthDate.setHint("請入出生日期");

	        		// Clears earlier input so that text typed for another format is not checked
	        		// against the new length.
	        		basicId.setText("");
					birthDate.setText("");

	        		Toast.makeText(activity, "請輸入身分證號碼、出生日期！", Toast.LENGTH_SHORT).show();

	        		break;
	        	// 病历号
	        	case 1:
	        		maxLenght = 8;
	        		patternMsg = "病歷號碼";
	        		basicId.setHint("請輸入病歷號碼(8碼)");
	        		birthDate.setHint("請入出生日期");

	        		basicId.setText("");
					birthDate.setText("");

					Toast.makeText(activity, "請輸入病歷號碼、出生日期！", Toast.LENGTH_SHORT).show();

	        		break;
	        	// 护照号码
	        	case 2:
	        		maxLenght = 9;
	        		patternMsg = "護照號碼";
	        		basicId.setHint("請輸入護照號碼(9碼)");
	        		birthDate.setHint("請入出生日期");

	        		basicId.setText("");
					birthDate.setText("");

					Toast.makeText(activity, "請輸入護照號碼、出生日期！", Toast.LENGTH_SHORT).show();

	        		break;
	        	// 居留证号码
	        	case 3:
	        		maxLenght = 10;
	        		patternMsg = "居留證號";
	        		basicId.setHint("請輸入居留證號碼(10碼)");
	        		birthDate.setHint("請入出生日期");

					basicId.setText("");
					birthDate.setText("");

					Toast.makeText(activity, "請輸入居留證號碼、出生日期！", Toast.LENGTH_SHORT).show();

	        		break;
	        	}

			}
		});

		builder.create().show();
	}

}
