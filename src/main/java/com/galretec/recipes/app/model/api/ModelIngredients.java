/*
 * Serializable read-only pair of a long id and the text of one ingredient line.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelIngredients implements Serializable {

    private long IngredientsId;
    private String IngredientsDescription;

    public long getIngredientsId() {
        return IngredientsId;
    }

    public String getIngredientsDescription() {
        return IngredientsDescription;
    }
}
