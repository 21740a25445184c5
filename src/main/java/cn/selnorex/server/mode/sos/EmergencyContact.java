/*
 * One SOS emergency contact: its sosId, name and phone number.
 */
package cn.selnorex.server.mode.sos;

public class EmergencyContact {
    public int sosId;
    public String emergencyContactName;
    public String emergencyContactPhone;
}
