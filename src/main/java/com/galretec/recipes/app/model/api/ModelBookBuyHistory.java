/*
 * Serializable read-only record of one bought book: transaction id, book id, language, title and
 * purchase date.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

public class ModelBookBuyHistory implements Serializable {

    private int TranId;
    private int BookId;
    private String Language;
    private String BookTitle;
    /**
     * java.util.Date is mutable, and the getter returns this stored object itself, so changes made
     * by a caller show up here.
     */
    private Date PurchasedDate;

    public String getLanguage() {
        return Language;
    }

    public int getTranId() {
        return TranId;
    }

    public int getBookId() {
        return BookId;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public Date getPurchasedDate() {
        return PurchasedDate;
    }
}
