/*
 * Two-step token exchange: get a request token, then trade it for an access token.
 */
package com.zallator.api.client.oauth;

import org.scribe.model.Token;

public interface ZallatorOauthService {

  Token getRequestToken();

  Token getAccessToken(Token requestToken);
}
