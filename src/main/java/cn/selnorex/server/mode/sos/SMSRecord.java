package cn.selnorex.server.mode.sos;

/**
 * One SOS SMS sent to an emergency contact. updateTime is in epoch seconds.
 */
public class SMSRecord {
    public String messageReceiverName;
    public int updateTime;
    public String sosUserEmergencyContactSmsValue;
}
