/*
 * Maps permission requests to request codes; CHOOSE_PHOTO reuses PhotoChooser.CHOOSE_PHOTO, so
 * both share one code.
 */
package com.rallalia.ludocafe.enums;

import com.rallalia.ludocafe.utils.PhotoChooser;

public enum PermissionRequestCodeType {
    CHOOSE_PHOTO(PhotoChooser.CHOOSE_PHOTO);

    private final int value;

    PermissionRequestCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
