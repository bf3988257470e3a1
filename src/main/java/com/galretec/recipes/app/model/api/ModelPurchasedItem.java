/*
 * Serializable read-only record of a user's purchases: id, email, and arrays of bought books and
 * bought recipes.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelPurchasedItem implements Serializable {

    private int Id;
    private String Email;
    private ModelBookBuyHistory[] BookBuyHistory;
    private ModelRecipeBuyHistory[] RecipeBuyHistory;

    /**
     * SimpleDateFormat patterns with time that differ only in the date separator, slash or dash.
     */
    public static final String DATE_FORMAT_1 = "yyyy/MM/dd HH:mm:ss";
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";

    public int getId() {
        return Id;
    }

    public String getEmail() {
        return Email;
    }

    public ModelBookBuyHistory[] getBookBuyHistory() {
        return BookBuyHistory;
    }

    public ModelRecipeBuyHistory[] getRecipeBuyHistory() {
        return RecipeBuyHistory;
    }

}
