/*
 * The course page: a live section (liveShow as an int, liveTitle, liveNotice and qqToken) and a
 * list of DataBean courses. Each course has an id, two sets of title, teacher and description
 * texts, lesson counts, two prices and a qqGroup, all as public fields with getters.
 */
package com.symera.internet.bean.course;

import java.util.List;

public class CourseBean {

    public int liveShow;
    public String liveTitle;
    public String liveNotice;
    public String qqToken;
    public List<DataBean> data;

    public int getLiveShow() {
        return liveShow;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveNotice() {
        return liveNotice;
    }

    public String getQqToken() {
        return qqToken;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        public String title;
        public String teacher;
        public String descript;
        /**
         * Two independent ints; this class keeps no relation between them.
         */
        public int courseNum;
        public int freeCourseNum;
        /**
         * These course-prefixed texts sit beside title, teacher and descript as a second set, and
         * the class does not choose between the two sets.
         */
        public String courseTitle;
        public String courseDescript;
        public String courseTeacher;
        /**
         * price and priceOri are plain ints; this class applies no unit or scaling to them.
         */
        public int price;
        public int priceOri;
        public String qqGroup;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getDescript() {
            return descript;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public int getFreeCourseNum() {
            return freeCourseNum;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getCourseDescript() {
            return courseDescript;
        }

        public String getCourseTeacher() {
            return courseTeacher;
        }

        public int getPrice() {
            return price;
        }

        public int getPriceOri() {
            return priceOri;
        }

        public String getQqGroup() {
            return qqGroup;
        }
    }
}
