/*
 * Holds one row of today's goal progress: a title, a target kept as text, a unit, the current
 * value as a double and a drawable id. The constructor sets all five, and getters and setters
 * expose them one at a time.
 */
package cn.selnorex.common.model;

public class LeaderTodayProgress {

    /**
     * 标题
     */
    private String title;
    /**
     * 目标数值
     */
    private String targetNum;
    /**
     * 单位
     */
    private String unit;
    /**
     * 实际数值
     */
    private double currNum;
    /**
     * 选中图标id
     */
    private int progressDrawable;
    private int progres;

    /**
     * Values are stored as given; no relation between currNum and targetNum is checked.
     */
    public LeaderTodayProgress(String title, String targetNum, String unit, double currNum, int progressDrawable) {
        this.title = title;
        this.targetNum = targetNum;
        this.unit = unit;
        this.currNum = currNum;
        this.progressDrawable = progressDrawable;
    }

    @Override
    public String toString() {
        // targetNum is printed without quotes even though it is text.
        return "LeaderTodayProgress{" +
                "title='" + title + '\'' +
                ", targetNum=" + targetNum +
                ", unit='" + unit + '\'' +
                ", currNum=" + currNum +
                ", progressDrawable=" + progressDrawable +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored text, which may be null if null was passed in.
     */
    public String getTargetNum() {
        return targetNum;
    }

    public void setTargetNum(String targetNum) {
        this.targetNum = targetNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Holds the raw double, with no rounding for display.
     */
    public double getCurrNum() {
        return currNum;
    }

    public void setCurrNum(double currNum) {
        this.currNum = currNum;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }

    public void setProgressDrawable(int progressDrawable) {
        this.progressDrawable = progressDrawable;
    }


}
