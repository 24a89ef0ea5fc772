/*
 * A list of gift entries, each with id, name, price, fire, nogoods and itemtype. An entry comes
 * either from the no-argument constructor, with every field at its default, or from the
 * three-argument one.
 */
package com.symera.internet.bean.giftwall;

import java.util.List;

public class GiftListBean {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        public String name;
        public int price;
        public int fire;
        public String nogoods;
        public int itemtype;

        public DataBean() {
        }

        /**
         * Sets only price, name and id, in that argument order; fire and itemtype stay 0 and
         * nogoods stays null until set.
         */
        public DataBean(int price, String name, int id) {
            this.price = price;
            this.name = name;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getFire() {
            return fire;
        }

        public String getNogoods() {
            return nogoods;
        }

        public int getItemtype() {
            return itemtype;
        }

        /**
         * nogoods and itemtype are the only fields with setters, so they are the ones changed
         * after creation.
         */
        public void setNogoods(String nogoods) {
            this.nogoods = nogoods;
        }

        public void setItemtype(int itemtype) {
            this.itemtype = itemtype;
        }
    }
}
