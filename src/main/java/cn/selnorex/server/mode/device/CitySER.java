/*
 * Plain holder for a place description and its place_id, with a toString that prints both values
 * in quotes.
 */
package cn.selnorex.server.mode.device;

public class CitySER {
    public String description;
    public String place_id;

    @Override
    public String toString() {
        return "CitySER{" +
                "description='" + description + '\'' +
                ", place_id='" + place_id + '\'' +
                '}';
    }
}
