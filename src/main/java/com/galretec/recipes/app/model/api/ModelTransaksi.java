/*
 * Holds one user's purchase history: id, email and arrays of book and recipe transaction entries.
 * Each array getter returns the internal array, or null when unset.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelTransaksi implements Serializable {
    private int Id;
    private String Email;
    private ModelBookTranHistory[] BookBuyHistory;
    private ModelRecipeTranHistory[] RecipeBuyHistory;
    /**
     * Static constants are not part of any instance's serialized state. They give slash- and
     * hyphen-separated year-month-day patterns.
     */
    public static final String DATE_FORMAT_1 = "yyyy/MM/dd";
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd";


    public int getId() {
        return Id;
    }

    public String getEmail() {
        return Email;
    }

    public ModelBookTranHistory[] getBookBuyHistory() {
        return BookBuyHistory;
    }

    public ModelRecipeTranHistory[] getRecipeBuyHistory() {
        return RecipeBuyHistory;
    }


}
