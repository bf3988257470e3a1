/*
 * Holds one push-notification toast: title, body, target device, navigation target, sound and
 * language, exposed only through getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelPushNotifToast implements Serializable {
    private String msg_title;
    private String msg_body;
    /**
     * device_id and goto_page_detailid are ints here, while ModelPushNotifMessege keeps both as
     * Strings, so values cannot be copied across without conversion.
     */
    private int device_id;
    private String device_email;
    private String device_regid;
    private String goto_page;
    private int goto_page_detailid;
    private String sound;
    private int language_id;

    public String getMsg_title() {
        return msg_title;
    }

    public String getMsg_body() {
        return msg_body;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_email() {
        return device_email;
    }

    public String getDevice_regid() {
        return device_regid;
    }

    public String getGoto_page() {
        return goto_page;
    }

    public int getGoto_page_detailid() {
        return goto_page_detailid;
    }

    public String getSound() {
        return sound;
    }

    public int getLanguage_id() {
        return language_id;
    }

}
