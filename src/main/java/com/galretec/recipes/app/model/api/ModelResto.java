/*
 * Holds one restaurant record: id, name, several address strings, province, phone, and location
 * both as a combined string and as two doubles. Each getter returns only its own field, and
 * nothing derives values between them.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelResto implements Serializable {
    private long RestoId;
    private String RestoGeoXY;
    private String RestoName;
    /**
     * RestoAdress and RestoAddress are two separate fields with separate getters, and neither
     * falls back to the other.
     */
    private String RestoAdress;
    private String RestoAddress;
    private String RestoAddressHint;
    private String RestoProvince;
    private String RestoPhone;
    /**
     * RestoGeoX and RestoGeoY default to 0.0 when absent, which cannot be told apart from a real
     * zero coordinate.
     */
    private double RestoGeoX;
    private double RestoGeoY;
    private String RestoAddress2;
    private String RestoGeoType;


    public long getRestoId() {
        return RestoId;
    }

    public String getRestoName() {
        return RestoName;
    }

    public String getRestoAddress() {
        return RestoAddress;
    }

    public String getRestoAdress() {
        return RestoAdress;
    }


    public String getRestoAddressHint() {
        return RestoAddressHint;
    }

    public String getRestoProvince() {
        return RestoProvince;
    }

    public String getRestoPhone() {
        return RestoPhone;
    }

    public String getRestoGeoXY() {
        return RestoGeoXY;
    }

    public String getRestoAddress2() {
        return RestoAddress2;
    }

    public double getRestoGeoX() {
        return RestoGeoX;
    }

    public double getRestoGeoY() {
        return RestoGeoY;
    }

    public String getRestoGeoType() {
        return RestoGeoType;
    }

}
