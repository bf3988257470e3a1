/*
 * Serializable holder pairing a released-device entry with a sync result object. Both are exposed
 * only through getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelDeviceReleased implements Serializable {

    private ModelSyncUserDeviceReleased SyncUserDeviceReleased;
    private ModelSycnResult SycnResult;

    public ModelSyncUserDeviceReleased getSyncUserDeviceReleased() {
        return SyncUserDeviceReleased;
    }

    public ModelSycnResult getSycnResult() {
        return SycnResult;
    }
}
