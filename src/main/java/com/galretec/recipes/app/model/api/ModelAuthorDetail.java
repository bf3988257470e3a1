/*
 * Serializable holder for one author: id, name, about text, image and bio addresses, a book count
 * and an array of books. Fields are read-only through getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelAuthorDetail implements Serializable {

    private int Id;
    private String Name;
    private String About;
    private String ImageUri;
    private String BioUri;
    private int BookCount;
    /**
     * BookCount is a separate stored field and is not computed from this array's length.
     */
    private ModelBook[] Book;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getAbout() {
        return About;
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

    public ModelBook[] getBook() {
        return Book;
    }
}
