/*
 * Mutable serializable holder for one province entry: a numeric id, a description, a free-form
 * Select string, a list position and two selection flags. Every member is a plain getter or setter
 * with no validation or derived state.
 */
package com.galretec.recipes.app.model.local;

import java.io.Serializable;

public class ModelProvinceLocal implements Serializable {

    private int Id;
    private String Description;
    private String Select;


    private int position;
    /**
     * Both flags start false and position starts at 0 until set. Selected and tempSelected are
     * stored independently, so setting one never changes the other, and any syncing between them
     * is the caller's job.
     */
    private boolean selected;
    private boolean tempSelected;




    public String getSelect() {
        return Select;
    }

    public void setSelect(String select) {
        this.Select = select;
    }

    public int getId() {
        return Id;
    }

    public String getDescription() {
        return Description;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isTempSelected() {
        return tempSelected;
    }

    public int getPosition() {
        return position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTempSelected(boolean tempSelected) {
        this.tempSelected = tempSelected;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
