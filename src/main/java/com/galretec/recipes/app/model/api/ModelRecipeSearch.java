/*
 * Holds a recipe title id and its description; field-for-field identical to ModelRecipeMaster yet
 * a separate type, so one cannot be assigned to the other.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelRecipeSearch implements Serializable {


    private int RecipeTitleId;
    private String RecipeTitleDescription;

    public int getRecipeTitleId() {
        return RecipeTitleId;
    }

    public String getRecipeTitleDescription() {
        return RecipeTitleDescription;
    }
}
