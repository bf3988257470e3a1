/*
 * Groups three nested holders of third-party login settings, each getter returning its nested
 * object, or null when unset.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelSocialLogin implements Serializable {
    private Twitter Twitter;
    private Facebook Facebook;
    private Google Google;

    public Twitter getTwitter() {
        return Twitter;
    }

    public Facebook getFacebook() {
        return Facebook;
    }

    public Google getGoogle() {
        return Google;
    }

    /**
     * Non-static inner class: each instance holds a hidden reference to its enclosing
     * ModelSocialLogin, which Java serialization writes along with it.
     */
    public class Twitter implements Serializable {
        public String TwitterAPIversion;
        public String TwitterAPIkey;
        public String TwitterAPIsecret;

    }

    public class Facebook implements Serializable {
        public String FacebookAPIversion;
        public String FacebookAPIAppId;
        public String FacebookAPIAppsecret;
    }

    public class Google implements Serializable {
        public String GoogleAPIversion;

    }

}
