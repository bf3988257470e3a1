// Stand-in for the radyalabs utility library, which can't be had here: only the helpers the app calls.
package com.radyalabs.irfan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class AppUtility {

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Shows a loading dialog and returns it. A dialog that is already showing is returned as it is.
     */
    public static ProgressDialog showLoading(ProgressDialog current, Context ctx) {
        if (current != null && current.isShowing()) {
            return current;
        }
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage("Loading...");
        dialog.show();
        return dialog;
    }

    /** Display size in pixels. */
    public static Point getScreenSize(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpToPx(int dp, Context ctx) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }
}
