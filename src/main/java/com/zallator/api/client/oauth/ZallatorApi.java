package com.zallator.api.client.oauth;

import com.zallator.api.client.constant.ZallatorApiUrls;

import org.scribe.builder.api.DefaultApi10a;

/**
 * OAuth 1.0a provider for Scribe, taking both token endpoints from the ZallatorApiUrls constants.
 */
public class ZallatorApi extends DefaultApi10a {

  @Override
  public String getAccessTokenEndpoint() {
    return ZallatorApiUrls.ZALLATOR_OAUTH_ACCESS_TOKEN_URL;
  }

  @Override
  public String getRequestTokenEndpoint() {
    return ZallatorApiUrls.ZALLATOR_OAUTH_REQUEST_TOKEN_URL;
  }
}
