/*
 * Names the integer values of return_code, from 1 for bad parameters to 66 for success. Codes 2
 * and 3 appear here but not in ErrorCode.
 */
package com.symera.internet.bean;

public class ReturnCode {
    public static final int VERIFY_ERR_WRONGPARAM = 1;  //错误的参数
    public static final int VERIFY_ERR_UID = 2;         //UID出现问题
    public static final int VERIFY_ERR_TOKEN = 3;       //令牌出现问题
    public static final int VERIFY_ERR_DATAWRONG = 4;   //传入的数据有问题
    public static final int VERIFY_ERR_NOPIC = 5;       //图片不存在
    public static final int VERIFY_ERR_MATEFAIL = 6;    //匹配失败
    /**
     * Success is 66, not 0, so a test for zero does not detect success.
     */
    public static final int VERIFY_ERR_SUCCESS = 66;    //成功
}
