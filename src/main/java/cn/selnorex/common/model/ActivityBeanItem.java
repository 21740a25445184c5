/*
 * Holds one displayable entry made of an image, a title, a description resource id and a text
 * value.
 */
package cn.selnorex.common.model;

public class ActivityBeanItem {
    public int imageId;
    public int titleId;
    public int descId;
    public String value;

    public ActivityBeanItem() {
        // The no-argument form sets all three resource ids to -1 and the value to an empty string.
        this(-1, -1, -1, "");
    }

    public ActivityBeanItem(int imageId, int titleId, int descId, String value) {
        this.imageId = imageId;
        this.titleId = titleId;
        this.descId = descId;
        this.value = value;
    }

    @Override
    public String toString() {
        // Only the value is printed; the three ids are left out.
        return "ActivityBeanItem{" +
                ", value=" + value +
                '}';
    }
}
