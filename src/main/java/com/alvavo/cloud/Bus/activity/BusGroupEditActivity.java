/*
 * Lets the user add and delete favourite bus groups on screen while holding every change in
 * memory, then writes them to the database only when the right-hand toolbar button is pressed.
 * setView loads the stored groups into groupList, which backs the RecyclerView. New groups are
 * appended after the stored ones and also queued in addList, and removed stored groups are queued
 * in deleteList. groupSize marks the boundary between stored and newly added entries, so
 * onDeleteClick can tell which queue a position belongs to. The back button finishes without
 * writing, discarding all queued changes.
 */
package com.alvavo.cloud.Bus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.Bus.adapter.BusGroupItemAdapter;
import com.alvavo.cloud.R;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.dao.BusFavoriteDataDao;
import com.alvavo.cloud.db.dao.BusFavoriteGroupDao;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.db.entity.BusFavoriteGroup;
import com.alvavo.cloud.theme.AppCompatThemedActivity;

import java.util.ArrayList;

/**
 * 公車功能之編輯我的最愛群組名
 */

public class BusGroupEditActivity extends AppCompatThemedActivity implements BusGroupItemAdapter.BusGroupItemClickListener {

    private View busGroupEditTitle;
    private RecyclerView busGroupEditRecycler;
    private ConstraintLayout busAddGroupLayout;

    private TextView title;
    private TextView back;
    private TextView txtRight;

    // 群組資料
    private BusGroupItemAdapter busGroupItemAdapter;
    /**
     * Holds stored groups at indices below groupSize and the groups added in this session after
     * them, in the same order as addList.
     */
    private ArrayList<BusFavoriteGroup> groupList = new ArrayList<>();
    private ArrayList<BusFavoriteGroup> addList = new ArrayList<>();
    private ArrayList<BusFavoriteGroup> deleteList = new ArrayList<>();
    private ArrayList<BusFavoriteData> deleteDataList = new ArrayList<>();
    /**
     * Count of stored groups still shown; positions at or above it belong to new groups.
     */
    private int groupSize; // 群組總數
    /**
     * Highest id handed out so far; each new group takes the next value.
     */
    private int maxId = 0; // 取得最大GroupId

    private BusFavoriteGroupDao busFavoriteGroupDao;
    private BusFavoriteDataDao busFavoriteDataDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_group_edit);
        findView();
        initToolBar();
        setView();
        onClick();
    }

    private void findView() {
        busGroupEditTitle = findViewById(R.id.bus_group_edit_title);
        busGroupEditRecycler = findViewById(R.id.bus_group_edit_recycler);
        busAddGroupLayout = findViewById(R.id.bus_add_group_layout);
    }

    private void initToolBar() {
        title = busGroupEditTitle.findViewById(R.id.com_bar_title);
        txtRight = busGroupEditTitle.findViewById(R.id.com_bar_right);
        back = busGroupEditTitle.findViewById(R.id.com_bar_back_btn);

        title.setText(getResources().getString(R.string.bus_edit_group));
        txtRight.setText(getResources().getString(R.string.bus_done));

        back.setOnClickListener(view -> finish());
        txtRight.setOnClickListener(view -> {
            // Deletions run before insertions. For each removed group its bus entries are loaded
            // and deleted first, then the group row itself.
            for (BusFavoriteGroup deleteGroup : deleteList) {
                // 找到需被刪除群組的所有公車資料後，再存入 deleteDataList 中
                deleteDataList.addAll(busFavoriteDataDao.loadAllByGroupId(deleteGroup.getId()));

                for (BusFavoriteData deleteData : deleteDataList) {
                    // 刪除此群組內的公車資料
                    busFavoriteDataDao.deleteData(deleteData.getGroupId(),
                            deleteData.getRouteId(),
                            deleteData.getRouteNameZh(),
                            deleteData.getCity(),
                            deleteData.getStation(),
                            deleteData.getDirectionPlace());
                }

                // 刪除被刪掉之群組
                busFavoriteGroupDao.deleteData(deleteGroup.getId(), deleteGroup.getGroupName());
            }

            // A fresh BusFavoriteGroup is built from each queued one, carrying the id chosen when
            // it was added.
            for (BusFavoriteGroup busFavoriteGroup : addList) {
                // 新增群組
                busFavoriteGroupDao.insert(new BusFavoriteGroup(busFavoriteGroup.getId(), busFavoriteGroup.getGroupName()));
            }

            finish();
        });
    }

    private void setView() {
        busFavoriteGroupDao = ITaipeiDatabase.getInstance(this).busFavoriteGroupDao();
        busFavoriteDataDao = ITaipeiDatabase.getInstance(this).busFavoriteDataDao();

        // The last loaded group's id becomes the starting maximum, so setView needs loadAll to
        // return at least one group.
        groupList.addAll(busFavoriteGroupDao.loadAll());
        // 群組數量
        groupSize = groupList.size();
        // 取得目前最大Id
        maxId = groupList.get(groupSize - 1).getId();

        // 設定群組 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        busGroupEditRecycler.setLayoutManager(layoutManager);
        busGroupItemAdapter = new BusGroupItemAdapter(this, groupList, this);
        busGroupEditRecycler.setAdapter(busGroupItemAdapter);
    }

    private void onClick() {
        // 新增群組
        busAddGroupLayout.setOnClickListener(view -> {
            addAlertDialog();
        });
    }

    private void addAlertDialog() {
        AlertDialog.Builder addDialog = new AlertDialog.Builder(this);
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_group, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.input);

        addDialog.setView(dialogView);
        addDialog.setCancelable(false);
        addDialog.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            String groupName = editText.getText().toString();
            // An empty name closes the dialog without adding anything. The pre-increment means
            // that with maxId 5 the new group gets id 6, and maxId stays 6 for the next one.
            if (!groupName.isEmpty()) {
                // 新群組的 id
                int id = ++maxId;
                // 存入新群組(之後要新增準備)
                addList.add(new BusFavoriteGroup(id, groupName));
                // 存入群組列表(顯示)
                groupList.add(new BusFavoriteGroup(maxId, groupName));
                // RecyclerView新增資料
                busGroupItemAdapter.notifyItemInserted(busGroupItemAdapter.getItemCount() - 1);
                // 自動滑到最下層
                busGroupEditRecycler.scrollToPosition(groupList.size() - 1);
            }
        });
        addDialog.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        addDialog.show();
    }

    /**
     * 刪除群組
     */
    @Override
    public void onDeleteClick(int position) {
        // Position 0 is never removed.
        if (position == 0) return; // 第一個群組不能刪除

        // Example: with 3 stored and 2 added groups (groupSize 3, list size 5), position 4 maps to
        // addList index 1. Position 1 instead queues that stored group in deleteList and lowers
        // groupSize to 2, so later new groups still map correctly.
        if (position > groupSize - 1) {
            // 要被刪除的群組是本次新增的，因此只需從新增列表中刪除即可
            addList.remove(position - groupSize);
        } else {
            // 要被刪除的群組是本次原本的群組，則將它存進已刪除群組列表，之後才刪除它
            deleteList.add(new BusFavoriteGroup(groupList.get(position).getId(), groupList.get(position).getGroupName()));
            groupSize--;
        }

        // The list is changed only after the queues, so the lookups above read positions from the
        // list before removal.
        groupList.remove(position);
        busGroupItemAdapter.notifyItemRemoved(position);
    }
}
