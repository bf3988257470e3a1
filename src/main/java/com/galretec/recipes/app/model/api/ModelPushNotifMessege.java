/*
 * Holds one push-notification message record as seventeen private fields: send and read status,
 * message text, target device, campaign, image and navigation target. No constructor or setter
 * exists, so every field keeps its Java default (null or 0) unless written by reflection or Java
 * deserialization.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape, and changing its fields or public methods makes earlier serialized copies
 * unreadable.
 */
public class ModelPushNotifMessege implements Serializable {
    private int RecordIndex;
    private String msg_send_id;
    private String msg_send_status;
    private String msg_read_status;
    private Date msg_modifieddate;
    private String app;
    private String os;
    private String msg_notif;
    private String msg_body;
    private String device_id;
    private String device_email;
    private String device_regid;
    private String campaign_name;
    private String msg_imageuri;
    private String goto_page;
    /**
     * goto_page_detailid is a String here, unlike the int field of the same name in
     * ModelPushNotifToast.
     */
    private String goto_page_detailid;
    private int language_id;

    public int getRecordIndex() {
        return RecordIndex;
    }

    public String getMsg_send_id() {
        return msg_send_id;
    }

    public String getMsg_send_status() {
        return msg_send_status;
    }

    public String getMsg_read_status() {
        return msg_read_status;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it changes this message's
     * timestamp.
     */
    public Date getMsg_modifieddate() {
        return msg_modifieddate;
    }

    public String getApp() {
        return app;
    }

    public String getOs() {
        return os;
    }

    public String getMsg_notif() {
        return msg_notif;
    }

    public String getMsg_body() {
        return msg_body;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_email() {
        return device_email;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public String getMsg_imageuri() {
        return msg_imageuri;
    }

    public String getGoto_page() {
        return goto_page;
    }

    public String getGoto_page_detailid() {
        return goto_page_detailid;
    }

    public String getDevice_regid() {
        return device_regid;
    }

    public int getLanguage_id() {
        return language_id;
    }
}
