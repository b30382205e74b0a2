/*
 * Shows a list of GovRwdVo entries in a RecyclerView, each row with a title, a description and a
 * drawable icon looked up by name. Tapping a row starts CommonWebViewActivity with the row's title
 * and URL in a Bundle. The context saved while creating view holders is reused for both the icon
 * lookup and the activity launch, so onCreateViewHolder must run before any bind.
 */
package com.alvavo.cloud.govResources.govRwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;

import java.util.ArrayList;

public class GovRwdAdapter extends RecyclerView.Adapter<GovRwdAdapter.MyViewHolder> {
    private ArrayList<GovRwdVo> webDataList;
    /**
     * Set from the parent in onCreateViewHolder; null until the first holder is created.
     */
    private Context context;

    public GovRwdAdapter(ArrayList<GovRwdVo> webDataList) {
        this.webDataList = webDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gov_app, parent, false);
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.govAppTitleTV.setText(webDataList.get(position).title);
        holder.govAppContentTV.setText(webDataList.get(position).des);
        // Resolves the img string as a drawable resource name in this package; getIdentifier
        // returns 0 when no drawable has that name.
        int colorID = context.getResources().getIdentifier(webDataList.get(position).img, "drawable", context.getPackageName());
        holder.govAppIconIV.setImageResource(colorID);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Reads the holder's current adapter position at click time instead of the bound
                // position, so the tap opens the entry the row shows now.
                bundle.putString("linkName", webDataList.get(holder.getAdapterPosition()).title);
                bundle.putString("linkUrl", webDataList.get(holder.getAdapterPosition()).url);
                bundle.putInt("linkStatus", 1);
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtras((bundle));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return webDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so a holder is only reused for the same
        // position.
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView govAppTitleTV;
        private TextView govAppContentTV;
        private ImageView govAppIconIV;

        public MyViewHolder(View view) {
            super(view);
            govAppTitleTV = view.findViewById(R.id.gov_app_title_tv);
            govAppContentTV = view.findViewById(R.id.gov_app_content_tv);
            govAppIconIV = view.findViewById(R.id.gov_app_icon_iv);
        }
    }
}
