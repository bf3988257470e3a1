/*
 * Mutable serializable holder for one recipe listing, covering book and recipe titles, province,
 * language, author, price marker, short description, image URI, purchase details and an in-app id.
 * Every member is a plain getter or setter. No field is parsed, checked or derived from another,
 * so each value is returned exactly as it was last set, and unset strings read as null.
 */
package com.galretec.recipes.app.model.local;

import java.io.Serializable;

public class ModelRecipeBox implements Serializable{

    private int Id;
    private String BookTitle;
    private String ProvinceName;
    private String Language;
    private String PayOrFree;
    /**
     * Kept as free text rather than a boolean or enum, so nothing here restricts which values it
     * may hold.
     */
    private String DescriptionShort;
    private String ImageUri;
    private String RecipeTitle;
    private String Author;
    /**
     * Stored as an unparsed string; this class never reads, validates or rebuilds its contents, so
     * it can drift out of step with the separate fields if only one side is updated.
     */
    private String Json;
    private String InAppId4Recipe;
    /**
     * Returns the raw text as set, or null if setJson was never called.
     */
    public String getJson() {
        return Json;
    }

    public String getInAppId4Recipe() {
        return InAppId4Recipe;
    }

    public void setInAppId4Recipe(String inAppId4Recipe) {
        InAppId4Recipe = inAppId4Recipe;
    }








    /**
     * Purchased and PurchasedBy are strings too, so checks on them must compare text; both are
     * null until their setters run.
     */
    private String Purchased;
    private String PurchasedBy;



    private String SnackBar;





    /**
     * Id is a primitive, so it reads 0 until setId is called; a 0 here cannot be told apart from a
     * real id of 0.
     */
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

    public String getPurchased() {
        return Purchased;
    }

    public String getPurchasedBy() {
        return PurchasedBy;
    }

    public String getSnackBar() {
        return SnackBar;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setRecipeTitle(String recipeTitle) {
        RecipeTitle = recipeTitle;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public void setPayOrFree(String payOrFree) {
        PayOrFree = payOrFree;
    }

    public void setDescriptionShort(String descriptionShort) {
        DescriptionShort = descriptionShort;
    }

    public void setImageUri(String imageUri) {
        ImageUri = imageUri;
    }

    public void setPurchased(String purchased) {
        Purchased = purchased;
    }

    public void setPurchasedBy(String purchasedBy) {
        PurchasedBy = purchasedBy;
    }

    public void setSnackBar(String snackBar) {
        SnackBar = snackBar;
    }

    public void setJson(String json) {
        Json = json;
    }
}
