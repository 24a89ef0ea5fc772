/*
 * Banner carousel settings and items: bannerRatio and time_interval as ints, plus a list of
 * DataBean items. Each item has an imagePath and an int kind, with further fields beside them:
 * url, qqToken, qqNotice, challenge, the landingpage number, title and notice, course and
 * keywords.
 */
package com.symera.internet.bean.home;

import java.util.List;

public class BannerBean {

    public int bannerRatio;
    /**
     * An int with no unit given here; the code that reads it decides how it is applied.
     */
    public int time_interval;
    public List<DataBean> data;

    public int getBannerRatio() {
        return bannerRatio;
    }

    public int getTime_interval() {
        return time_interval;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String imagePath;
        /**
         * An int; this class does not tie any value of it to which of the other fields are filled
         * in.
         */
        public int kind;
        public String url;
        public String qqToken;
        public String qqNotice;
        public int challenge;
        public int landingpageNumber;
        public String landingpageTitle;
        public String landingpageNotice;
        public int course;
        public String keywords;

        public String getImagePath() {
            return imagePath;
        }

        public int getKind() {
            return kind;
        }

        public String getUrl() {
            return url;
        }

        public String getQqToken() {
            return qqToken;
        }

        public String getQqNotice() {
            return qqNotice;
        }

        public int getChallenge() {
            return challenge;
        }

        public int getLandingpageNumber() {
            return landingpageNumber;
        }

        public String getLandingpageTitle() {
            return landingpageTitle;
        }

        public String getLandingpageNotice() {
            return landingpageNotice;
        }

        public int getCourse() {
            return course;
        }

        public String getKeywords() {
            return keywords;
        }
    }
}
