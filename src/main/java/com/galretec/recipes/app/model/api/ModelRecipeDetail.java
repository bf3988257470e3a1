/*
 * Holds the full detail of one recipe: most of ModelRecipe's fields (but no RecipeIndex), plus
 * long description, source, author and book ids. It also holds four arrays of nested seasoning,
 * ingredient, step and restaurant records. Everything is private and read through getters only.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelRecipeDetail implements Serializable {
    private int Id;
    private String RecipeTitle;
    private String Language;
    private String BookTitle;
    private String PayOrFree;
    private String DescriptionShort;
    private String DescriptionLong;
    private String Source;
    private String PurchasedBy;
    private String ProvinceName;
    private String Author;
    private String ImageUri;
    private String Purchased;
    private String SnackBar;

    /**
     * Each of the four arrays is null until filled, so callers iterating them must check for null
     * first.
     */
    private ModelSeasoning[] Seasoning;
    private ModelIngredients[] Ingredients;
    private ModelHowTo[] HowTo;
    private ModelResto[] Resto;

    private String InAppId4Recipe;
    /**
     * AuthorId and BookId read 0 when absent, which cannot be told apart from an id of 0.
     */
    private int AuthorId;
    private int BookId;

    public String getSnackBar() {
        return SnackBar;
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

    public String getDescriptionLong() {
        return DescriptionLong;
    }


    public String getSource() {
        return Source;
    }

    /**
     * Returns the internal array reference, so writing an element through it changes this object.
     */
    public ModelSeasoning[] getSeasoning() {
        return Seasoning;
    }

    public ModelIngredients[] getIngredients() {
        return Ingredients;
    }

    public ModelHowTo[] getHowTo() {
        return HowTo;
    }

    public ModelResto[] getResto() {
        return Resto;
    }

    public String getInAppId4Recipe() {
        return InAppId4Recipe;
    }

    public String getPurchased() {
        return Purchased;
    }

    public String getPurchasedBy() {
        return PurchasedBy;
    }

    public int getBookId() {
        return BookId;
    }

    public int getAuthorId() {
        return AuthorId;
    }
}
