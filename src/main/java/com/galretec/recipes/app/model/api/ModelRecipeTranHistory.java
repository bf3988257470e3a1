/*
 * Holds one recipe transaction entry: id, recipe id, title and purchase date. TranId is a long
 * here, wider than the int TranId of ModelRecipeBuyHistory.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

public class ModelRecipeTranHistory implements Serializable {

    private long TranId;
    private int RecipeId;
    private String Title;
    private Date PurchasedDate;

    public long getTranId() {
        return TranId;
    }

    public int getRecipeId() {
        return RecipeId;
    }

    public String getTitle() {
        return Title;
    }

    public Date getPurchasedDate() {
        return PurchasedDate;
    }
}
