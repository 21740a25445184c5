package cn.selnorex.appscommtool.mode;

/**
 * Hand positions read from one dial photo: how far (degrees) and which way (true clockwise,
 * false counter-clockwise) each hand has to turn to point at 12.
 */
public class TimeAnalysisResult {

    public boolean hourDirection;
    public double hourAngle;
    public boolean minuteDirection;
    public double minuteAngle;

    public TimeAnalysisResult(boolean hourDirection, double hourAngle, boolean minuteDirection, double minuteAngle) {
        this.hourDirection = hourDirection;
        this.hourAngle = hourAngle;
        this.minuteDirection = minuteDirection;
        this.minuteAngle = minuteAngle;
    }
}
