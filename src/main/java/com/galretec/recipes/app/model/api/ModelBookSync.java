/*
 * Serializable read-only result of a sync call. It holds the input email, a success flag, a
 * content string, three record counts and a message. ModelEmailSync and ModelFavoriteSync have the
 * same fields and getters.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelBookSync implements Serializable {

    private String strRecEmailInput;
    private boolean bolStatus;
    private String strContent;
    /**
     * Three independent counts. Nothing here checks that inserted is at most input or relates
     * either to total.
     */
    private int intRecCountContentIdInput;
    private int intRecCountContentIdInserted;
    private int intRecCountTotal;
    private String strMessage;

    public boolean isBolStatus() {
        return bolStatus;
    }

    public String getStrContent() {
        return strContent;
    }

    public String getStrRecEmailInput() {
        return strRecEmailInput;
    }

    public int getIntRecCountContentIdInput() {
        return intRecCountContentIdInput;
    }

    public int getIntRecCountContentIdInserted() {
        return intRecCountContentIdInserted;
    }

    public String getStrMessage() {
        return strMessage;
    }

    public int getIntRecCountTotal() {
        return intRecCountTotal;
    }
}
