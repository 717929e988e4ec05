/*
 * Implements the client by turning each call into an HTTP request through the Scribe OAuth library
 * and parsing the JSON reply into a response object. The OAuth flow runs getRequestToken, then
 * getAuthenticationUrl, then getAccessToken, which stores the access token; setAccessToken can
 * supply one instead. Every api call except getPublicUser goes through callOAuthApiMethod, which
 * signs a POST with that stored token, so the token must be set first. Argument checks throw
 * IllegalArgumentException directly, while failures inside requests or parsing are rethrown as
 * ZallatorClientException.
 */
package com.zallator.api.client.impl;

import com.zallator.api.client.ZallatorApiResponse;
import com.zallator.api.client.ZallatorClient;
import com.zallator.api.client.ZallatorClientException;
import com.zallator.api.client.Parameter;
import com.zallator.api.client.constant.ZallatorApiUrls;
import com.zallator.api.client.constant.ZallatorClientConstants;
import com.zallator.api.client.oauth.ZallatorApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Zallator api client implementation.
 *
 * Supports OAuth authentication and different types of rest api calls including api calls requiring authentication.
 *
 */
public class ZallatorClientImpl implements ZallatorClient {

    protected final Logger LOG = Logger.getLogger(getClass().getCanonicalName());

    /**
     * Consumer key and secret held as a Token; buildService reads both on every call.
     */
    private Token apiConsumer;
    /**
     * Set by getAccessToken or setAccessToken and used to sign every OAuth request made by this
     * instance.
     */
    private Token accessToken;

    /**
     * Create a client with the given consumer information.
     *
     * @param consumerKey Consumer key.
     * @param consumerSecret Consumer secret.
     */
    public ZallatorClientImpl(String consumerKey, String consumerSecret) {
        apiConsumer = new Token(consumerKey, consumerSecret);
    }

    @Override
    public Token getRequestToken() {
        try {
            OAuthService service = buildService();
            return service.getRequestToken();
        } catch (Exception e) {
            // Any failure, checked or not, is rethrown as ZallatorClientException.
            throw new ZallatorClientException(e);
        }
    }

    @Override
    public Token getAccessToken(Token requestToken) {
        validateRequestToken(requestToken);

        try {
            OAuthService service = buildService();
            // An empty verifier is passed; the result is stored before being returned, so later
            // api calls are signed with it.
            accessToken = service.getAccessToken(requestToken, new Verifier(""));
            return accessToken;
        } catch (Exception e) {
            throw new ZallatorClientException(e);
        }
    }

