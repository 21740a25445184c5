/*
 * Holds one ring of a sport chart: a colour, a fill progress, the number shown in the centre and a
 * title and bottom caption. The four-argument form sets the title to "".
 */
package cn.selnorex.common.model;

public class SportRingItem {
    public int progressColor;
    public float progressNum;
    public float showCenterNum;
    public String titleDesc;
    public String bottomDesc;

    /**
     * The order is centre number before progress, the reverse of the field order, so swapped
     * floats compile silently.
     */
    public SportRingItem(int progressColor, float showCenterNum, float progressNum, String bottomDesc) {
        this(progressColor, showCenterNum, progressNum, "", bottomDesc);
    }

    /**
     * Values are stored as given; progress is not clamped to any range.
     */
    public SportRingItem(int progressColor, float showCenterNum, float progressNum, String titleDesc, String bottomDesc) {
        this.progressColor = progressColor;
        this.progressNum = progressNum;
        this.showCenterNum = showCenterNum;
        this.titleDesc = titleDesc;
        this.bottomDesc = bottomDesc;
    }
}
