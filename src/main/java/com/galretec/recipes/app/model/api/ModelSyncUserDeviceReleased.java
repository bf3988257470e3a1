/*
 * Reports whether a device transaction, named by its id string, was released, and Released
 * defaults to false when unset.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelSyncUserDeviceReleased implements Serializable {
    private String UserDeviceTransactionId;
    private boolean Released;

    public boolean isReleased() {
        return Released;
    }

    public String getUserDeviceTransactionId() {
        return UserDeviceTransactionId;
    }

}
