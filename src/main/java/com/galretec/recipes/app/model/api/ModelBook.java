/*
 * Serializable read-only record for one book in a list. It holds its index, id, language, title,
 * author, text, image address, purchase state and an in-app id. ModelBookDetail repeats these
 * fields and adds a recipe array.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelBook implements Serializable {

    private int BookIndex;
    private int Id;
    private String Language;
    private String Title;
    /**
     * PayOrFree is kept as a plain String. This class gives it no fixed set of allowed values.
     */
    private String PayOrFree;
    private String About;
    private String ImageUri;
    private String Author;
    /**
     * Purchased and PurchasedBy are Strings as well, not booleans, so any check on them is a text
     * comparison.
     */
    private String Purchased;
    private String PurchasedBy;
    private String InAppId4Book;

    public int getBookIndex() {
        return BookIndex;
    }

    public int getId() {
        return Id;
    }

    public String getLanguage() {
        return Language;
    }

    public String getTitle() {
        return Title;
    }

    public String getPayOrFree() {
        return PayOrFree;
    }

    public String getAbout() {
        return About;
    }

    public String getImageUri() {
        return ImageUri;
    }

    public String getAuthor() {
        return Author;
    }

    public String getPurchased() {
        return Purchased;
    }

    public String getPurchasedBy() {
        return PurchasedBy;
    }

    public String getInAppId4Book() {
        return InAppId4Book;
    }
}
