/*
 * Serializable entry for one province in a selectable list. It holds the province data, a parent
 * entry, a list position and two selection flags.
 */
package com.galretec.recipes.app.model.api;

import java.io.Serializable;

public class ModelProvince implements Serializable {
    /**
     * The field shares its name with its type. In expressions, Province means this field; in type
     * positions, it means the inner class.
     */
    private Province Province;
    private ModelProvince parent;
    private int position;
    /**
     * selected and tempSelected are independent flags with their own setters. Only these and
     * position can be changed after the object is filled.
     */
    private boolean selected;
    private boolean tempSelected;

    public ModelProvince getParent() {
        return parent;
    }

    public Province getProvince() {
        return Province;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTempSelected(boolean tempSelected) {
        this.tempSelected = tempSelected;
    }

    public boolean isTempSelected() {
        return tempSelected;
    }

    public int getPosition() {

        return position;
    }

    public class Province implements Serializable {
        public int Id;
        public String Description;
    }
}
