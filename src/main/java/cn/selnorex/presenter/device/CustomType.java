/*
 * String constants naming customer builds, compared against the stored custom type to pick
 * per-customer values such as the default country.
 */
package cn.selnorex.presenter.device;

public class CustomType {

    public static final String Selnorex = "selnorex";
    public static final String Energi = "Energi";
    public static final String Allview = "ALLVIEW";
    public static final String TianWangINO = "TianWangINO";
    public static final String WatchLife = "WatchLife";

}
