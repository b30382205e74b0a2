/*
 * Binds a list of GovAppData to rows showing a group heading, an icon loaded by Glide, an app name
 * and a description. Entries flagged head show their groupName above the row, starting a new
 * group. A tap hands the entry's Android package name and app name to AppUtil.goToAppOrDownload,
 * unless the package name is empty.
 */
package com.alvavo.cloud.govResources.govapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvavo.cloud.R;
import com.alvavo.cloud.govResources.AppUtil;
import com.alvavo.cloud.govResources.govapp.vo.GovAppData;

import java.util.List;

public class GovAppAdapter extends RecyclerView.Adapter<GovAppAdapter.MyViewHolder> {

    List<GovAppData> appDataList;

    public GovAppAdapter(List<GovAppData> appDataList) {
        this.appDataList = appDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gov_app, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only turns the heading on and never hides it. Because getItemViewType gives every
        // position its own view type, a holder is not reused across positions, so a heading shown
        // here stays with its own entry.
        if (appDataList.get(position).head) {
            holder.govAppGroupTitle.setVisibility(View.VISIBLE);
            holder.govAppGroupTitle.setText(appDataList.get(position).groupName);
        }
        // appImage is loaded asynchronously by Glide into the icon view.
        Glide.with(holder.govAppIconIV).load(appDataList.get(position).appImage).into(holder.govAppIconIV);
        holder.govAppTitleTV.setText(appDataList.get(position).appName);
        holder.govAppContentTV.setText(appDataList.get(position).descript);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with an empty androidPackageName ignore taps; the position is read at
                // click time through getAdapterPosition.
                if(!appDataList.get(holder.getAdapterPosition()).androidPackageName.equals("")){
                    AppUtil.goToAppOrDownload(holder.itemView.getContext(), appDataList.get(holder.getAdapterPosition()).androidPackageName, appDataList.get(holder.getAdapterPosition()).appName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView govAppGroupTitle;
        private TextView govAppTitleTV;
        private TextView govAppContentTV;
        private ImageView govAppIconIV;

        public MyViewHolder(View view) {
            super(view);
            govAppTitleTV = view.findViewById(R.id.gov_app_title_tv);
            govAppContentTV = view.findViewById(R.id.gov_app_content_tv);
            govAppGroupTitle = view.findViewById(R.id.gov_app_group_title);
            govAppIconIV = view.findViewById(R.id.gov_app_icon_iv);
        }
    }
}
