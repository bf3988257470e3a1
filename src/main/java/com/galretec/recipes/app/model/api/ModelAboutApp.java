/*
 * Serializable holder for app information: title, description, version and release date, plus an
 * array of description entries and developer and publisher objects. There are no setters or
 * constructors, so the private fields are filled from outside this class.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;
import java.util.Date;

public class ModelAboutApp implements Serializable {

    private String Title;
    private String Description;
    private String Version;
    private Date ReleaseDate;
    private AppDesc[] AppDescription;
    private AppDeveloper Developer;
    private AppPublisher App;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getVersion() {
        return Version;
    }

    public Date getReleaseDate() {
        return ReleaseDate;
    }

    public AppDesc[] getAppDescription() {
        return AppDescription;
    }

    public AppDeveloper getDeveloper() {
        return Developer;
    }

    public AppPublisher getApp() {
        return App;
    }

    /**
     * The three inner classes are non-static, so each instance belongs to an outer ModelAboutApp.
     * Java serialization of one also writes that enclosing instance, which works because the outer
     * class is Serializable too.
     */
    public class AppDesc implements Serializable {
        public String Description;
    }

    /**
     * Developer's name, image address and link, held as plain public fields.
     */
    public class AppDeveloper implements Serializable {
        public String Name;
        public String ImageUrl;
        public String Uri;
    }

    public class AppPublisher implements Serializable {
        public String Name;
        public String ImageUrl;
        public String Uri;
        public String Copyright;
        public String Publisher;
    }
}
