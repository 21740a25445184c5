/*
 * Holder for one forecast entry: a code, date, day name, high, low and text, with the date, day
 * and text also kept in a ZH form.
 */
package cn.selnorex.server.mode.device;

public class Forecast {
    public int code;
    public String date;
    public String dateZH;
    public String day;
    public String dayZH;
    public int high;
    public int low;
    public String text;
    public String textZH;

    /**
     * Unlike Condition, toString quotes every value, including the integer code, high and low.
     */
    @Override
    public String toString() {
        return "Forecast{" +
                "code='" + code + '\'' +
                ", date='" + date + '\'' +
                ", dateZH='" + dateZH + '\'' +
                ", day='" + day + '\'' +
                ", dayZH='" + dayZH + '\'' +
                ", high='" + high + '\'' +
                ", low='" + low + '\'' +
                ", text='" + text + '\'' +
                ", textZH='" + textZH + '\'' +
                '}';
    }
}
