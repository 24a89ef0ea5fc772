/*
 * Holds a list of challenge entries and an Integer number list. Each nested DataBean entry stores
 * counters, a title and a thumbnumber string, from which getImageUrl builds its list of image URLs
 * on demand.
 */
package com.symera.internet.bean.search;

import java.util.ArrayList;
import java.util.List;
import app.config.ServerConfig;

public class ChallengeBean {

    public List<Integer> number;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public List<Integer> getNumber() {
        return number;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setNumber(List<Integer> number) {
        this.number = number;
    }

    public static class DataBean {

        public List<String> imageUrl;
        public String title;
        public int number;
        public int popular;
        public int category;
        public int thumb;
        public int people;
        public String thumbnumber;

        public int getCategory() {
            return category;
        }

        // Builds one thumbnail URL per "_"-separated entry of thumbnumber
        public List<String> getImageUrl() {
            // Each call replaces the imageUrl field with a new list. A value assigned to the
            // public field is therefore lost, and repeated calls build fresh lists.
            imageUrl=new ArrayList<>();
            // If getThumbnumber returns null, split throws NullPointerException. split drops
            // trailing empty pieces, so "7_9_" yields ["7", "9"] and two URLs, while "7__9" keeps
            // the empty middle piece and yields three.
            String[] thumbNumber=getThumbnumber().split("_");
            for (int i=0;i<thumbNumber.length;i++){
                // Each piece is appended to a fixed query string and passed through
                // ServerConfig.url, and the result of that call is what gets stored.
                imageUrl.add(ServerConfig.url("http://images.example/pic/paint/thumb?number=" + thumbNumber[i]));
            }
            return imageUrl;
        }

        public int getNumber() {
            return number;
        }

        public int getPeople() {
            return people;
        }

        public int getPopular() {
            return popular;
        }

        public int getThumb() {
            return thumb;
        }

        public String getThumbnumber() {
            return thumbnumber;
        }

        public String getTitle() {
            return title;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setPeople(int people) {
            this.people = people;
        }

        public void setPopular(int popular) {
            this.popular = popular;
        }

        public void setThumb(int thumb) {
            this.thumb = thumb;
        }

        public void setThumbnumber(String thumbnumber) {
            this.thumbnumber = thumbnumber;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
