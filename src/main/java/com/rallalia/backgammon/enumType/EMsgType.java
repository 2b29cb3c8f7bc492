package com.rallalia.backgammon.enumType;

/**
 * The calls Unity makes through JavaBridge.callJava; each keeps the return function Unity last gave.
 */
public enum EMsgType {
    GOOGLE_PAY,
    QUERY_MONEY,
    GOOGLE_QUERY,
    GOOGLE_CONSUME,
    OPEN_REVIEW,
    FB_SHARE,
    CREATE_GENERATOR_LINK,
    JUMP_OTHER_SHARE,
    CHOOSE_PHOTO,
    FRIEND_OFFLINE_INFO,
    FB_LOGIN,
    GOOGLE_LOGIN,
    SYSTEM_INFO,
    PLATFORM_INFO,
    HIDE_SPLASH,
    SET_USER_ID,
    NORMAL_EVENT,
    CHARGE_EVENT,
    RESTART,
    JUMP_MARKET,
    SET_CLIPBOARD,
    SET_USER_INFO,
    CLEAR_CACHE,
    OPEN_WEB_PAGE,
    VIBRATE,
    OPEN_WEB_VIEW,
    CLOSE_WEB_VIEW
}
