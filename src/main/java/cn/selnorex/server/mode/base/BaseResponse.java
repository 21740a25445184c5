package cn.selnorex.server.mode.base;

/**
 * Every server reply carries a code (0 = success) and a message.
 */
public class BaseResponse {
    public int code;
    public String message;
}
