/*
 * Loads a properties resource once, when the class is first used, and offers both a few values
 * read at that moment as constants and typed getters that read any key from the same loaded set.
 * Missing or empty values become null, 0 or false rather than throwing.
 */
package com.zallator.api.client.constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Application constants.
 *
 * Provide access to application wide configuration contained in resource {@link #APP_CONSTANTS_FILE}.
 *
 */
public final class ZallatorClientConstants {

    public static final String APP_CONSTANTS_FILE = "ZallatorClientConstants.properties";
    private static final Logger LOG = Logger.getLogger(ZallatorClientConstants.class.getCanonicalName());
    /**
     * Declared above the static block so it already exists when the block loads into it, since
     * static fields and blocks run in textual order.
     */
    private static final Properties applicationConstants = new Properties();
    public static final String OAUTH_VERSION;
    public static final String CLIENT_DEFAULT_IMPL;
    public static final int CONNECT_TIMEOUT;
    public static final String CONTENT_ENCODING;

    static {
        // The resource name has no leading slash, so it is looked up relative to this class's
        // package. A read failure is only logged, and the constants below are then taken from
        // whatever was loaded.
        try (InputStream stream = ZallatorClientConstants.class.getResourceAsStream(APP_CONSTANTS_FILE)) {
            applicationConstants.load(stream);
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "An error occurred while loading properties.", e);
        }

        OAUTH_VERSION = getProperty("com.zallator.api.client.oauthVersion");
        CLIENT_DEFAULT_IMPL = getProperty("com.zallator.api.client.defaultImpl");
        // A missing or empty connectTimeout yields 0 here rather than an exception.
        CONNECT_TIMEOUT = getIntProperty("com.zallator.api.client.connectTimeout");
        CONTENT_ENCODING = getProperty("com.zallator.api.client.encoding");
    }

    private ZallatorClientConstants() {
    }

    public static String getProperty(String key) {
        return applicationConstants.getProperty(key);
    }
    
    /**
     * Returns 0 for a missing or empty value; other non-numeric text, such as "30s", throws
     * NumberFormatException.
     */
    public static int getIntProperty(String key) {
        String property =  applicationConstants.getProperty(key);
        if (isNullOrEmpty(property)) {
          return 0;
        }

        return Integer.parseInt(property);
    }

    /**
     * Any value other than "true" in any letter case, such as "yes", gives false.
     */
    public static boolean getBooleanProperty(String key) {
        String property =  applicationConstants.getProperty(key);
        if (isNullOrEmpty(property)) {
          return false;
        }

        return Boolean.parseBoolean(property);
    }

    public static double getDoubleProperty(String key) {
        String property =  applicationConstants.getProperty(key);
        if (isNullOrEmpty(property)) {
          return 0;
        }

        return Double.parseDouble(property);
    }

    public static long getLongProperty(String key) {
        String property =  applicationConstants.getProperty(key);
        if (isNullOrEmpty(property)) {
          return 0;
        }

        return Long.parseLong(property);
    }

    private static boolean isNullOrEmpty(String s) {
      return s == null || s.length() == 0;
    }
}
