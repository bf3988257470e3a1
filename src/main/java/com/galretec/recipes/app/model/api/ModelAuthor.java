package com.galretec.recipes.app.model.api;

import java.io.Serializable;

/**
 * Author as listed and searched; the fields are named as the JSON keys, for Gson.
 */
public class ModelAuthor implements Serializable {

    private int Id;
    private String Name;
    private String ImageUri;
    private String BioUri;
    private int BookCount;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImageUri() {
        return ImageUri;
    }

    public String getBioUri() {
        return BioUri;
    }

    public int getBookCount() {
        return BookCount;
    }
}
