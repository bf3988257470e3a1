/*
 * Holds a sync result: input email, content string and status flag. intRecCountContentIdInput is a
 * String here, unlike the int of the same name in ModelRecipeSync.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelSycnResult implements Serializable {

    private String strRecEmailInput;
    private String intRecCountContentIdInput;
    private String strContent;
    private boolean bolStatus;


    public boolean isBolStatus() {
        return bolStatus;
    }

    public String getStrContent() {
        return strContent;
    }

    public String getStrRecEmailInput() {
        return strRecEmailInput;
    }

    public String getIntRecCountContentIdInput() {
        return intRecCountContentIdInput;
    }


}
