/*
 * Receives the outcome of a PVServerCall request: exactly one of the two onSuccess forms or
 * onFail, each tagged with the RequestType of the request.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Result of a PVServerCall request, delivered on the main thread. handleFriend reports success
 * through onSuccess(RequestType); every other request through onSuccess(BaseResponse, RequestType).
 */
public interface PVServerCallback {

    void onSuccess(RequestType type);

    /**
     * The response is typed only as BaseResponse, so a receiver should switch on type before
     * reading it as a more specific reply.
     */
    void onSuccess(BaseResponse response, RequestType type);

    /**
     * Neither the range of responseCode nor the wording of message is fixed here.
     */
    void onFail(RequestType type, int responseCode, String message);

    enum RequestType {
        LOGIN, REGISTER, FORGET_PASSWORD, MODIFY_PASSWORD, FACEBOOK_LOGIN, TWITTER_LOGIN, GOOGLE_LOGIN,
        ACCOUNT_EDIT, UPLOAD_IMAGE, USER_FEEDBACK,
        GET_PAIR_DEVICE, PAIR, UN_PAIR, GET_FIRMWARE_VERSION, DOWNLOAD_FIRMWARE,
        UPLOAD_SPORT_DATA, UPLOAD_SLEEP_DATA, UPLOAD_HEART_RATE_DATA, GET_SPORT_DATA, GET_SLEEP_DATA, GET_HEART_RATE_DATA,
        GET_CITY_LIST, GET_WEATHER_BY_PLACE_ID, GET_WEATHER_BY_LOCATION,
        QUERY_DDID, QUERY_LEARD_TODAY, QUERY_JOIN, QUERY_TOTAL_MEDAL, FOLLOW_FRIEND, HANDLE_FRIEND,
        QUERY_EMERGENCY_CONTACT, ADD_EMERGENCY_CONTACT, UPDATE_EMERGENCY_CONTACT, DELETE_EMERGENCY_CONTACT,
        ADD_FIRST_AID, QUERY_FIRST_AID, UPDATE_FIRST_AID,
        QUERY_SMS_RECORD, QUERY_SMS_TEMPLATE, ADD_SMS_TEMPLATE, UPDATE_SMS_TEMPLATE, DELETE_SMS_TEMPLATE
    }
}
