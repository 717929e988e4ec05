/*
 * Checks the typed getters of ZallatorClientConstants: an absent key gives 0, 0L, 0.0 or false. A
 * numeric setting parses to the value of its matching constant, and a non-numeric one makes the
 * int, long and double getters throw NumberFormatException while the boolean getter gives false.
 */
package com.zallator.api.client.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ZallatorClientConstantsTest {

    /**
     * The tests below expect this key to be present with a value that is not a number.
     */
    private static final String NON_NUMERIC_KEY = "com.zallator.api.client.encoding";

    @Test
    public void typedGettersGiveZeroValueForAbsentKey() {
        assertEquals(0, ZallatorClientConstants.getIntProperty("absent.key"));
        assertEquals(0L, ZallatorClientConstants.getLongProperty("absent.key"));
        assertEquals(0.0, ZallatorClientConstants.getDoubleProperty("absent.key"), 0.0);
        assertFalse(ZallatorClientConstants.getBooleanProperty("absent.key"));
    }

    @Test
    public void typedGettersParseNumbersAndRejectOtherText() {
        // Compares with CONNECT_TIMEOUT rather than a literal, so the test holds whatever timeout
        // the settings give.
        assertEquals(ZallatorClientConstants.CONNECT_TIMEOUT,
                ZallatorClientConstants.getLongProperty("com.zallator.api.client.connectTimeout"));
        // Non-numeric text reads as false instead of throwing, unlike the three numeric getters.
        assertFalse(ZallatorClientConstants.getBooleanProperty(NON_NUMERIC_KEY));
        try {
            ZallatorClientConstants.getIntProperty(NON_NUMERIC_KEY);
            fail("int");
        } catch (NumberFormatException expected) {
        }
        try {
            ZallatorClientConstants.getLongProperty(NON_NUMERIC_KEY);
            fail("long");
        } catch (NumberFormatException expected) {
        }
        try {
            ZallatorClientConstants.getDoubleProperty(NON_NUMERIC_KEY);
            fail("double");
        } catch (NumberFormatException expected) {
        }
    }
}
