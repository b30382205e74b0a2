/*
 * Displays the favorites as one flat list in which group title rows and route rows are mixed, each
 * row's kind coming from its own type value. Title rows show the group name and an arrow for
 * expanded or collapsed. Route rows show route, direction, station and an arrival badge styled by
 * status. Edit mode, switched by setEditMode, reveals delete and drag handles; pressing a handle
 * expands every group, scrolls to the row and starts a drag through OnStartDragListener. Drag
 * moves arrive in onViewMoved, which refuses a move that would put a route into a group already
 * holding it, and getEditedItemList returns the reordered list.
 */
package com.alvavo.cloud.Bus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.Bus.vo.BusFavoriteListVo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.SwipeAndDragHelper;
import com.alvavo.cloud.utils.recyclerviewdraghelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.List;

//我的最愛清單 Adapter
public class BusFavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    /**
     * These two values must match what each BusFavoriteListVo returns from getType, since
     * getItemViewType passes that value straight through.
     */
    public static final int TITLE_TYPE = 0;
    public static final int ITEM_TYPE = 1;
    private Activity activity;
    private ArrayList<BusFavoriteListVo> favoriteList;
    /**
     * False from construction; while false the delete and sort icons on route rows are hidden.
     */
    private boolean editFlag;
    private BusFavoriteClickListener busFavoriteClickListener;
    /**
     * Besides starting a drag, it is told when a move is refused as a duplicate and when every
     * move ends.
     */
    private final OnStartDragListener dragStartListener;

    public BusFavoriteListAdapter(Activity activity, ArrayList<BusFavoriteListVo> favoriteList, BusFavoriteClickListener busFavoriteClickListener,OnStartDragListener dragStartListener){
        this.activity = activity;
        this.favoriteList = favoriteList;
        this.busFavoriteClickListener = busFavoriteClickListener;
        this.dragStartListener = dragStartListener;
        editFlag = false;
    }

    /**
     * titleClick serves both taps on a title row and the expanding of collapsed groups before a
     * drag; scrollToPos is called just before the drag starts.
     */
    public interface BusFavoriteClickListener{
        void itemClick(int pos);
        void delClick(int pos);
        void scrollToPos(int pos);
        void titleClick(int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TITLE_TYPE:
                View groupView = LayoutInflater.from(activity).inflate(R.layout.adapter_group_my_favorite_bus, parent, false);
                return new TitleViewHolder(groupView);

            case ITEM_TYPE:
            default:
                View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_item_my_favorite_bus, parent, false);
                return new ItemViewHolder(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout itemLayout;
        private TextView favBusName;
        private TextView favStation;
        private TextView favTime;
        private ImageView favDel;
        private ImageView busSort;

        ItemViewHolder(View view){
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            favTime = view.findViewById(R.id.fav_time);
            favBusName = view.findViewById(R.id.fav_bus_name);
            favStation = view.findViewById(R.id.fav_station);
            favDel = view.findViewById(R.id.fav_del);
            busSort = view.findViewById(R.id.bus_sort);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout groupLayout;
        private TextView groupFavoriteTitle;
        private ImageView groupFavoriteImage;

        TitleViewHolder(View view){
            super(view);
            groupLayout = view.findViewById(R.id.group_layout);
            groupFavoriteTitle = view.findViewById(R.id.group_favorite_title);
            groupFavoriteImage = view.findViewById(R.id.group_favorite_image);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // pos is the bind-time position; the listeners below read the current one when they fire.
        final int pos = holder.getAdapterPosition();

        if (viewType == TITLE_TYPE) {

            // On a title row the select flag means expanded: up arrow when true, down arrow when
            // false.
            String groupName = favoriteList.get(position).getGroupName();
            boolean isSelect = favoriteList.get(position).getSelect();

            TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
            titleViewHolder.groupFavoriteTitle.setText(groupName);
            titleViewHolder.groupFavoriteImage.setImageResource(isSelect ? R.drawable.dark_green_up_arrow : R.drawable.dark_green_down_arrow);

            titleViewHolder.groupLayout.setOnClickListener(v -> busFavoriteClickListener.titleClick(holder.getAdapterPosition()));

        } else {

            String time;
            // Builds the heading as route name plus direction, e.g. route R with direction D gives
            // "R(往 - D)".
            String busTitle = favoriteList.get(position).getRouteNameZh() + "(往 - " + favoriteList.get(position).getDirectionPlace() + ")";
            String stationName = favoriteList.get(position).getStation();
            String busStatus = favoriteList.get(position).getBus_status();

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.favBusName.setText(busTitle);
            itemViewHolder.favStation.setText(stationName);
            // The badge is reset to its default background, colour and 12sp size on every bind,
            // because a recycled row may still carry the red or 18sp styling set for another
            // status.
            itemViewHolder.favTime.setBackgroundResource(R.drawable.ovel_home_service);
            itemViewHolder.favTime.setTextColor(activity.getResources().getColor(R.color.govnews_background));
            itemViewHolder.favTime.setTextSize(12);

            // Switching on a String throws NullPointerException if getBus_status returns null;
            // codes not listed fall to the no-data text.
            switch (busStatus){

                //正常
                case "1":
                    time = favoriteList.get(position).getTime();
                    itemViewHolder.favTime.setTextSize(18);
                    break;

                //未發車
                case "-1":
                    time = activity.getResources().getString(R.string.bus_not_start);
                    break;

                //進站中
                case "0":
                    itemViewHolder.favTime.setTextColor(activity.getResources().getColor(R.color.white));
                    itemViewHolder.favTime.setBackgroundResource(R.drawable.ovel_red_fill_service);
                    time = activity.getResources().getString(R.string.bus_into_station);
                    break;

                //讀取中
                case "-2":
                    time = activity.getResources().getString(R.string.bus_loading);
                    break;
                default:
                    time = activity.getResources().getString(R.string.bus_no_data);
                    break;
            }

            itemViewHolder.favTime.setText(time);

            itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    busFavoriteClickListener.itemClick(holder.getAdapterPosition());
                }
            });

            // Both edit controls follow editFlag, so a change of edit mode only shows once rows
            // are rebound.
            itemViewHolder.favDel.setVisibility(editFlag ? View.VISIBLE : View.GONE);
            itemViewHolder.favDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    busFavoriteClickListener.delClick(holder.getAdapterPosition());
                }
            });

            itemViewHolder.busSort.setVisibility(editFlag ? View.VISIBLE : View.GONE);
            itemViewHolder.busSort.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {

                        //先展開所有群組
                        for (int i = 0; i < favoriteList.size(); i++){
                            // Each collapsed title's index is passed to the same titleClick
                            // callback a header tap uses; the adapter does not change any select
                            // flag itself.
                            if (favoriteList.get(i).getType() == TITLE_TYPE && favoriteList.get(i).getSelect() == false){
                                busFavoriteClickListener.titleClick(i);
                            }
                        }

                        //滾動列表至此項目的位置
                        busFavoriteClickListener.scrollToPos(holder.getAdapterPosition());

                        //開啟拖拉功能
                        dragStartListener.onStartDrag(holder);
                    }

                    // Only ACTION_DOWN triggers the work above, and returning false leaves every
                    // touch unconsumed, so other handlers on the view still receive it.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return favoriteList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the data, not the position, so title and route rows can sit
        // anywhere in the list.
        return favoriteList.get(position).getType();
    }

    public void setEditMode(boolean editFlag){
        this.editFlag = editFlag;
        // A full refresh is used because edit mode changes every route row at once.
        notifyDataSetChanged();
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {

        // target stays the original object for the duplicate check; the list receives the copy
        // made from it.
        BusFavoriteListVo target = favoriteList.get(oldPosition);
        BusFavoriteListVo newTarget = new BusFavoriteListVo(target);

        //判斷是否拖曳到同一群組底下有重復的routeId
        if (checkDuplicatedItemInGroup(oldPosition, newPosition, target)){
            dragStartListener.onItemDuplicate();
        }else {
            //移除原本的資料
            favoriteList.remove(oldPosition);
            //放入新的資料
            favoriteList.add(newPosition, newTarget);
            // Remove-then-insert at newPosition matches what notifyItemMoved tells RecyclerView,
            // e.g. moving index 4 to 2 shifts the former items 2 and 3 down by one.
            notifyItemMoved(oldPosition, newPosition);
        }
        // Called on both branches, so the drag owner is told the drag ended even when the move was
        // refused.
        dragStartListener.onStopDrag(newPosition);
    }

    @Override
    public void onViewSwiped(int position) {
        //當使用者執行滑到左邊或右邊執行的操作
    }

    /**
     * 取得調整後順序的資料
     * @return 資料
     */
    public ArrayList<BusFavoriteListVo> getEditedItemList(){
        // Returns the adapter's own list field, with every accepted move already applied.
        return favoriteList;
    }

    /**
     * 判斷同一群組中有無重復的資料
     * @param draggedPosition 被拖曳的位置
     * @param newPosition 拖曳到的位置
     * @param target 被拖曳的物件
     * @return true - 有重復
     *         false - 沒有重復
     */
    private boolean checkDuplicatedItemInGroup(int draggedPosition, int newPosition, BusFavoriteListVo target){

        int targetGroupId = -1;
        boolean isFindInSameGroup = false;

        //取得拖曳到的位置，順推上去是屬於哪個群組
        List<BusFavoriteListVo> tempList = new ArrayList<>(favoriteList);
        //執行拖曳、放下的位置調整，只有在臨時資料中排序調整，不會更動到真實資料
        tempList.remove(draggedPosition);
        tempList.add(newPosition, target);
        //找出上方最近一個群組
        for (int i = newPosition; i >= 0; i --){
            if (tempList.get(i).getType() == TITLE_TYPE){
                targetGroupId = tempList.get(i).getId();
                break;
            }
        }

        // Scans the real list section by section: each title row turns the flag on only for the
        // target group, so the route rows after it are judged as inside that group.
        for (BusFavoriteListVo item : favoriteList){

            //標記目前是否位於目標群組內
            if (item.getType() == TITLE_TYPE){
                isFindInSameGroup = item.getId() == targetGroupId;
            }

            if (isFindInSameGroup && item.getType() == ITEM_TYPE && item.getRouteId().equals(target.getRouteId())){
                // Rows sharing the dragged item's groupId, the item itself included, are not
                // counted; in the example, if A has B's routeId but a different groupId, the move
                // is a duplicate.
                if (item.getGroupId() != target.getGroupId()){
                    return true;
                }
            }
        }

        return false;
    }
}
