/*
 * Shows books from the list returned by getListBook as RecyclerView rows, each with a price label
 * and a share button. Binding sizes the image container to 4:3 from the stored screen width, sets
 * the label from the purchase and pay/free fields, fills the title and author, and downloads the
 * cover. A bind-time timestamp in the holder lets the download callback recycle bitmaps that
 * arrive after the holder was rebound. Row taps go to the registered OnItemClickListener. Share
 * taps open a ShareDialogFragment in the hosting FragmentActivity.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.custom.dialog.ShareDialogFragment;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.MyViewHolder> {
    /**
     * Callers fill this list directly through getListBook. The adapter never notifies itself, so
     * callers must call the RecyclerView notify methods after changing it.
     */
    private final ArrayList<ModelBook> listBook = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemClickListener;
    private View view;
    private Context context;

    private Point screenSize;

    public BookAdapter(Context context) {
        this.context = context;
        screenSize = AppUtility.getScreenSize(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<ModelBook> getListBook(){
        return listBook;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (IsTabletUtil.isTablet(context)) {
            view = li.inflate(R.layout.item_book_tablet, null);
        } else {
            view = li.inflate(R.layout.item_book, null);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {

        final ModelBook modelBook = listBook.get(position);
        // Saved for onClick; a tap reports the position from the last bind.
        myViewHolder.position = position;

        if (IsTabletUtil.isTablet(context)) {
            // Tablets subtract 144 pixels before the 4:3 split. For a width of 1200: 1056 wide,
            // 264*3 = 792 high. A phone width of 1080 gives 1080 by 810.
            int marginResize = 4*36;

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

        final long identiti = System.currentTimeMillis();
        myViewHolder.identity = identiti;
        // If a getter throws, status and purchasedStatus keep the values from this holder's
        // previous bind.
        try {
                myViewHolder.status = modelBook.getPayOrFree();
                myViewHolder.purchasedStatus = modelBook.getPurchased();
                AppUtility.logD("RECIPE ADAPTER", "Paramater = " + myViewHolder.purchasedStatus);
            } catch (Exception e) {
        }

        /*ini untuk bagian status purchase nya*/
        if(myViewHolder.purchasedStatus != null  && myViewHolder.identity == identiti){
            myViewHolder.txtBuy.setVisibility(View.VISIBLE);
            myViewHolder.txtBuy.setClickable(false);
            myViewHolder.txtBuy.setText("Purchased");
            myViewHolder.txtBuy.setBackground(null);
        }else {
            // status must be non-null on this path, since matches is called on it. matches needs
            // the whole string to equal "Pay", so "pay" or "Paid" fall through.
            if (myViewHolder.status.matches("Pay") && myViewHolder.identity == identiti) {
                if (myViewHolder.purchasedStatus == null && myViewHolder.identity == identiti) {
                    myViewHolder.txtBuy.setVisibility(View.VISIBLE);
                    // The price is a constant: the concatenation gives "USD 16.87" for every paid
                    // book, not a value from the model.
                    myViewHolder.txtBuy.setText("USD " + 16.87);
                    myViewHolder.txtBuy.setBackgroundResource(R.drawable.bg_buy);

                    myViewHolder.txtBuy.setPadding(
                            AppUtility.dpToPx(8, context),
                            AppUtility.dpToPx(2, context),
                            AppUtility.dpToPx(8, context),
                            AppUtility.dpToPx(2, context)
                    );
                }
            }
            // The free branch sets only the text and background. Visibility and padding carry over
            // from whatever the recycled holder showed before. A status other than "Pay" or "Free"
            // leaves the label unchanged.
            if (myViewHolder.status.matches("Free") && myViewHolder.identity == identiti) {
                myViewHolder.txtBuy.setText("Free");
                myViewHolder.txtBuy.setBackground(null);
            }
        }

        myViewHolder.txtBookTitle.setText(modelBook.getTitle());
        myViewHolder.txtBookAuthor.setText(modelBook.getAuthor());

        // This second timestamp replaces the first, and the image callback compares against it.
        final long identity = System.currentTimeMillis();
        myViewHolder.identity = identity;
        try {
            myViewHolder.imageURL = modelBook.getImageUri();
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
            // width used for the layout.
            imageDownloader.setSizeOption(screenSize.x, true);
            imageDownloader.execute();
        }
        //share listener
        myViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Html.fromHtml turns the book's about HTML into styled text, and String.valueOf
                // keeps only its plain characters.
                String textToShare = String.valueOf(Html.fromHtml(modelBook.getAbout()));
                String KompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                String title = modelBook.getTitle();
                ShareDialogFragment dialog = new ShareDialogFragment();
                dialog.setSubjectAndContent(title,textToShare,KompasRecipeURL);
                // The adapter must be built with a FragmentActivity context, otherwise this cast
                // throws when the share button is tapped.
                dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBook.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView txtBookTitle;
        TextView txtBookAuthor , txtBuy;
        ImageView imgBook;
        ImageView btnShare;


        LinearLayout container_image;
        ViewGroup.LayoutParams layoutParams;

        Bitmap bitmap;
        long identity;
        int position;
        String imageURL;
        int screenWidth, widthResize, heightResize;
        String status , purchasedStatus;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            txtBookTitle = (TextView) itemView.findViewById(R.id.txt_book_title);
            txtBookAuthor = (TextView) itemView.findViewById(R.id.txt_book_author);
            txtBuy = (TextView) itemView.findViewById(R.id.txt_book_price);
            imgBook = (ImageView) itemView.findViewById(R.id.img_book);

            btnShare = (ImageView) itemView.findViewById(R.id.btn_share);
            container_image = (LinearLayout) itemView.findViewById(R.id.container_image);
        }

        @Override
        public void onClick(View v) {
            if (BookAdapter.this.onItemClickListener != null) {
                // The listener receives a null parent and an id of 0; only the view and position
                // carry information.
                BookAdapter.this.onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }
}
