package cn.selnorex.server.mode.base;

/**
 * Fields every request to the server carries.
 */
public class BaseRequest {
    public String clientType = "android";
    public int language = 200;
    public long seq = System.currentTimeMillis() / 1000;
    public String versionNo = "";
}
