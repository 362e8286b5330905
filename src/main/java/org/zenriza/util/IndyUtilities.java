package org.zenriza.util;

import java.util.ResourceBundle;

/**
 * Library-wide helpers: resource strings, the version and the defaults passed to IOHandlers.
 */
public final class IndyUtilities {
    private static final String VERSION = "1.0";
    /**
     * Passed as a timeout or a line length, it stands for the IOHandler's own setting.
     */
    private static final int HANDLER_SETTING = -1;

    /**
     * Looks the key up in the bundle org.zenriza.IdResourceStrings.
     */
    public static String getResourceString(String key) {
        return ResourceBundle.getBundle("org.zenriza.IdResourceStrings").getString(key);
    }

    public static String getIndyVersion() {
        return VERSION;
    }

    public static int getDefaultTimeout() {
        return HANDLER_SETTING;
    }

    public static int getDefaultMaxLineLength() {
        return HANDLER_SETTING;
    }

    private IndyUtilities() {
    }
}
