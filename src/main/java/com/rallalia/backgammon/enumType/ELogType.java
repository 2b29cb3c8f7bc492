/*
 * Log tag and message prefixes: HttpAllUtil logs under TAG, with ERROR leading the message.
 */
package com.rallalia.backgammon.enumType;

public enum ELogType {
    TAG("Backgammon"),
    ERROR("Error->"),
    NORMAL_LOG("Log->");

    private final String typeValue;

    ELogType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
