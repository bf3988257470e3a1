/*
 * Shows push notification messages in a RecyclerView, one row per ModelPushNotifMessege with the
 * campaign name and the message's time of day. Callers fill the live list from getListPushNotif
 * and notify the adapter. onCreateViewHolder picks a tablet or phone row, and onBindViewHolder
 * fills it and stores the position that a row tap passes to the listener.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.model.api.ModelPushNotifMessege;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.radyalabs.irfan.util.AppUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Final and returned as-is by getListPushNotif, so callers change rows by editing this list
     * and then notifying the adapter.
     */
    private final ArrayList<ModelPushNotifMessege> listPushNotif = new ArrayList<>();

    private Context context;
    private Point screenSize;
    private SimpleDateFormat sdf ;
    private View view;

    private AdapterView.OnItemClickListener onItemClickListener;

    public NotificationAdapter(Context context) {
        this.context = context;
        screenSize = AppUtility.getScreenSize(context);
        // Hour on a 12-hour clock, minutes and AM/PM marker only, so the date part of the message
        // time is not shown.
        sdf = new SimpleDateFormat("hh:mm aa");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Get data list notification
     *
     */
    public ArrayList<ModelPushNotifMessege> getListPushNotif() {
        return this.listPushNotif;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_time;
        TextView txt_recipe;
        TextView txt_book;
        /**
         * Overwritten on each bind, so a recycled holder reports the position it currently
         * displays.
         */
        int position;
        long identity;
        String date;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txt_recipe = (TextView) itemView.findViewById(R.id.txt_recipe);
            txt_book = (TextView) itemView.findViewById(R.id.txt_book);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The parent argument is null and the id is 0; only the view and the position
                // carry information.
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(IsTabletUtil.isTablet(context)){
            view = layoutInflater.inflate(R.layout.item_notification_tablet, null);
        }else{
            view = layoutInflater.inflate(R.layout.item_notification, null);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelPushNotifMessege itemNotif = listPushNotif.get(position);
        holder.position = position;

        holder.identity = System.currentTimeMillis();

        // A null entry in the list is skipped, and its row's texts are not set.
        if(itemNotif!=null){
            holder.date = sdf.format(itemNotif.getMsg_modifieddate());
            holder.txt_recipe.setText(itemNotif.getCampaign_name());
            holder.txt_time.setText(holder.date);
        }

    }

    @Override
    public int getItemCount() {
        return listPushNotif.size();
    }
}
