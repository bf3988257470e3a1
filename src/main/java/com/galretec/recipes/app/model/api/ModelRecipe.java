/*
 * Describes one recipe: identifiers, title, language, book, author, province, short description,
 * image, pay/free and purchase markers, and an in-app identifier. Every field is private and only
 * readable through its getter, since no setter exists.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelRecipe implements Serializable {
    /**
     * RecipeIndex and Id are separate ints with no link between them in this class, and both read
     * 0 when absent.
     */
    private int RecipeIndex;
    private int Id;
    private String RecipeTitle;
    private String Language;
    private String BookTitle;
    private String PayOrFree;
    private String DescriptionShort;
    private String PurchasedBy;
    private String ProvinceName;
    private String Author;
    private String ImageUri;
    /**
     * PayOrFree, Purchased and SnackBar are plain Strings with no allowed values enforced here, so
     * callers must compare text rather than read booleans.
     */
    private String Purchased;
    private String SnackBar;
    private String InAppId4Recipe;

    public int getRecipeIndex() {
        return RecipeIndex;
    }

    public int getId() {
        return Id;
    }

    public String getRecipeTitle() {
        return RecipeTitle;
    }

    public String getLanguage() {
        return Language;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public String getAuthor() {
        return Author;
    }

    public String getPayOrFree() {
        return PayOrFree;
    }

    public String getDescriptionShort() {
        return DescriptionShort;
    }

    public String getImageUri() {
        return ImageUri;
    }

    public String getPurchased() { return Purchased; }

    public String getPurchasedBy() {
        return PurchasedBy;
    }

    public String getSnackBar() {
        return SnackBar;
    }

    public String getInAppId4Recipe() {
        return InAppId4Recipe;
    }
}
