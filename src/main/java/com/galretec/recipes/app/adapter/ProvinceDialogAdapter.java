/*
 * Shows a list of provinces in a RecyclerView, each row with a name and a checkbox tied to the
 * item's temporary selection flag. The constructor gives each item its list index, so a row's
 * holder can ask the adapter to redraw exactly that row. Tapping the name flips the flag and
 * rebinds the row, while a user press on the checkbox writes the flag directly. Every checkbox
 * change, including those caused by rebinding, is also passed to the optional listener given at
 * construction.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.model.local.ModelProvinceLocal;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

public class ProvinceDialogAdapter extends RecyclerView.Adapter<ProvinceDialogAdapter.MyViewHolder> {
    /**
     * Held by reference, so flag changes made here are visible to the caller through its own list
     * or through getListProvince.
     */
    private final ArrayList<ModelProvinceLocal> listProvince;
    private ModelProvinceLocal province;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public ProvinceDialogAdapter(ArrayList<ModelProvinceLocal> kategories,CompoundButton.OnCheckedChangeListener onCheckChange) {
        listProvince = kategories;
        onCheckedChangeListener=onCheckChange;
        // Only a starting value; onBindViewHolder overwrites it with the last item bound.
        province = new ModelProvinceLocal();
        // The stored position must equal the list index because notifyItemChanged uses it; e.g.
        // the third item gets position 2. Only items present at construction are numbered here.
        for (int i = 0; i < listProvince.size(); i++) {
            listProvince.get(i).setPosition(i);
        }

    }

    public ArrayList<ModelProvinceLocal> getListProvince() {
        return listProvince;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        view = layoutInflater.inflate(R.layout.item_province_dialog, null);

        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        province = listProvince.get(position);

        // Set before setChecked below, because setChecked can fire onCheckedChanged, and that
        // callback must see this row's item rather than the previous one.
        holder.provinceLocal = province;
        holder.name.setText(province.getDescription());
        AppUtility.logD("adapter", "on bind " + province.isTempSelected());

        // On a recycled row this fires onCheckedChanged with isPressed false, so only the outer
        // listener hears it and the model is not written back.
        holder.checkBox.setChecked(province.isTempSelected());
    }

    @Override
    public int getItemCount() {
        return listProvince.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        TextView name;
        CheckBox checkBox;
        ModelProvinceLocal provinceLocal;


        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_province);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(this);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new flag is the opposite of what the checkbox currently shows, and
                    // rebinding the row then makes setChecked display it.
                    if (checkBox.isChecked()) {
                        provinceLocal.setTempSelected(false);
                        ProvinceDialogAdapter.this.notifyItemChanged(provinceLocal.getPosition());
                    } else {
                        provinceLocal.setTempSelected(true);
                        ProvinceDialogAdapter.this.notifyItemChanged(provinceLocal.getPosition());
                    }
                }
            });

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed separates a user touch from setChecked during binding, so only real taps
            // change the item's flag.
            if (buttonView.isPressed()) {
                provinceLocal.setTempSelected(isChecked);
                if (provinceLocal.isTempSelected() != isChecked) {
                    ProvinceDialogAdapter.this.notifyItemChanged(provinceLocal.getPosition());
                }

            }
            if (onCheckedChangeListener != null)
                onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);

        }
    }

}
