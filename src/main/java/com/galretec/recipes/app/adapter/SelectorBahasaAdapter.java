/*
 * Binds ModelBahasa items to flag-and-name rows and turns row taps into
 * AdapterView.OnItemClickListener calls; onBindViewHolder stores each row's index in its holder,
 * and the holder's onClick reports that index.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.model.local.ModelBahasa;

import java.util.ArrayList;
import java.util.List;

/**
 * Language rows (flag and name) for SelectorBahasaDialog. The list starts empty; the caller fills
 * it through getBahasa() and notifies the adapter itself.
 */
public class SelectorBahasaAdapter extends RecyclerView.Adapter<SelectorBahasaAdapter.MyViewHolder> {

    /**
     * Final and returned as is by getBahasa(), so callers add to this very list and must then call
     * a notify method themselves.
     */
    private final List<ModelBahasa> listBahasa = new ArrayList<>();

    private Context context;

    /**
     * Optional; until it is set, taps on rows do nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public SelectorBahasaAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<ModelBahasa> getBahasa() {
        return listBahasa;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgFlag;
        TextView txtLanguage;
        /**
         * Rewritten on every bind, since RecyclerView reuses a holder for other rows.
         */
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imgFlag = (ImageView) itemView.findViewById(R.id.img_flag);
            txtLanguage = (TextView) itemView.findViewById(R.id.txt_language);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The adapter is not an AdapterView, so parent is null and id is always 0; only
                // the position and the tapped row view carry information.
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_selector_bahasa, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelBahasa bahasa = listBahasa.get(position);
        // Kept for onClick, which reports the index into getBahasa().
        holder.position = position;
        holder.imgFlag.setImageResource(bahasa.getFlag());
        holder.txtLanguage.setText(bahasa.getLanguage());
    }

    @Override
    public int getItemCount() {
        return listBahasa.size();
    }
}
