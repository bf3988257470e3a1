/*
 * Carries a single unread-message count, which reads 0 until the field is filled by reflection or
 * deserialization.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelPushNotifStatistic implements Serializable {

    private int msg_unread_count;

    public int getMsg_unread_count() {
        return msg_unread_count;
    }
}
