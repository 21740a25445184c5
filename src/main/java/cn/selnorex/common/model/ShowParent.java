/*
 * Groups a titled list of setting rows with a visibility flag, as the parent level of a grouped
 * list.
 */
package cn.selnorex.common.model;

import java.util.List;

public class ShowParent {
    public String title;
    public boolean isShow;
    public List<ShowItem> members;

    public ShowParent(String title, boolean isShow, List<ShowItem> showItemList) {
        this.title = title;
        this.isShow = isShow;
        // Stores the caller's list reference, so later changes to that list show up here.
        this.members = showItemList;
    }
}
