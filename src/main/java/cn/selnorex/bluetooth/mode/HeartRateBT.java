/*
 * Holds one heart-rate sample: its index, the rate and a timestamp in seconds.
 */
package cn.selnorex.bluetooth.mode;

public class HeartRateBT {
    public int index;
    public int heartRate;
    //seconds
    public long timeStamp;

    public HeartRateBT(int index, int heartRate, long timeStamp) {
        this.index = index;
        this.heartRate = heartRate;
        this.timeStamp = timeStamp;
    }
}
