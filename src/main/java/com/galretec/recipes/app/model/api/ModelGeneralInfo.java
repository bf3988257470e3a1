/*
 * Serializable holder for an about-app object and a social-login object. Both are read through
 * getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelGeneralInfo implements Serializable {

    /**
     * Date-only SimpleDateFormat patterns that differ only in separator.
     */
    public static final String DATE_FORMAT_1 = "yyyy/MM/dd";
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd";

    private ModelAboutApp AboutApp;
    private ModelSocialLogin SocialLogin;

    public ModelAboutApp getAboutApp() {
        return AboutApp;
    }

    public ModelSocialLogin getSocialLogin() {
        return SocialLogin;
    }



}
