/*
 * Defines two public String constants that other classes read by class name.
 */
package com.galretec.recipes.app.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
