package com.zallator.api.client.oauth;

import com.zallator.api.client.constant.ZallatorApiUrls;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.DefaultApi10a;

/**
 * OAuth 1.0a provider for Scribe, taking both token endpoints from the ZallatorApiUrls constants.
 */
public class ZallatorApi extends DefaultApi10a {

  /**
   * Create an OAuth service for the Zallator api with the given consumer information.
   *
   * @param consumerKey Consumer key.
   * @param consumerSecret Consumer secret.
   * @return OAuth service.
   */
  public static ZallatorOauthService createOauthService(final String consumerKey, final String consumerSecret) {
    return new ZallatorOauthServiceImpl(new ServiceBuilder()
        .provider(ZallatorApi.class)
        .apiKey(consumerKey)
        .apiSecret(consumerSecret)
        .build());
  }

  @Override
  public String getAccessTokenEndpoint() {
    return ZallatorApiUrls.ZALLATOR_OAUTH_ACCESS_TOKEN_URL;
  }

  @Override
  public String getRequestTokenEndpoint() {
    return ZallatorApiUrls.ZALLATOR_OAUTH_REQUEST_TOKEN_URL;
  }
}
