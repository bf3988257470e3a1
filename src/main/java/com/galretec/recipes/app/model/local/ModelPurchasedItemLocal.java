package com.galretec.recipes.app.model.local;

/**
 * One row of the purchaseditem table: a book or recipe id, its category ("book" or "recipe") and
 * whether the purchase was synced to the server ("yes") or not yet ("not").
 */
public class ModelPurchasedItemLocal {

    private int id;
    private String category;
    private String status;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
