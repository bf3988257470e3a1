/*
 * Serializable holder for an array of languages. Each entry is a non-static inner class with
 * public id, code, description, message and image address fields.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelLanguageMaster implements Serializable {

    private LanguageMaster[] Language;

    public LanguageMaster[] getLanguage() {
        return Language;
    }

    public class LanguageMaster implements Serializable {
        public int Id;
        public String Code;
        public String Description;
        public String Message;
        public String ImageUri;
    }
}
