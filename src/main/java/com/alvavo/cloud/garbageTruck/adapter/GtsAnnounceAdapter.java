/*
 * Shows a list of announcements, each row giving the announcement's content and its release date
 * inserted into a string resource. The adapter holds the caller's list itself rather than a copy
 * of it, so later changes to that list appear only after the caller notifies the adapter.
 */
package com.alvavo.cloud.garbageTruck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.garbageTruck.model.GtsAnnounce;

import java.util.ArrayList;

public class GtsAnnounceAdapter extends RecyclerView.Adapter<GtsAnnounceAdapter.ViewHolder> {
    ArrayList<GtsAnnounce> gtsList;
    Activity ac;

    public GtsAnnounceAdapter(Activity ac, ArrayList<GtsAnnounce> gtsList) {
        this.ac = ac;
        this.gtsList = gtsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ac).inflate(R.layout.adapter_gts_announce_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GtsAnnounce gts = gtsList.get(position);
        holder.content.setText(gts.getAnnounceContent());
        // The date is placed into the announce_release_time format string; the format must contain
        // exactly one placeholder for it.
        holder.date.setText(String.format(ac.getString(R.string.announce_release_time), gts.getAnnounceDate()));
    }

    @Override
    public int getItemCount() {
        return gtsList.size();
    }

    /**
     * Each position returns its own view type, so a holder is reused only for a row at the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, date;

        public ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }
}
