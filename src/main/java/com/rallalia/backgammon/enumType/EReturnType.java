/*
 * Fixed strings for Unity messages: NetWorkStateReceiver uses "normal" as its return function and
 * "network-state" as data's msgType.
 */
package com.rallalia.backgammon.enumType;

public enum EReturnType {
    RETURN_FUNCTION_NORMAL("normal"),
    RETURN_FUNCTION_RESUME("resume"),
    HANDLE_DEEPLINK_PARAMS("deep-link"),
    NETWORK_STATE_CHANGE("network-state");

    private final String msgType;

    EReturnType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }
}
