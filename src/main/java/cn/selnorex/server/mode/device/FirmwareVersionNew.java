package cn.selnorex.server.mode.device;

/**
 * One firmware release: version ("0.0" = none), build, and the URL of its file (the last path
 * segment is the file name).
 */
public class FirmwareVersionNew {
    public String version;
    public String build;
    public String downloadUrl;
}
