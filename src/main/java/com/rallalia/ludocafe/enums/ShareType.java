package com.rallalia.ludocafe.enums;

/**
 * Share targets, numbered by ordinal as Unity sends them in "shareTo".
 */
public enum ShareType {
    NONE,
    MESSENGER,
    TELEGRAM,
    WHATSAPP,
    FACEBOOK,
    GEN_DEEP_LINK;

    /**
     * NONE for a number out of range.
     */
    public static ShareType getShareTypeByOrdinal(int ordinal) {
        ShareType[] values = values();
        if (ordinal < 0 || ordinal >= values.length) {
            return NONE;
        }
        return values[ordinal];
    }
}
