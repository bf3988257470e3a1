/*
 * Serializable holder pairing an array of active-device entries with a sync result object. Both
 * are exposed only through getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelActiveDevice implements Serializable {

    private ModelSyncUserDeviceListActiv[] SyncUserDeviceListActiv;
    private ModelSycnResult SycnResult;

    public ModelSyncUserDeviceListActiv[] getSyncUserDeviceListActiv() {
        return SyncUserDeviceListActiv;
    }

    public ModelSycnResult getSycnResult() {
        return SycnResult;
    }



}
