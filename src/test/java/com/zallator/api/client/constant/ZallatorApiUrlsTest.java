/*
 * Checks that the url builder fills a field and appends two query parameters, encoding each with
 * URLEncoder.
 */
package com.zallator.api.client.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZallatorApiUrlsTest {

    @Test
    public void builderFillsEncodedFieldsAndAppendsParameters() {
        String url = new ZallatorApiUrls.ZallatorApiUrlBuilder(ZallatorApiUrls.GET_PUBLIC_USER)
                .withField("USER_NAME", "ann & bob/1")
                .withParameter("oauth_token", "a=b")
                .withParameter("next", "c d")
                .buildUrl();
        // Space becomes +, & becomes %26, / becomes %2F and = becomes %3D; the first parameter
        // takes ? and the second takes &.
        assertEquals(ZallatorApiUrls.BASE_URL + "/api/users/ann+%26+bob%2F1?oauth_token=a%3Db&next=c+d", url);
    }
}
