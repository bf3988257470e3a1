/*
 * Holds one search hit: index, language id and description, recipe id, pay/free marker, title,
 * short description and image URI, read-only via getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelSearchResult implements Serializable {
    private int SearchIndex;
    private int LanguageId;
    private String LanguageDescription;
    /**
     * Carries no nested arrays, unlike ModelRecipeDetail, and its ints read 0 when absent.
     */
    private int RecipeId;
    private String PayOrFree;
    private String RecipeTitleDescription;
    private String DescriptionShort;
    private String ImageUri;

    public int getSearchIndex() {
        return SearchIndex;
    }

    public int getLanguageId() {
        return LanguageId;
    }

    public String getLanguageDescription() {
        return LanguageDescription;
    }

    public int getRecipeId() {
        return RecipeId;
    }

    public String getPayOrFree() {
        return PayOrFree;
    }

    public String getRecipeTitleDescription() {
        return RecipeTitleDescription;
    }

    public String getDescriptionShort() {
        return DescriptionShort;
    }

    public String getImageUri() {
        return ImageUri;
    }
}
