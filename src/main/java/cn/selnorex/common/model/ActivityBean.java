/*
 * Holds one row that shows two items side by side, each with its own flag for whether it is shown.
 * The constructor takes each item next to its flag, left first and then right.
 */
package cn.selnorex.common.model;

public class ActivityBean {

    public ActivityBeanItem itemLeft;
    public ActivityBeanItem itemRight;
    public boolean isShowLeft;
    public boolean isShowRight;

    public ActivityBean(ActivityBeanItem itemLeft, boolean isShowLeft, ActivityBeanItem itemRight, boolean isShowRight) {
        this.itemLeft = itemLeft;
        this.isShowLeft = isShowLeft;
        this.itemRight = itemRight;
        this.isShowRight = isShowRight;
    }

    @Override
    public String toString() {
        // Both items must be non-null here, because toString is called on each of them directly.
        return "ActivityBean{" +
                "itemLeft=" + itemLeft.toString() +
                ", isShowLeft=" + isShowLeft +
                ", itemRight=" + itemRight.toString() +
                ", isShowRight=" + isShowRight +
                '}';
    }
}
