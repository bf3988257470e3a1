/*
 * Defines one public String constant that other classes read by class name.
 */
package com.galretec.recipes.app.iap.util;

public class AppProperties {
    public final static String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
