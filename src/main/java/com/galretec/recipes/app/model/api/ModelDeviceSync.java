/*
 * Serializable holder for device sync data: this device's info, the user's permissions, an array
 * of active devices and a sync result object. There are no setters, so the fields are filled from
 * outside this class.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelDeviceSync implements Serializable {

    /**
     * Patterns in java.text.SimpleDateFormat syntax. They differ only in the date separator, slash
     * or dash, and both use 24-hour HH.
     */
    public static final String DATE_FORMAT_1 = "yyyy/MM/dd HH:mm:ss";
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";

    private ModelSyncUserThisDeviceInfo SyncUserThisDeviceInfo;
    private ModelSyncUserPermission SyncUserPermission;
    private ModelSyncUserDeviceListActiv[] SyncUserDeviceListActiv;
    private ModelSycnResult SycnResult;

    public ModelSyncUserPermission getSyncUserPermission() {
        return SyncUserPermission;
    }

    public ModelSyncUserThisDeviceInfo getSyncUserThisDeviceInfo() {
        return SyncUserThisDeviceInfo;
    }

    public ModelSyncUserDeviceListActiv[] getSyncUserDeviceListActiv() {
        return SyncUserDeviceListActiv;
    }

    public ModelSycnResult getSycnResult() {
        return SycnResult;
    }



}
