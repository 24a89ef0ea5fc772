package com.symera.internet.bean.course;

/** One lesson of a course: its course number, lesson number (picnum), texts and whether it may be played. */
public class CourseVideoBean {
    public int number;
    public int picnum;
    public String title;
    public String descript;
    public String teacher;
    public boolean playVideo;

    public CourseVideoBean(int number, int picnum, String title, String descript, String teacher, boolean playVideo) {
        this.number = number;
        this.picnum = picnum;
        this.title = title;
        this.descript = descript;
        this.teacher = teacher;
        this.playVideo = playVideo;
    }

    public int getNumber() { return number; }
    public int getPicnum() { return picnum; }
    public String getTitle() { return title; }
    public String getDescript() { return descript; }
    public String getTeacher() { return teacher; }
    public boolean isPlayVideo() { return playVideo; }
}
