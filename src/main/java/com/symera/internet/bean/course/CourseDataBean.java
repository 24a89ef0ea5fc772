/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.symera.internet.bean.course;

public class CourseDataBean {
}
