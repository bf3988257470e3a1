/*
 * Serializable holder pairing a push-notification statistic object with an array of messages. Both
 * are read through getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelPushNotif implements Serializable {

    /**
     * Three SimpleDateFormat patterns: the first is date only with dashes, and the other two add
     * 24-hour time, with slash or dash separators.
     */
    public static final String DATE_FORMAT_1 = "yyyy-MM-dd";
    public static final String DATE_FORMAT_2 = "yyyy/MM/dd HH:mm:ss";
    public static final String DATE_FORMAT_3 = "yyyy-MM-dd HH:mm:ss";

    private ModelPushNotifStatistic PushNotifStatistic;
    private ModelPushNotifMessege[] PushNotifMessage;

    public ModelPushNotifStatistic getPushNotifStatistic() {
        return PushNotifStatistic;
    }

    public ModelPushNotifMessege[] getPushNotifMessage() {
        return PushNotifMessage;
    }
}
