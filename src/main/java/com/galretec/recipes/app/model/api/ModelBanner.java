/*
 * Serializable pair of a banner id and its image address, both read-only.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelBanner implements Serializable {

    private int Id;
    private String ImageUri;

    public int getId() {
        return Id;
    }

    public String getImageUri() {
        return ImageUri;
    }
}
