/*
 * Holds one sleep record: its index, a timestamp in seconds and the sleep type.
 */
package cn.selnorex.bluetooth.mode;

public class SleepBT {
    public int index;
    //seconds
    public long timeStamp;
    public int sleepType;

    public SleepBT(int index, long timeStamp, int sleepType) {
        this.index = index;
        this.timeStamp = timeStamp;
        this.sleepType = sleepType;
    }
}