    @Override
    public String getAuthenticationUrl(Token requestToken) {
        validateRequestToken(requestToken);
        // Builds the URL locally from the request token's token string only; no request is sent
        // and the secret is not used.
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.ZALLATOR_OAUTH_AUTHORIZE_CALL_URL);
        return builder
                .withParameter("oauth_token", requestToken.getToken())
                .buildUrl();
    }

    @Override
    public void setAccessToken(Token accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public ZallatorApiResponse getStripList() {
        // Passing null sends the request with no body parameters, since callOAuthApiMethod skips a
        // null list.
        return getStripList(null);
    }

    @Override
    public ZallatorApiResponse getStripList(List<Parameter<String, String>> parameters) {
        return readResponse(callOAuthApiMethod(ZallatorApiUrls.GET_STRIPS_LIST, parameters));
    }

    @Override
    public ZallatorApiResponse getStrip(int stripId) {
        // Throws before any URL is built, so an invalid ID never leads to a request.
        assertPositiveNumber("strip ID", stripId);
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.GET_STRIP);
        String apiUrl = builder
                .withField("STRIP_ID", String.valueOf(stripId))
                .buildUrl();
        return readResponse(callOAuthApiMethod(apiUrl));
    }

    @Override
    public ZallatorApiResponse updateStrip(int stripId, List<Parameter<String, String>> parameters) {
        assertPositiveNumber("strip ID", stripId);
        List<Parameter<String, String>> _parameters = new ArrayList<Parameter<String, String>>();
        // Raw Parameter holding an int; callOAuthApiMethod turns it into text with String.valueOf,
        // so stripId 42 is sent as id=42. It goes first, and the caller's parameters are copied
        // after it.
        _parameters.add(new Parameter("id", stripId));
        if (parameters != null) {
            _parameters.addAll(parameters);
        }
        // Updating is creation plus an id parameter: both end up posting to the same UPDATE_STRIP
        // URL.
        return createStrip(_parameters);
    }

    @Override
    public ZallatorApiResponse createStrip(List<Parameter<String, String>> parameters) {
        // Copies into a new list so the caller's list is not modified and a null argument becomes
        // an empty list.
        List<Parameter<String, String>> _parameters = new ArrayList<Parameter<String, String>>();
        if (parameters != null) {
            _parameters.addAll(parameters);
        }
        return readResponse(callOAuthApiMethod(ZallatorApiUrls.UPDATE_STRIP, _parameters));
    }

    @Override
    public ZallatorApiResponse removeStrip(int stripId) {
        assertPositiveNumber("strip ID", stripId);
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.REMOVE_STRIP);
        String apiUrl = builder
                .withField("STRIP_ID", String.valueOf(stripId))
                .buildUrl();
        return readResponse(callOAuthApiMethod(apiUrl));
    }

    @Override
    public ZallatorApiResponse changeStripType(int stripId, String stripType) {
        assertPositiveNumber("strip ID", stripId);
        // Only emptiness is checked; the type text is sent exactly as given.
        assertNotNullOrEmpty("strip type", stripType);
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.CHANGE_STRIP_TYPE);
        String apiUrl = builder
                .withField("STRIP_ID", String.valueOf(stripId))
                .buildUrl();
        List<Parameter<String, String>> _parameters = new ArrayList<Parameter<String, String>>();
        // The new type travels as a body parameter while the strip ID is placed in the URL.
        _parameters.add(new Parameter<String, String>("type", stripType));
        return readResponse(callOAuthApiMethod(apiUrl, _parameters));
    }

    @Override
    public ZallatorApiResponse getProjectsList() {
        return readResponse(callOAuthApiMethod(ZallatorApiUrls.GET_PROJECTS_LIST));
    }

    @Override
    public ZallatorApiResponse updateProject(int projectId, List<Parameter<String, String>> parameters) {
        assertPositiveNumber("project ID", projectId);
        List<Parameter<String, String>> _parameters = new ArrayList<Parameter<String, String>>();
        // Same pattern as updateStrip: projectId 7 is sent as id=7, ahead of the caller's
        // parameters.
        _parameters.add(new Parameter("id", projectId));
        if (parameters != null) {
            _parameters.addAll(parameters);
        }
        return createProject(_parameters);
    }

    @Override
    public ZallatorApiResponse createProject(List<Parameter<String, String>> parameters) {
        List<Parameter<String, String>> _parameters = new ArrayList<Parameter<String, String>>();
        if (parameters != null) {
            _parameters.addAll(parameters);
        }
        return readResponse(callOAuthApiMethod(ZallatorApiUrls.UPDATE_PROJECT, _parameters));
    }

    @Override
    public ZallatorApiResponse getProject(int projectId) {
        assertPositiveNumber("project ID", projectId);
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.GET_PROJECT);
        String apiUrl = builder
                .withField("PROJECT_ID", String.valueOf(projectId))
                .buildUrl();
        return readResponse(callOAuthApiMethod(apiUrl));
    }

    @Override
    public ZallatorApiResponse getProjectMembers(int projectId) {
        assertPositiveNumber("project ID", projectId);
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.GET_PROJECT_MEMBERS);
        String apiUrl = builder
                .withField("PROJECT_ID", String.valueOf(projectId))
                .buildUrl();
        return readResponse(callOAuthApiMethod(apiUrl));
    }

    @Override
    public ZallatorApiResponse removeProject(int projectId) {
        assertPositiveNumber("project ID", projectId);
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.REMOVE_PROJECT);
        String apiUrl = builder
                .withField("PROJECT_ID", String.valueOf(projectId))
                .buildUrl();
        return readResponse(callOAuthApiMethod(apiUrl));
    }

    @Override
    public ZallatorApiResponse getTagsList() {
        return readResponse(callOAuthApiMethod(ZallatorApiUrls.GET_TAGS_LIST));
    }

    @Override
    public ZallatorApiResponse getUser() {
        return readResponse(callOAuthApiMethod(ZallatorApiUrls.GET_USER));
    }

    @Override
    public ZallatorApiResponse getPublicUser(String userName) {
        assertNotNullOrEmpty("user name", userName);
        ZallatorApiUrls.ZallatorApiUrlBuilder builder = createZallatorApiUrlBuilder(ZallatorApiUrls.GET_PUBLIC_USER);
        String apiUrl = builder
                .withField("USER_NAME", userName)
                .buildUrl();
        // Uses the unsigned GET path, so no access token is needed to build this request.
        return readResponse(callApiMethod(apiUrl));
    }

    @Override
    public ZallatorApiResponse remindMeLater(String url) {
        return remindMeLater(url, null);
    }

    @Override
    public ZallatorApiResponse remindMeLater(String url, List<Parameter<String, String>> parameters) {
        assertNotNullOrEmpty("url", url);
        List<Parameter<String, String>> _parameters = new ArrayList<Parameter<String, String>>();
        // The url parameter always comes first, before any optional parameters from the caller's
        // list.
        _parameters.add(new Parameter<String, String>("url", url));
        if (parameters != null) {
            _parameters.addAll(parameters);
        }
        return readResponse(callOAuthApiMethod(ZallatorApiUrls.REMIND_ME_LATER, _parameters));
    }

    /**
     * Protected factory so a subclass can supply its own URL builder.
     */
    protected ZallatorApiUrls.ZallatorApiUrlBuilder createZallatorApiUrlBuilder(String urlFormat) {
        return new ZallatorApiUrls.ZallatorApiUrlBuilder(urlFormat);
    }

    protected Response callOAuthApiMethod(String apiUrl) {
        // An empty list rather than null; both lead to a request with no body parameters.
        List<Parameter<String, String>> parameters = Collections.emptyList();
        return callOAuthApiMethod(apiUrl, parameters, Verb.POST);
    }

    protected Response callOAuthApiMethod(String apiUrl, List<Parameter<String, String>> parameters) {
        return callOAuthApiMethod(apiUrl, parameters, Verb.POST);
    }

    /**
     * Parameters go into the request body as form fields in list order; a null name or value
     * becomes the text "null" through String.valueOf.
     */
    protected Response callOAuthApiMethod(String apiUrl, List<Parameter<String, String>> parameters, Verb verb) {
        try {
            OAuthService service = buildService();
            OAuthRequest request = new OAuthRequest(verb, apiUrl);

            if (null != parameters) {
                for (Parameter parameter : parameters) {
                    request.addBodyParameter(String.valueOf(parameter.getName()), String.valueOf(parameter.getValue()));
                }
            }
            // Signing must come after the body parameters are added, since OAuth 1.0 signatures
            // cover form body fields; the timeout is set and the request sent only after signing.
            service.signRequest(accessToken, request);
            // Uses the value loaded from the properties file, which is 0 when that key is missing
            // or empty.
            request.setTimeout(ZallatorClientConstants.CONNECT_TIMEOUT);
            return request.send();
        } catch (Exception e) {
            throw new ZallatorClientException(e);
        }
    }

    protected Response callApiMethod(String apiUrl) {
        return callApiMethod(apiUrl, Verb.GET);
    }

    protected Response callApiMethod(String apiUrl, Verb verb) {
        try {
            // Sent without signing, so neither the consumer nor the access token takes part.
            OAuthRequest request = new OAuthRequest(verb, apiUrl);
            request.setTimeout(ZallatorClientConstants.CONNECT_TIMEOUT);
            return request.send();
        } catch (Exception e) {
            throw new ZallatorClientException(e);
        }
    }

    protected ZallatorApiResponse readResponse(Response response) {
        // Kept separate from unmarshallObject; both are protected, so a subclass can replace
        // either step.
        return unmarshallObject(response);
    }

    protected ZallatorApiResponse unmarshallObject(Response response) {
        try {
            String responseBody = response.getBody();
            // For example, a body of {"ok":true,"message":"done"} gives success true, message
            // "done" and error as an empty string.
            JSONObject responseJson = JSONObject.fromObject(responseBody);
            ZallatorApiResponseImpl apiResponse = new ZallatorApiResponseImpl();
            // A body without a boolean "ok" throws and is rethrown as ZallatorClientException; an
            // absent "error" or "message" becomes an empty string.
            apiResponse.setSuccess(responseJson.getBoolean("ok"));
            apiResponse.setError(responseJson.optString("error"));
            apiResponse.setMessage(responseJson.optString("message"));
            // Both the raw text and the parsed object are kept, so callers can read fields the
            // response interface does not expose.
            apiResponse.setResponseString(responseBody);
            apiResponse.setResponseObject(responseJson);
            return apiResponse;
        } catch (Exception e) {
            throw new ZallatorClientException(e);
        }
    }

    protected OAuthService buildService() {
        // A new service is built on each call from the consumer key and secret; nothing is cached
        // between calls.
        return new ServiceBuilder()
                .provider(ZallatorApi.class)
                .apiKey(apiConsumer.getToken())
                .apiSecret(apiConsumer.getSecret())
                .build();
    }

    protected boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    protected void assertNotNullOrEmpty(String name, String value) {
        if (isNullOrEmpty(value)) {
            throw new IllegalArgumentException(name + " cannot be null or empty.");
        }
    }

    protected void assertPositiveNumber(String name, int value) {
        // Zero passes; only negative values throw.
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be less than zero.");
        }
    }

    /**
     * Checks only the token string, not the secret; a null token object and an empty token string
     * each throw IllegalArgumentException.
     */
    private static void validateRequestToken(Token requestToken) {
        if (requestToken == null) {
            throw new IllegalArgumentException("request token cannot be null.");
        }

        if (requestToken.getToken() == null || requestToken.getToken().length() == 0) {
            throw new IllegalArgumentException("request token cannot be null or empty.");
        }
    }
}
