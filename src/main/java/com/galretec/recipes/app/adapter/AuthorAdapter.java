/*
 * Shows authors from the list returned by getListAuthor as RecyclerView rows. Each bind sizes the
 * row's image container to a 4:3 box from the stored screen width, shows a placeholder, and sets
 * the name and "N Books" text. It then downloads the author image. A timestamp stored in the
 * holder at bind time lets the download callback check whether the holder has since been rebound;
 * a stale bitmap is recycled instead of shown. Row taps go to the registered OnItemClickListener
 * with the position saved at bind.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.model.api.ModelAuthor;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.MyViewHolder> {
    /**
     * Callers fill this list directly through getListAuthor. The adapter never notifies itself, so
     * callers must call the RecyclerView notify methods after changing it.
     */
    private final ArrayList<ModelAuthor> listAuthor = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Holds only the most recently inflated row; it serves as a local in onCreateViewHolder.
     */
    private View view;
    private Context context;

    private Point screenSize;

    public AuthorAdapter(Context context) {
        this.context = context;
        screenSize = AppUtility.getScreenSize(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<ModelAuthor> getListAuthor(){
        return listAuthor;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (IsTabletUtil.isTablet(context)) {
            view = li.inflate(R.layout.item_author_tablet, null);
        } else {
            view = li.inflate(R.layout.item_author, null);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {

        final ModelAuthor modelAuthor = listAuthor.get(position);
        // Saved for onClick, so a tap reports the position from the last bind rather than a fresh
        // adapter position.
        myViewHolder.position = position;

        if (IsTabletUtil.isTablet(context)) {
            // Tablets subtract 4*36 = 144 pixels from the stored width. For a width of 1200: 1056,
            // ratioImg 264, height 792. Integer division floors, so a width of 1001 gives 250 and
            // a height of 750.
            int marginResize = 4*36;

            // This width is the one WalkthroughFirstActivity saved on first run, not a fresh
            // measurement.
            myViewHolder.screenWidth = GlobalVariable.getscreenWidth(context) - marginResize;
            int ratioImg = myViewHolder.screenWidth / 4;

            myViewHolder.heightResize = ratioImg * 3;
            myViewHolder.widthResize = myViewHolder.screenWidth;
            myViewHolder.layoutParams = myViewHolder.container_image.getLayoutParams();
            myViewHolder.layoutParams.width = myViewHolder.widthResize;
            myViewHolder.layoutParams.height = myViewHolder.heightResize;

        } else {
            myViewHolder.screenWidth = GlobalVariable.getscreenWidth(context);
            int ratioImg = myViewHolder.screenWidth / 4;

            myViewHolder.heightResize = ratioImg * 3;
            myViewHolder.widthResize = myViewHolder.screenWidth;
            myViewHolder.layoutParams = myViewHolder.container_image.getLayoutParams();
            myViewHolder.layoutParams.width = myViewHolder.widthResize;
            myViewHolder.layoutParams.height = myViewHolder.heightResize;

        }


        //set default image
        myViewHolder.imgBook.setImageResource(R.drawable.no_image);

        //recycle bitmap
        if(myViewHolder.bitmap != null){
            myViewHolder.bitmap.recycle();
            myViewHolder.bitmap = null;
        }


        myViewHolder.txtBookTitle.setText(modelAuthor.getName());
        myViewHolder.txtBookAuthor.setText(modelAuthor.getBookCount()+" Books");

        final long identity = System.currentTimeMillis();
        myViewHolder.identity = identity;
        // If the getter throws, imageURL keeps the value from this holder's previous bind.
        try {
            myViewHolder.imageURL = modelAuthor.getImageUri();
            AppUtility.logD("API", "RECIPE URL = " + myViewHolder.imageURL);
        } catch (Exception e) {
        }

        // With no URL there is no download, and the placeholder stays.
        if (myViewHolder.imageURL != null) {
            ImageDownloader imageDownloader = new ImageDownloader(myViewHolder.imageURL, context, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bitmap, int returnCode) {
                    if (bitmap != null) {
                        if (myViewHolder.identity == identity) {
                            myViewHolder.imgBook.setImageBitmap(bitmap);
                            myViewHolder.bitmap = bitmap;
                        } else {
                            bitmap.recycle();
                        }
                    }
                }
            });
            // The download is sized from the screen width read in the constructor, not the stored
            // width used for the layout above.
            imageDownloader.setSizeOption(screenSize.x, true);
            imageDownloader.execute();
        }

    }

    @Override
    public int getItemCount() {
        return listAuthor.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView txtBookTitle;
        TextView txtBookAuthor;
        ImageView imgBook;

        LinearLayout container_image;
        ViewGroup.LayoutParams layoutParams;

        Bitmap bitmap;
        long identity;
        int position;
        String imageURL;
        int screenWidth, widthResize, heightResize;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            txtBookTitle = (TextView) itemView.findViewById(R.id.txt_book_title);
            txtBookAuthor = (TextView) itemView.findViewById(R.id.txt_book_author);
            imgBook = (ImageView) itemView.findViewById(R.id.img_book);

            container_image = (LinearLayout) itemView.findViewById(R.id.container_image);
        }

        @Override
        public void onClick(View v) {
            if (AuthorAdapter.this.onItemClickListener != null) {
                // The listener receives a null parent and an id of 0; only the view and position
                // carry information.
                AuthorAdapter.this.onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }
}
