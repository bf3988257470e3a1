/*
 * Serializable value for one selectable language. It holds a flag drawable resource id, a numeric
 * language id, a display name, and any extra strings passed in.
 */
package com.galretec.recipes.app.model.local;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelBahasa implements Serializable {
    private int flag;
    private String language;
    private List<String> bahasa = new ArrayList<>();
    private int languageId;

    public ModelBahasa(int flag, int id, String language, String... bahasa) {
        this.flag = flag;
        this.languageId = id;
        this.language = language;
        // The varargs are copied into the list, so passing no trailing strings leaves it empty;
        // DataLocal's entries are built that way.
        this.bahasa.addAll(Arrays.asList(bahasa));
    }

    public int getFlag() {
        return flag;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getLanguage() {
        return language;
    }
}
