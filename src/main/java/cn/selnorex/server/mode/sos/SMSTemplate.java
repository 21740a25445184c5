package cn.selnorex.server.mode.sos;

/**
 * isDefault 1 = the template sent with an SOS.
 */
public class SMSTemplate {
    public int emergencyContactSmsTemplateId;
    public String emergencyContactSmsTemplateValue;
    public int isDefault;
}
