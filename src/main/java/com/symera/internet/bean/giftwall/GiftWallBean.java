/*
 * A list of gift wall entries, each with id, name, number, price and fire as public fields with
 * getters; unlike GiftListBean.DataBean, it has no setters and only the default constructor.
 */
package com.symera.internet.bean.giftwall;

import java.util.List;

public class GiftWallBean {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        public String name;
        public int number;
        public int price;
        public int fire;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }

        public int getPrice() {
            return price;
        }

        public int getFire() {
            return fire;
        }
    }
}
