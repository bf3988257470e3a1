/*
 * Lists the user's active devices in an ArrayAdapter-backed list, showing each device's name, its
 * last modified time and a logout button. getView reuses or inflates a tablet or phone row, fills
 * it from the item at that position and hides the button for the device running the app. Pressing
 * another device's button calls releaseDevice, which sends the release request through
 * ApiReleaseDevice. When the server reports the device released, the app restarts at MainActivity
 * and this activity closes.
 */
package com.galretec.recipes.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.model.api.ModelSyncUserDeviceListActiv;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiReleaseDevice;

import java.text.SimpleDateFormat;

public class DeviceActiveAdapter extends ArrayAdapter<ModelSyncUserDeviceListActiv> {

    private Activity activity;
    private SimpleDateFormat sdf;

    public DeviceActiveAdapter(Activity context, int resource) {
        super(context, resource);
        this.activity = context;
        // Full weekday, full month name, two-digit day, year and 12-hour time with an AM/PM
        // marker, in the default locale; getView appends the fixed time-zone label to this text.
        sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm aa");

    }

    static class ViewHolder {
        TextView txt_sync_time;
        TextView txt_device_name;
        Button logout_device;
        String date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModelSyncUserDeviceListActiv activeDevice = getItem(position);
        ViewHolder holder = new ViewHolder();

        // Inflates only when the list offers no recycled row; the views are looked up again on
        // every call either way.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(IsTabletUtil.isTablet(activity)){
                convertView = layoutInflater.inflate(R.layout.item_device_active_tablet, null);
            }else{
                convertView = layoutInflater.inflate(R.layout.item_device_active, null);
            }
        }

        holder.logout_device = (Button) convertView.findViewById(R.id.logout_device);
        holder.txt_device_name = (TextView) convertView.findViewById(R.id.txt_device_name);
        holder.txt_sync_time = (TextView) convertView.findViewById(R.id.txt_sync_time);

        holder.date = sdf.format(activeDevice.getModifieddate());
        holder.txt_device_name.setText(activeDevice.getDeviceName());
        holder.txt_sync_time.setText((holder.date+"\n(Western Indonesia Time) Indonesia"));

        // The current device cannot log itself out
        if(GlobalVariable.getDeviceId(activity).equals(activeDevice.getDeviceId())){
            // INVISIBLE rather than GONE keeps the button's space, so rows line up; both branches
            // are needed because a recycled row may carry the other state.
            holder.logout_device.setVisibility(View.INVISIBLE);
        }else{
            holder.logout_device.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every call, so a reused row's button releases the device now
        // shown, captured through the final activeDevice.
        holder.logout_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDevice(activeDevice.getEmail(), activeDevice.getUserDeviceTransactionId(), activeDevice.getDeviceName());
            }
        });
        return convertView;
    }

    private void releaseDevice(String email, String devieId, final String deviceName) {
        ApiReleaseDevice apiReleaseDevice = new ApiReleaseDevice(activity, email, devieId) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                // A failed request (success false) shows nothing; only a successful reply is
                // checked for whether the release actually happened.
                if(success){
                    if (this.deviceSync.getSyncUserDeviceReleased().isReleased()){
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
                        activity.finish();
                        Toast.makeText(activity, deviceName+" Released",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(activity, "Failed Release Device",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        apiReleaseDevice.executeAjax();
    }

}
