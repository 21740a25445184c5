/*
 * Holds one exercise record: a time string, a type code, and step, calorie, distance, duration and
 * heart rate values, all stored as floats.
 */
package cn.selnorex.common.model;

public class ExerciseBean {
    public String time;
    public int exerciseType;
    public float step;
    public float calories;
    public float distance;
    public float sportTime;
    public float heartRate;

    /**
     * Values are stored unchanged; nothing is converted or checked for range.
     */
    public ExerciseBean(String time, int exerciseType, float step, float calories, float distance, float sportTime, float heartRate) {
        this.time = time;
        this.exerciseType = exerciseType;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
        this.heartRate = heartRate;
    }

}
