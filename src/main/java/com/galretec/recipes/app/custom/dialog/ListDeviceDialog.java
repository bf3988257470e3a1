/*
 * Shows a read-only list of a user's synced devices in a dialog with no title and a transparent
 * background. onCreateView reads a ModelDeviceSync from the fragment arguments and copies its
 * device array into data. It then inflates a tablet or phone layout, and loadData pushes data into
 * the adapter before the RecyclerView gets its layout manager and adapter.
 */
package com.galretec.recipes.app.custom.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.ListDeviceAdapter;
import com.galretec.recipes.app.model.api.ModelDeviceSync;
import com.galretec.recipes.app.model.api.ModelSyncUserDeviceListActiv;
import com.galretec.recipes.app.util.IsTabletUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ListDeviceDialog extends DialogFragment {
    private RecyclerView listDevice;
    private ListDeviceAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private View view;
    private ModelDeviceSync deviceSync;
    ArrayList<ModelSyncUserDeviceListActiv> data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both window calls sit in onCreateView, which runs before the dialog's content view is
        // set, as requestFeature requires; the transparent background lets the layout's own shape
        // show through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The caller must supply arguments holding a ModelDeviceSync under the key "object", with
        // a non-null device array; otherwise these two lines throw.
        deviceSync = (ModelDeviceSync) getArguments().getSerializable("object");
        data = new ArrayList<>(Arrays.asList(deviceSync.getSyncUserDeviceListActiv()));
        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.dialog_list_device_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_list_device, container, false);
        }
        listDevice = (RecyclerView) view.findViewById(R.id.list_device);
        adapter = new ListDeviceAdapter(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        loadData();
        listDevice.setLayoutManager(linearLayoutManager);
        listDevice.setAdapter(adapter);
        return view;
    }

    private void loadData() {
        // Fills the adapter's own list before setAdapter is called, so the first layout pass
        // already sees every device in data.
        adapter.getListDevice().addAll(data);
        adapter.notifyDataSetChanged();
    }
}
