/*
 * Pairs two image ids, left and right, each with its own selected flag; the empty constructor
 * leaves both ids 0 and both flags false.
 */
package cn.selnorex.common.model;

public class WatchScale {
    public int imageIdLeft;
    public boolean isSelectLeft;
    public int imageIdRight;
    public boolean isSelectRight;

    public WatchScale(int imageIdleft,boolean isselectLeft,int imageIdright,boolean isSelectRight){
        this.imageIdLeft=imageIdleft;
        this.isSelectLeft=isselectLeft;
        this.imageIdRight=imageIdright;
        this.isSelectRight=isSelectRight;
    }

    public WatchScale(){

    }
}
