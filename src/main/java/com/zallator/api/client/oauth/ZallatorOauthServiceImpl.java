/*
 * Passes both token steps straight to the wrapped Scribe OAuthService, adding no logic of its own.
 */
package com.zallator.api.client.oauth;

import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class ZallatorOauthServiceImpl implements ZallatorOauthService {

  private final OAuthService oauthService;

  /**
   * Package-private, so code outside this package gets instances through
   * ZallatorApi.createOauthService.
   */
  ZallatorOauthServiceImpl(final OAuthService oauthService) {
    this.oauthService = oauthService;
  }

  @Override
  public Token getRequestToken() {
    return oauthService.getRequestToken();
  }

  @Override
  public Token getAccessToken(final Token requestToken) {
    // Callers supply no verifier; the same fixed one is sent on every exchange.
    return oauthService.getAccessToken(requestToken, new Verifier(""));
  }
}
