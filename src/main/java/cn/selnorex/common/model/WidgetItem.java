/*
 * Describes one widget slot by selected-image, normal-image and text ids plus click and empty
 * flags; the boolean constructor leaves all three ids 0.
 */
package cn.selnorex.common.model;

public class WidgetItem {
    public int selectId;
    public int normalId;
    public int textId;
    public boolean isClick=false;
    public boolean isEmpty=false;
    public WidgetItem(int selectId,int normalId,int textId){
        this.selectId=selectId;
        this.normalId=normalId;
        this.textId=textId;
    }

    public WidgetItem(boolean isEmpty){
        this.isEmpty=isEmpty;
    }
}
