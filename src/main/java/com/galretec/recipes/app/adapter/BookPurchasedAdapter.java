/*
 * Shows a user's purchase history as a RecyclerView list, one row per ModelBookBuyHistory with the
 * book title and its purchase date. Callers fill the adapter through the live list returned by
 * getListBook and then notify the adapter. onCreateViewHolder picks a tablet or phone row layout,
 * onBindViewHolder fills the row and records its position, and a row tap forwards that position to
 * the listener set with setOnItemClickListener.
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
import com.galretec.recipes.app.model.api.ModelBookBuyHistory;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.radyalabs.irfan.util.AppUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BookPurchasedAdapter extends RecyclerView.Adapter<BookPurchasedAdapter.MyViewHolder> {

    /**
     * Backing list; it is final and getListBook hands it out as-is, so every change made there
     * must be followed by a notify call before the rows update.
     */
    private final ArrayList<ModelBookBuyHistory> listBook = new ArrayList<>();

    private Context context;
    private Point screenSize;
    private SimpleDateFormat sdf ;
    private View view;

    private AdapterView.OnItemClickListener onItemClickListener;

    public BookPurchasedAdapter(Context context) {
        this.context = context;
        screenSize = AppUtility.getScreenSize(context);
        // One formatter shared by all rows: two-digit day, full month name in the default locale
        // and four-digit year, joined by hyphens.
        sdf = new SimpleDateFormat("dd-MMMM-yyyy");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Get data list book
     *
     */
    public ArrayList<ModelBookBuyHistory> getListBook() {
        return this.listBook;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView info;
        /**
         * Set on each bind, so a recycled holder reports the item it currently shows rather than
         * the one it was created for.
         */
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            info = (TextView) itemView.findViewById(R.id.txt_date);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(IsTabletUtil.isTablet(context)){
            view = layoutInflater.inflate(R.layout.item_purchased_item_tablet, null);
        }else{
            view = layoutInflater.inflate(R.layout.item_purchased_item, null);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelBookBuyHistory book = listBook.get(position);
        holder.position = position;
        String datePurchased = sdf.format(book.getPurchasedDate());
        holder.name.setText(book.getBookTitle());
        holder.info.setText(datePurchased);

    }

    @Override
    public int getItemCount() {
        return listBook.size();
    }

}
