/*
 * Serializable read-only record for one book's detail view. It has every field of ModelBook plus
 * Recipe, the array of the book's recipes. The getters match ModelBook's, so code reading shared
 * fields works the same on either class.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelBookDetail implements Serializable {

    private int BookIndex;
    private int Id;
    private String Language;
    private String Title;
    private String PayOrFree;
    private String About;
    private String ImageUri;
    private String Author;
    /**
     * The recipes belonging to this book. It is null if it was never filled, and this class never
     * replaces it with an empty array.
     */
    private ModelRecipe[] Recipe;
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

    public ModelRecipe[] getRecipe() {
        return Recipe;
    }

    public String getInAppId4Book() {
        return InAppId4Book;
    }

    public String getPurchased() {
        return Purchased;
    }

    public String getPurchasedBy() {
        return PurchasedBy;
    }
}
