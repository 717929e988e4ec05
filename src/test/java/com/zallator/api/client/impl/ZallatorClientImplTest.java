package com.zallator.api.client.impl;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.scribe.model.Token;

public class ZallatorClientImplTest {

    @Test
    public void argumentsAreCheckedBeforeAnyCall() {
        final ZallatorClientImpl client = new ZallatorClientImpl("key", "secret");
        assertRejected(() -> client.getStrip(-1));
        assertRejected(() -> client.updateStrip(-1, null));
        assertRejected(() -> client.removeStrip(-1));
        assertRejected(() -> client.changeStripType(-1, "note"));
        assertRejected(() -> client.changeStripType(1, ""));
        assertRejected(() -> client.getProject(-1));
        assertRejected(() -> client.getProjectMembers(-1));
        assertRejected(() -> client.updateProject(-1, null));
        assertRejected(() -> client.removeProject(-1));
        assertRejected(() -> client.getPublicUser(""));
        assertRejected(() -> client.remindMeLater(null));
        assertRejected(() -> client.getAccessToken(null));
        assertRejected(() -> client.getAuthenticationUrl(new Token("", "secret")));
    }

    private static void assertRejected(Runnable call) {
        try {
            call.run();
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException expected) {
        }
    }
}
