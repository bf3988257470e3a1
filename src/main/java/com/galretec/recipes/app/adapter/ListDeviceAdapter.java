/*
 * Lists active devices in a RecyclerView, one row per ModelSyncUserDeviceListActiv with its name,
 * last modified time and a logout button. Callers fill the live list from getListDevice and notify
 * the adapter, and binding sets the texts and wires the button to releaseDevice. A successful
 * release shows a confirmation and asks the hosting WalkthroughSecondActivity to run loginDevice,
 * so the adapter must be created with that activity as its context.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.WalkthroughSecondActivity;
import com.galretec.recipes.app.model.api.ModelSyncUserDeviceListActiv;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiReleaseDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListDeviceAdapter extends RecyclerView.Adapter<ListDeviceAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ModelSyncUserDeviceListActiv> data;
    private SimpleDateFormat sdf ;

    private AdapterView.OnItemClickListener onItemClickListener;
    private View view;

    public ListDeviceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        // Full weekday, full month name, day, year and 12-hour time with an AM/PM marker in the
        // default locale, shared by every row.
        sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm aa");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Get data list device
     *
     */
    public ArrayList<ModelSyncUserDeviceListActiv> getListDevice() {
        return this.data;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_sync_time;
        TextView txt_device_name;
        Button logout_device;
        String date;
        /**
         * Updated on each bind, so a tap reports the item currently shown in this recycled holder.
         */
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txt_device_name = (TextView) itemView.findViewById(R.id.txt_device_name);
            txt_sync_time = (TextView) itemView.findViewById(R.id.txt_sync_time);
            logout_device = (Button) itemView.findViewById(R.id.logout_device);

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The AdapterView argument is always null and the id is 0, so listeners can use
                // only the view and the position.
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(IsTabletUtil.isTablet(context)){
            // Inflating against the parent without attaching lets the row take its layout
            // parameters from the RecyclerView, which then adds the row itself.
            view = layoutInflater.inflate(R.layout.item_list_device_active_tablet, parent, false);
        }else{
            view = layoutInflater.inflate(R.layout.item_list_device_active, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ModelSyncUserDeviceListActiv deviceListActiv = data.get(position);
        holder.position = position;

        holder.date = sdf.format(deviceListActiv.getModifieddate());

        holder.txt_device_name.setText(deviceListActiv.getDeviceName());
        holder.txt_sync_time.setText((holder.date+"\n(Western Indonesia Time) Indonesia"));

        // Reset on every bind, so a recycled button releases the device now shown, held through
        // the final local.
        holder.logout_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDevice(deviceListActiv.getEmail(), deviceListActiv.getUserDeviceTransactionId(), deviceListActiv.getDeviceName());
            }
        });
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * devieId receives the row's user-device transaction id, not its device id.
     */
    private void releaseDevice(String email, String devieId, final String deviceName) {
        ApiReleaseDevice apiReleaseDevice = new ApiReleaseDevice(context, email, devieId) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                // Only a successful reply is inspected; when the request fails, no message is
                // shown.
                if(success){
                    if (this.deviceSync.getSyncUserDeviceReleased().isReleased()){
                        Toast.makeText(context, deviceName+" Released",Toast.LENGTH_SHORT).show();
                        ((WalkthroughSecondActivity)context).loginDevice();
                    }else{
                        Toast.makeText(context, "Failed Release Device",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        apiReleaseDevice.executeAjax();
    }
}
