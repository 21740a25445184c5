/*
 * Holder for a current condition: a numeric code and temperature, plus date and text each kept
 * twice, once plain and once in a ZH-suffixed field. toString prints every field and quotes only
 * the strings.
 */
package cn.selnorex.server.mode.device;

public class Condition {
    public int code;
    public String date;
    public String dateZH;
    public int temp;
    public String text;
    public String textZH;

    @Override
    public String toString() {
        return "Condition{" +
                "code=" + code +
                ", date='" + date + '\'' +
                ", dateZH='" + dateZH + '\'' +
                ", temp=" + temp +
                ", text='" + text + '\'' +
                ", textZH='" + textZH + '\'' +
                '}';
    }
}
