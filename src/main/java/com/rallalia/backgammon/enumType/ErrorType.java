/*
 * Error texts used in answers to Unity; getMsgType returns the text. Entries ending in ": " expect
 * a detail to be appended: GoogleLogin adds the status code and FacebookLogin adds the exception
 * message. Entries without the colon, such as ERROR_FB_LOGIN_CANCEL, are sent alone. Changing a
 * text changes what the C# side receives in data.error.
 */
package com.rallalia.backgammon.enumType;

/**
 * Error texts sent to Unity; a detail the caller appends, such as a response code, reads after them.
 */
public enum ErrorType {
    ERROR_GOOGLE_PAY("google pay error: "),
    ERROR_GOOGLE_QUERY("google query error"),
    ERROR_GOOGLE_QUERY_MONEY("google query money error: no such sku"),
    ERROR_GOOGLE_QUERY_PURCHASE_DATA("google query purchase data error: "),
    ERROR_GOOGLE_PURCHASING("google purchasing error: "),
    ERROR_GOOGLE_PURCHASING_STARTUP("google purchasing startup error: "),
    ERROR_GOOGLE_NO_PURCHASE("google no purchase"),
    ERROR_GOOGLE_CONSUME_JSON("google consume json error"),
    ERROR_GOOGLE_CONSUME_BILLING_JSON("google consume billing json error: "),
    NO_FRIEND_OFFLINE_INFO("no friend offline info"),
    ERROR_DEEP_LINK_JSON("deep link json error"),
    NO_INSTALL_WHATSAPP("whatsapp not installed"),
    NO_INSTALL_TELEGRAM("telegram not installed"),
    NO_INSTALL_FB("messenger not installed"),
    ERROR_FB_LOGIN("facebook login error: "),
    ERROR_FB_LOGIN_CANCEL("facebook login cancelled"),
    ERROR_GOOGLE_LOGIN("google login error: ");

    private final String msgType;

    ErrorType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }
}
