/*
 * Holds the entry for the current device, with the same seven fields as the two device-list types.
 * getModifieddate returns the stored Date itself, and StatusAkses is free text with no values
 * fixed in this class.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

public class ModelSyncUserThisDeviceInfo implements Serializable {
    private String UserDeviceTransactionId;
    private String Email;
    private String DeviceId;
    private String DeviceName;
    private String os;
    private Date modifieddate;
    private String StatusAkses;


    public String getUserDeviceTransactionId() {
        return UserDeviceTransactionId;
    }

    public String getEmail() {
        return Email;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getOs() {
        return os;
    }

    public String getStatusAkses() {
        return StatusAkses;
    }

    public Date getModifieddate() {
        return modifieddate;
    }


}
