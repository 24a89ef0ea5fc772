/*
 * Names integer result codes whose values match entries in ReturnCode, so replies can be tested
 * against named constants.
 */
package com.symera.internet.bean;

public class ErrorCode {
    public static final int VERIFY_ERR_WRONGPARAM = 1; // 接口参数格式错误
    public static final int VERIFY_ERR_DATAWRONG = 4; // 传入的数据有问题
    public static final int VERIFY_ERR_NOPIC = 5;//图片不存在
    public static final int VERIFY_ERR_MATEFAIL = 6;
    /**
     * Three constants here share the value 66, so a success check gives the same result whichever
     * one it uses.
     */
    public static final int VERIFY_ERR_SUCCESS = 66;

    public static final int ERR_SUCCESS = 66;

    public static final int PRIZE_ERR_SUCCESS = 66;
}
