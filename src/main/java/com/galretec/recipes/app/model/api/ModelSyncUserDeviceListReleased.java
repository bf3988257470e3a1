/*
 * Holds one device entry with the same seven fields as ModelSyncUserDeviceListActiv. The two types
 * share no base class, so code handling both must treat them separately.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

public class ModelSyncUserDeviceListReleased implements Serializable {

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

    /**
     * Returns the stored Date itself, so changes by a caller alter this object.
     */
    public Date getModifieddate() {
        return modifieddate;
    }

}
