/*
 * Shows restaurant locations in a RecyclerView, with one row for each ModelResto in listResto.
 * Callers fill that list through getListResto and then notify the adapter. For each row the
 * adapter inflates a tablet or phone layout and writes the name and a multi-line info block. Row
 * taps are forwarded to an AdapterView.OnItemClickListener together with the bound position.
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
import com.galretec.recipes.app.model.api.ModelResto;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.MyViewHolder> {

    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private Point screenSize;
    /**
     * Backing list, returned by reference from getListResto; edits made through it show only after
     * the caller notifies the adapter.
     */
    private final ArrayList<ModelResto> listResto = new ArrayList<>();
    private View view;

    public RestaurantAdapter(Context contex) {
        context = contex;
        screenSize = AppUtility.getScreenSize(context);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        TextView info;
        /**
         * Copied in by onBindViewHolder so the click handler can report which row was tapped.
         */
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txt_item_restoran_name);
            info = (TextView) itemView.findViewById(R.id.txt_item_info);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null) {
                // The parent argument is null and the id is 0, so listeners can rely only on the
                // view and the position.
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<ModelResto> getListResto() {
        return listResto;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is picked by IsTabletUtil; both layouts need txt_item_restoran_name and
        // txt_item_info, because the holder looks those ids up.
        if (IsTabletUtil.isTablet(context)){
            view = layoutInflater.inflate(R.layout.item_restaurant_location_tablet, null);
        }else {
            view = layoutInflater.inflate(R.layout.item_restaurant_location, null);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelResto resto = listResto.get(position);
        holder.position = position;
        holder.name.setText(resto.getRestoName());
        // The hint line is added only when the hint is non-null, so the info block has four lines
        // (address, hint, province, phone) or three without the hint.
        if (resto.getRestoAddressHint() != null) {
            holder.info.setText(resto.getRestoAddress() + "\n" + resto.getRestoAddressHint() + "\n" + resto.getRestoProvince() + "\n" + resto.getRestoPhone());
        } else {
            holder.info.setText(resto.getRestoAddress() + "\n" + resto.getRestoProvince() + "\n" + resto.getRestoPhone());
        }
    }

    @Override
    public int getItemCount() {
        return listResto.size();
    }
}
