/*
 * Defines one public String constant, SKU, readable without an instance.
 */
package com.galretec.recipes.app.iap.item;

public class Item {
    public static final String SKU = "com.galretec.bookrecipes.recipe.1900072";
}
