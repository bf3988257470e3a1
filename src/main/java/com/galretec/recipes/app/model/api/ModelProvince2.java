/*
 * Serializable read-only pair of a province id and its description.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelProvince2 implements Serializable {

    private int Id;
    private String Description;

    public int getId() {
        return Id;
    }

    public String getDescription() {
        return Description;
    }
}
