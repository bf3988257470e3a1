/*
 * Pairs a recipe title id with its description text, read-only, with the same two fields as
 * ModelRecipeSearch.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelRecipeMaster implements Serializable {
    private int RecipeTitleId;
    private String RecipeTitleDescription;

    public int getRecipeTitleId() {
        return RecipeTitleId;
    }

    public String getRecipeTitleDescription() {
        return RecipeTitleDescription;
    }
}
