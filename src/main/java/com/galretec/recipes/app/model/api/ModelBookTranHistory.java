/*
 * Serializable read-only record of one book transaction: id, book id, title and purchase date.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

public class ModelBookTranHistory implements Serializable {

    /**
     * A long here, while ModelBookBuyHistory stores TranId as an int.
     */
    private long TranId;
    private int BookId;
    private String BookTitle;
    private Date PurchasedDate;

    public long getTranId() {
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
