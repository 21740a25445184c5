/*
 * Groups four WidgetItem slots into one widget; the empty constructor leaves every slot null, so
 * each must be set or checked before use.
 */
package cn.selnorex.common.model;

public class WatchWidget {
    public  WidgetItem itemOne;
    public  WidgetItem itemTwo;
    public  WidgetItem itemThree;
    public  WidgetItem itemFour;

    public WatchWidget(WidgetItem itemOne,WidgetItem itemTwo,WidgetItem itemThree,WidgetItem itemFour){
        this.itemOne=itemOne;
        this.itemTwo=itemTwo;
        this.itemThree=itemThree;
        this.itemFour=itemFour;
    }

    public WatchWidget() {

    }
}
