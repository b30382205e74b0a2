/*
 * Shows a searchable list of services fetched from the server and returns the tapped one to the
 * caller as an activity result. Two lists are kept: problemServiceList holds every fetched row,
 * and problemServiceSearchList holds the rows currently shown. The adapter is bound to the second
 * list, so the text watcher refills it in place and notifies the adapter rather than building a
 * new list. onCreate reads the preselected functionName before getService runs, so the response
 * callback can mark the matching rows as chosen. Tapping a row puts its functionID and
 * functionName into the result intent and finishes.
 */
package com.alvavo.cloud.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.eventCalendar.activity.EventCalendarActivity;
import com.alvavo.cloud.problem.adapter.ProblemServiceListAdapter;
import com.alvavo.cloud.problem.vo.ProblemServiceVo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProblemServiceActivity extends AppCompatThemedActivity {

    private ListView problem_service_list;
    private EditText searchInput;
    /**
     * Full list as parsed from the response; it is replaced wholesale in getService and is never
     * handed to the adapter directly.
     */
    private ArrayList<ProblemServiceVo> problemServiceList = new ArrayList<>();
    /**
     * The list the adapter displays. It has to stay the same instance because the adapter holds a
     * reference to it, so it is only ever cleared and refilled.
     */
    private ArrayList<ProblemServiceVo> problemServiceSearchList = new ArrayList<>();
    private ProblemServiceListAdapter problemServiceListAdapter;
    /**
     * Name of the service already selected, read from the "functionName" extra. It defaults to an
     * empty string when the extra is missing, but stays null when the intent carries no extras at
     * all.
     */
    private String functionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_service);
        setToolBar();
        findView();
        // getBundle runs before getService so that the preselected name is set by the time the
        // response callback compares against it.
        getBundle();
        onClick();
        onText();
        getService();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "問題回報", null);
    }

    //設置toolBar
    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this, getResources().getString(R.string.problem_service));
    }

    //尋找View
    private void findView() {
        problem_service_list = (ListView) findViewById(R.id.problem_service_list);
        searchInput = (EditText) findViewById(R.id.searchInput);
    }

    //取得傳遞的bundle
    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            functionName = bundle.getString("functionName","");
        }
    }

    //綁定事件
    private void onClick() {
        problem_service_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the filtered list, not the full list, so the row returned
                // matches what the user sees after a search.
                String functionID = problemServiceSearchList.get(position).getFunctionID();
                String functionName1 = problemServiceSearchList.get(position).getFunctionName();
                Intent intent = new Intent();
                intent.putExtra("functionID", functionID);
                intent.putExtra("functionName", functionName1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //輸入框事件
    private void onText() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filtering is a case-sensitive substring match on the function name; for example,
                // typing "Mail" keeps "Mail server" but not "mail box".
                String funName = charSequence.toString();
                if(charSequence.length() > 0 ) {
                    problemServiceSearchList.clear();
                    //搜尋
                    for (int i = 0; i < problemServiceList.size(); i++) {
                        if(problemServiceList.get(i).getFunctionName().contains(funName)){
                            problemServiceSearchList.add(problemServiceList.get(i));

                        }
                    }
                    // problemServiceListAdapter stays null until setServiceList runs after the
                    // response, so this check covers typing before the list has loaded.
                    if (problemServiceListAdapter != null) {
                        problemServiceListAdapter.notifyDataSetChanged();
                    }
                }else{
                    // An empty box restores every fetched row to the shown list.
                    problemServiceSearchList.clear();
                    problemServiceSearchList.addAll(problemServiceList);
                    if (problemServiceListAdapter != null) {
                        problemServiceListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //設置服務列表
    private void setServiceList(){
        // Binds the adapter to problemServiceSearchList itself, so later in-place changes appear
        // after notifyDataSetChanged.
        problemServiceListAdapter = new ProblemServiceListAdapter(this, problemServiceSearchList);
        problem_service_list.setAdapter(problemServiceListAdapter);
    }

    //取得服務
    private void getService(){

        // The request sends no parameters; only the URL template is filled, with "mobile".
        HashMap<String,String> sendMap = new HashMap<>();

        ApiRequest.connectionApi(this, String.format(ApiList.GET_IPN_SERVICE_LIST, "mobile"), sendMap, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try{
                    CustomLogUtil.d(EventCalendarActivity.class,"status = "+ status);
                    CustomLogUtil.d(EventCalendarActivity.class,"requestResult = "+ requestResult);

                    // Expects a JSON object whose "result" member is an array of service rows. A
                    // body that cannot be parsed as an object throws and is only logged by the
                    // catch below, so no list is shown.
                    JsonObject jsonObject = new JsonParser().parse(requestResult).getAsJsonObject();
                    JsonArray jsArray = jsonObject.getAsJsonArray("result");

                    Gson gson = new Gson();
                    problemServiceList = gson.fromJson(jsArray, new TypeToken<List<ProblemServiceVo>>() {}.getType());

                    // Marks each row whose name equals the preselected name so the adapter draws
                    // it with the checked icon; with an empty name no row is marked.
                    if(!functionName.isEmpty()){
                        for (int i = 0; i < problemServiceList.size(); i++) {
                            String functionName1 = problemServiceList.get(i).getFunctionName();
                            if(functionName.equals(functionName1)){
                                problemServiceList.get(i).setChoose(true);
                            }
                        }
                    }

                    // Appended rather than assigned, because the adapter will be bound to this
                    // same list instance.
                    problemServiceSearchList.addAll(problemServiceList);


                    // setServiceList touches views, so it is posted to the UI thread.
                    new Thread(() -> runOnUiThread(ProblemServiceActivity.this::setServiceList)).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得服務錯誤", e);
                }
            }
            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged; the list stays empty and no adapter is set.
                CustomLogUtil.d(EventCalendarActivity.class,"error status = "+ status);
                CustomLogUtil.d(EventCalendarActivity.class,"error requestResult = "+ requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

}
