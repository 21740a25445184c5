package cn.selnorex.bluetooth.mode;

/**
 * Layout of a custom watch face: 2-byte (x, y) coordinates, or 4 bytes (startX, endX, startY, endY) for protocol 2.
 */
public class CustomizeWatchFaceBT {
    public int protocolType;
    public int watchFaceStyle;
    public int pointStyle;
    public byte[] heartRateCoordinate;
    public byte[] stepCoordinate;
    public byte[] caloriesCoordinate;
    public byte[] distanceCoordinate;
    public byte[] dateCoordinate;
    public byte[] weatherCoordinate;
    public byte[] batteryCoordinate;
    public byte[] sportTimeCoordinate;
    public byte[] secondTimeZoneCoordinate;

    public CustomizeWatchFaceBT() {
    }
}
