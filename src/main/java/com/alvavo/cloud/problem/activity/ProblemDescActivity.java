/*
 * Lets the user edit a free-text problem description, filled in at the start from the
 * "defaultDesc" extra, and returns the edited text under the same "defaultDesc" key when OK is
 * tapped.
 */
package com.alvavo.cloud.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

public class ProblemDescActivity extends AppCompatThemedActivity {

    private Activity activity;
    private String defaultDesc = null;

    //view
    private EditText descInput;
    private RelativeLayout okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_desc);

        activity = this;

        // Extras must be present; a missing defaultDesc value only leaves the input empty.
        defaultDesc = this.getIntent().getExtras().getString("defaultDesc");

        this.findView();
        this.setEvent();
        this.setToolBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "問題回報", null);
    }

    public void findView() {
        this.descInput = (EditText) findViewById(R.id.desc_input);
        this.okBtn = (RelativeLayout) findViewById(R.id.ok_btn);

        // The prefill lives in findView because it needs descInput, which is looked up just above.
        if(defaultDesc != null) {
            this.descInput.setText(defaultDesc);
        }
    }

    public void setEvent() {
        this.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The null check on getText() makes sure the caller always receives a string, ""
                // when nothing was typed.
                intent.putExtra("defaultDesc", descInput.getText() != null ? descInput.getText().toString() : "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setToolBar(){
        // This screen uses the toolbar variant with a back button, which takes the title as a
        // resolved string rather than a resource id.
        InitToolBarUtil.initToolBarWithBackBtn(this,getResources().getString(R.string.problem_desc));
    }
}
