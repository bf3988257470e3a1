/*
 * Pairs a long seasoning id with its description, and instances appear as elements of
 * ModelRecipeDetail's Seasoning array.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelSeasoning implements Serializable {
    private long SeasoningId;
    private String SeasoningDescription;

    public long getSeasoningId() {
        return SeasoningId;
    }

    public String getSeasoningDescription() {
        return SeasoningDescription;
    }
}
