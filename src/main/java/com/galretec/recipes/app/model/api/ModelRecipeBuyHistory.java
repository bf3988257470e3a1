/*
 * Holds one recipe purchase entry: transaction and recipe ids, language, title and purchase date,
 * read-only through getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

public class ModelRecipeBuyHistory implements Serializable {
    private int TranId;
    private int RecipeId;
    private String Language;
    private String Title;
    private Date PurchasedDate;

    public String getLanguage() {
        return Language;
    }

    public int getTranId() {
        return TranId;
    }

    public int getRecipeId() {
        return RecipeId;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getPurchasedDate() {
        return PurchasedDate;
    }
}
