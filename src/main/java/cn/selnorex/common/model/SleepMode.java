/*
 * Holds one sleep segment as an arc progress value and a stage tag, for drawing a sleep ring.
 */
package cn.selnorex.common.model;

public class SleepMode {
    /**
     * 圆弧的进度
     */
    public float progress;
    /**
     * 0——清醒；1——浅睡；2——深睡
     */
    public int tag;

    /**
     * Both values are stored without checks, so a tag outside 0 to 2 passes through.
     */
    public SleepMode(float progress, int tag) {
        this.progress = progress;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "SleepMode{" +
                "progress=" + progress +
                ", tag=" + tag +
                '}';
    }
}
