package com.galretec.recipes.app.model.local;

/**
 * One row of the recipelocal table: a favourite recipe's id and its recipe-detail JSON as
 * received.
 */
public class ModelRecipeLocal {

    private int id;
    private String json;

    public int getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
