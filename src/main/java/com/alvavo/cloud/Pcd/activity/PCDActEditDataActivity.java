/*
 * Edits one entry's name, phone and gender and returns the edited values to the screen that opened
 * it. The starting values, a title, a mode and a list position all arrive as intent extras. Gender
 * is chosen from a two-item dialog instead of being typed. Submit requires all three fields to be
 * non-empty after trimming. It then sends the values back with the unchanged position as a
 * RESULT_OK intent and finishes.
 */
package com.alvavo.cloud.Pcd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.ToastUtil;

/**
 * 編輯資料_編輯資料
 */
public class PCDActEditDataActivity extends PCDBaseActivity {

    private TextView parentTitle, submit;
    private EditText name, phone;
    private TextView gender;

    private String modeStr = "";
    private String nameStr = "";
    private String phoneStr = "";
    private String genderStr = "";
    /**
     * The -1 default is always overwritten in onCreate. Bundle.getInt returns 0 when the
     * "position" key is missing, so an absent key yields 0, not -1.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_act_edit_data);
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        // Requires the launching intent to carry extras; the "parentTitle" extra becomes the
        // header text.
        parentTitle.setText(activity.getIntent().getExtras().getString("parentTitle"));
        submit = (TextView) findViewById(R.id.submit);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        gender = (TextView) findViewById(R.id.gender);

        Bundle bundle = activity.getIntent().getExtras();
        modeStr = bundle.getString("mode");
        nameStr = bundle.getString("name");
        phoneStr = bundle.getString("phone");
        genderStr = bundle.getString("gender");
        position = bundle.getInt("position");

        name.setText(nameStr);
        phone.setText(phoneStr);
        // A null gender extra leaves the field empty, so submit is refused until a gender is
        // picked.
        gender.setText(genderStr);

        setOnClick();
    }

    public void setOnClick() {
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = {"男", "女"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.alertDialog_title));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index i maps into items: 0 selects "男" and 1 selects "女". The chosen
                        // text replaces the field, and submit later reads it back.
                        gender.setText(items[i]);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals are read fresh from the views; the fields with the same names still
                // hold the values the screen was opened with.
                String nameStr = name.getText().toString().trim();
                String phoneStr = phone.getText().toString().trim();
                String genderStr = gender.getText().toString().trim();

                // For example, a phone of "   " trims to "" and blocks the submit with the "尚未填寫完"
                // toast.
                if (!nameStr.equals("") && !phoneStr.equals("") && !genderStr.equals("")) {
                    editSubmit();
                } else {
                    ToastUtil.showShortToast(activity, "尚未填寫完");
                }
            }
        });
    }

    private void editSubmit() {
        Intent intent = new Intent();
        // The position is echoed back unchanged so the caller can tell which entry the edited
        // values belong to.
        intent.putExtra("position", position);
        intent.putExtra("name", name.getText().toString().trim());
        intent.putExtra("phone", phone.getText().toString().trim());
        intent.putExtra("gender", gender.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
