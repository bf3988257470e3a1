/*
 * Decides whether the device counts as a tablet from the screen-size bucket in the current
 * resource configuration. It looks only at the size bits, not at density or pixel counts.
 */
package com.galretec.recipes.app.util;

import android.content.Context;
import android.content.res.Configuration;

public class IsTabletUtil {
    public static boolean isTablet(Context context) {
        // Large or xlarge counts as a tablet; small and normal do not.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // The mask keeps only the size bits of screenLayout, so other flags in that field do not
        // affect the comparison.
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
