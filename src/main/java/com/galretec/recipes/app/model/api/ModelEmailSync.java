/*
 * Serializable read-only sync result with the same fields as ModelBookSync: input email, success
 * flag, content, three counts and a message.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelEmailSync implements Serializable {

    private String strRecEmailInput;
    private boolean bolStatus;
    private String strContent;
    /**
     * Three independent counts. Nothing here ties the inserted count to the input count or the
     * total.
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
