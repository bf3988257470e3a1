/*
 * Static list of the offered languages, filled once when the class loads. It holds English with id
 * 1 and Indonesia with id 2, each paired with its flag drawable.
 */
package com.galretec.recipes.app.util;

import com.galretec.recipes.R;
import com.galretec.recipes.app.model.local.ModelBahasa;

import java.util.ArrayList;
import java.util.List;

public class DataLocal {
    public static List<ModelBahasa> bahasaList = new ArrayList<>();

    static {
        bahasaList.add(new ModelBahasa(R.drawable.england_flag, 1, "English"));
        bahasaList.add(new ModelBahasa(R.drawable.flag_in, 2, "Indonesia"));
    }
}
