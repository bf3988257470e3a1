/*
 * Holds a device permission answer: an allow flag plus the Active and Max ints. Nothing here
 * checks Active against Max.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelSyncUserPermission implements Serializable {
    private boolean AllowThisDevice;
    private int Active;
    private int Max;

    public boolean isAllowThisDevice() {
        return AllowThisDevice;
    }

    public int getActive() {
        return Active;
    }

    public int getMax() {
        return Max;
    }
}
