/*
 * Holds the result of a recipe sync: the input email, content and message strings, a status flag
 * and three counts of input, inserted and total records.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelRecipeSync implements Serializable {

    private String strRecEmailInput;
    private String strContent;
    private String strMessage;
    private int intRecCountContentIdInput;
    private int intRecCountContentIdInserted;
    /**
     * bolStatus defaults to false, so an unfilled object reports false from isBolStatus.
     */
    private boolean bolStatus;
    private int intRecCountTotal;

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
