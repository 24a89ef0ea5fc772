/*
 * Describes one selectable entry: a name, an id, and two drawables for the normal and the selected
 * look.
 */
package com.symera.internet.bean.paintselect;

import android.graphics.drawable.Drawable;

public class PaintSelectBean {
    public String name;
    public Drawable drawable;
    public Drawable selectDrawable;
    public int id;

    /**
     * As the only constructor, this removes Java's default no-argument one. The Drawable
     * references are stored as passed, so one Drawable given to several beans is the same object
     * in each.
     */
    public PaintSelectBean(String name, Drawable drawable, Drawable selectDrawable, int id) {
        this.name=name;
        this.drawable=drawable;
        this.selectDrawable=selectDrawable;
        this.id=id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getSelectDrawable() {
        return selectDrawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectDrawable(Drawable selectDrawable) {
        this.selectDrawable = selectDrawable;
    }
}
