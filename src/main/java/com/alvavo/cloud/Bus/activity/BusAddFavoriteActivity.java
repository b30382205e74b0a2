/*
 * Lets the user save one bus stop, passed in through the intent extras, into a favorite group.
 * onCreate binds the views, reads the extras, loads all groups from the database into list items
 * for the RecyclerView and wires the clicks. Tapping a row records its group id in selectGroup,
 * and the add row opens a dialog that appends and stores a new group. The Done button inserts a
 * BusFavoriteData row unless an identical one already exists in the chosen group.
 * favoriteGroupList backs the adapter and maxId numbers new groups; both are shared across these
 * steps.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.Bus.adapter.BusFavoriteGroupAdapter;
import com.alvavo.cloud.Bus.vo.BusFavoriteGroupVo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.dao.BusFavoriteDataDao;
import com.alvavo.cloud.db.dao.BusFavoriteGroupDao;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.db.entity.BusFavoriteGroup;
import com.alvavo.cloud.theme.AppCompatThemedActivity;

import java.util.ArrayList;

public class BusAddFavoriteActivity extends AppCompatThemedActivity implements BusFavoriteGroupAdapter.BusFavoriteGroupClick {

    private RecyclerView busFavoriteGroupRecycler;
    private BusFavoriteGroupAdapter busFavoriteGroupAdapter;
    private BusFavoriteGroupDao busFavoriteGroupDao;
    private BusFavoriteDataDao busFavoriteDataDao;

    private View favoriteTitle;
    private ConstraintLayout favoriteAddGroupLayout;
    private TextView title, txtRight, back;

    /**
     * setData fills these from the intent; any extra that is absent stays null and is passed to
     * the DAO calls as null.
     */
    private String routeId,routeNameZh,city,station,directionPlace,bus_index,goBackStatus;

    private ArrayList<BusFavoriteGroup> favoriteGroups = new ArrayList<>();
    private ArrayList<BusFavoriteGroupVo> favoriteGroupList = new ArrayList<>();
    /**
     * selectGroup holds a group id, not a row index, and -99 means nothing is chosen. lastPosition
     * is the row whose highlight is cleared on the next pick, and maxId is the id of the newest
     * group.
     */
    private int selectGroup = -99,lastPosition = 0,maxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favroite_bus);
        findView();
        initToolBar();
        setData();
        setView();
        onClick();

    }

    private void findView() {
        favoriteTitle = (View) findViewById(R.id.favorite_title);
        favoriteAddGroupLayout = (ConstraintLayout) findViewById(R.id.favorite_add_group_layout);
        busFavoriteGroupRecycler = (RecyclerView) findViewById(R.id.bus_favorite_group_recycler);
    }

    private void initToolBar () {
        title = (TextView)favoriteTitle.findViewById(R.id.com_bar_title);
        txtRight = (TextView)favoriteTitle.findViewById(R.id.com_bar_right);
        back = (TextView)favoriteTitle.findViewById(R.id.com_bar_back_btn);
        title.setText(getResources().getString(R.string.bus_add_favorite_title));
        txtRight.setText(getResources().getString(R.string.bus_done));

        back.setOnClickListener(view -> finish());

        txtRight.setOnClickListener(view -> {
            // With no group picked, Done closes the screen without saving.
            if(selectGroup != -99){
                //check if data is exist
                int repeat = busFavoriteDataDao.repeatCount(selectGroup,routeId,routeNameZh,city,station,directionPlace);
                if(repeat==0){
                    busFavoriteDataDao.insert(new BusFavoriteData(selectGroup,routeId,routeNameZh,city,station,directionPlace,"-2",bus_index
                            ,getResources().getString(R.string.bus_loading),goBackStatus));
                    setDoneDialog(getResources().getString(R.string.bus_often_take)
                            ,station+getResources().getString(R.string.bus_join_group_done),false);

                }else{
                    // For a duplicate the dialog stays cancelable and its OK does not finish, so
                    // the user can pick another group.
                    setDoneDialog("",getResources().getString(R.string.bus_join_group_repeat),true);
                }

            }else{
                //no selectgroup
                finish();
            }
        });

    }

    private void setData() {
        Bundle data = getIntent().getExtras();
        if(data!=null){
            routeId = data.getString("routeId");
            routeNameZh = data.getString("routeNameZh");
            city = data.getString("city");
            station = data.getString("station");
            directionPlace = data.getString("directionPlace");
            bus_index = data.getString("bus_index");
            goBackStatus = data.getString("goBackStatus");
        }
    }

    private void setView() {

        busFavoriteGroupDao = ITaipeiDatabase.getInstance(this).busFavoriteGroupDao();
        busFavoriteDataDao = ITaipeiDatabase.getInstance(this).busFavoriteDataDao();
        favoriteGroups.addAll(busFavoriteGroupDao.loadAll());
        // Takes the id of the last loaded group as the running maximum, which needs at least one
        // group; StartApplication seeds groups 1 to 4 on first run, and after that seed the next
        // new group gets id 5.
        maxId = favoriteGroups.get(favoriteGroups.size() -1).getId();

        for(BusFavoriteGroup group :favoriteGroups){
            favoriteGroupList.add(new BusFavoriteGroupVo(group.getId(),group.getGroupName()));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        busFavoriteGroupRecycler.setLayoutManager(linearLayoutManager);
        busFavoriteGroupAdapter = new BusFavoriteGroupAdapter(this,favoriteGroupList,this);
        busFavoriteGroupRecycler.setAdapter(busFavoriteGroupAdapter);

    }

    private void onClick() {
        favoriteAddGroupLayout.setOnClickListener(v -> addAlertDialog());
    }

    /**
     * isRepeat decides both whether the dialog can be cancelled and whether OK closes the
     * activity. A successful save leaves only OK, which finishes.
     */
    private void setDoneDialog(String title,String content,boolean isRepeat){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(isRepeat);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if(!isRepeat) {
                finish();
            }
        });

        builder.show();
    }

    private void addAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_group, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.input);
        builder.setView(dialogView);

        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            String editTextInput = editText.getText().toString();

            // Blank input adds nothing. Otherwise maxId is raised first, so the list row and the
            // database row share the same new id.
            if(!editTextInput.isEmpty()) {
                ++maxId;
                favoriteGroupList.add(new BusFavoriteGroupVo(maxId, editTextInput));
                // The new group is the last item, so the insert is notified at the final index and
                // the list scrolls to it.
                busFavoriteGroupAdapter.notifyItemInserted(busFavoriteGroupAdapter.getItemCount() - 1);
                busFavoriteGroupRecycler.scrollToPosition(favoriteGroupList.size()-1);
                busFavoriteGroupDao.insert(new BusFavoriteGroup(maxId, editTextInput));
            }
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    @Override
    public void onItemClick(int pos) {
        // lastPosition starts at 0, so the first pick clears row 0 whether or not it was selected;
        // the whole list is then redrawn.
        favoriteGroupList.get(lastPosition).setSelect(false);
        favoriteGroupList.get(pos).setSelect(true);
        lastPosition = pos;
        busFavoriteGroupAdapter.notifyDataSetChanged();
        selectGroup = favoriteGroupList.get(pos).getId();
    }

}
