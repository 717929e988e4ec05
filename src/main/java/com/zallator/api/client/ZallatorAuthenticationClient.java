package com.zallator.api.client;

import org.scribe.model.Token;

/**
 * Interface for Zallator api OAuth client exposing methods to support the OAuth authentication process.
 *
 */
public interface ZallatorAuthenticationClient {

    /**
     * Return a request token to be used for calling the authorization url.
     *
     * @return Request token.
     */
    Token getRequestToken();

    /**
     * Return an access token for Zallator api calls.
     *
     * @param requestToken Valid request token.
     * @return Access token.
     */
    Token getAccessToken(Token requestToken);

    /**
     * Set access token to be used for making other api calls.
     *
     * @param accessToken Valid access token.
     */
    void setAccessToken(Token accessToken);

    /**
     * Return a Zallator url to redirect the user for authorization.
     *
     * @param requestToken Valid request token.
     * @return Authorization url.
     */
    String getAuthenticationUrl(Token requestToken);
}
