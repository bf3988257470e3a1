/*
 * Serializable read-only pair of a long id and the text of one step.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelHowTo implements Serializable {

    private long HowToId;
    private String HowToDescription;

    public long getHowToId() {
        return HowToId;
    }

    public String getHowToDescription() {
        return HowToDescription;
    }
}
