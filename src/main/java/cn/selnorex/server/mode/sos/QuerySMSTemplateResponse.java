/*
 * Reply carrying the user's SOS SMS templates together with code and message.
 */
package cn.selnorex.server.mode.sos;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

public class QuerySMSTemplateResponse extends BaseResponse {
    public List<SMSTemplate> sosUserEmergencyContactSmsTemplateVos;
}
