/*
 * Each test starts a new ZallatorServerStub for a fixed consumer key and user, then signs a new
 * client in by getting a request token, opening the authorization url and exchanging the approved
 * token for an access token. The tests then drive the client's calls and read results from the
 * JSON object of each ZallatorApiResponse, using helpers that build parameter lists and pull out
 * ids, strips and titles. The server is stopped after each test and a new one is started before
 * the next, so no strip, project or token carries over between tests.
 */
package com.zallator.api.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zallator.api.client.Parameter;
import com.zallator.api.client.ZallatorApiResponse;
import com.zallator.api.client.ZallatorClientException;
import com.zallator.api.client.constant.ZallatorApiUrls;
import com.zallator.api.client.oauth.ZallatorApi;
import com.zallator.api.client.oauth.ZallatorOauthService;
import com.zallator.stub.ZallatorServerStub;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.scribe.model.Token;

/**
 * Each job of the client, against the server stand-in started on the port of the base url setting.
 */
public class ZallatorClientImplTest {

    /**
     * Must equal the consumer key given to the server, which gives request tokens only to this
     * key.
     */
    private static final String KEY = "consumer-key";
    /**
     * The server's one user; each approved token maps to this name, and getUser and getPublicUser
     * return it.
     */
    private static final String USER = "ann";

    private ZallatorServerStub server;
    private ZallatorClientImpl client;

    @Before
    public void startServerAndSignIn() throws IOException {
        // The server binds localhost on the port of BASE_URL, so the base url must name localhost
        // with an explicit port; without one, getPort gives -1 and the bind fails.
        server = new ZallatorServerStub(new URL(ZallatorApiUrls.BASE_URL).getPort(), KEY, USER);
        server.start();
        client = new ZallatorClientImpl(KEY, "secret");
        Token requestToken = client.getRequestToken();
        // Must come before getAccessToken: the server exchanges only a request token that the
        // authorization url has already mapped to a user.
        approve(client.getAuthenticationUrl(requestToken));
        client.getAccessToken(requestToken);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void requestTokenIsGivenToTheConsumerKeyOnly() {
        assertFalse(new ZallatorClientImpl(KEY, "secret").getRequestToken().getToken().isEmpty());
        try {
            new ZallatorClientImpl("other-key", "secret").getRequestToken();
            fail("request token for an unknown consumer key");
        } catch (ZallatorClientException expected) {
        }
    }

    @Test
    public void authenticationUrlCarriesTheRequestToken() {
        Token requestToken = client.getRequestToken();
        // The exact match means the url may carry the token and nothing else.
        assertEquals(ZallatorApiUrls.ZALLATOR_OAUTH_AUTHORIZE_CALL_URL + "?oauth_token=" + requestToken.getToken(),
                client.getAuthenticationUrl(requestToken));
    }

    @Test
    public void accessTokenSignsLaterCallsAndCanBeSetOnANewClient() {
        Token requestToken = client.getRequestToken();
        approve(client.getAuthenticationUrl(requestToken));
        Token accessToken = client.getAccessToken(requestToken);

        // A second client that never signed in can make signed calls once it is given the access
        // token.
        ZallatorClientImpl other = new ZallatorClientImpl(KEY, "secret");
        other.setAccessToken(accessToken);
        assertEquals(USER, other.getUser().getResponseObject().getJSONObject("user").getString("name"));
    }

    @Test
    public void oauthServiceExchangesAnApprovedRequestToken() {
        // The request token comes from a separate OAuth service but is approved through the
        // client's url; this works because that url carries only the token.
        ZallatorOauthService service = ZallatorApi.createOauthService(KEY, "secret");
        Token requestToken = service.getRequestToken();
        approve(client.getAuthenticationUrl(requestToken));
        client.setAccessToken(service.getAccessToken(requestToken));
        assertTrue(client.getUser().isSuccess());
    }

    @Test
    public void stripListAppliesFilters() {
        // Trace: strip a is a note in project Home, b has notifyId 7 and c is archived. The
        // unfiltered list leaves out archived strips, giving a and b; type note, projectName Home
        // and notifyId 7 each keep one strip, and activeStrips false gives only c.
        int home = id(client.createProject(parameters("name", "Home")), "project");
        client.createStrip(parameters("title", "a", "type", "note", "projectId", String.valueOf(home)));
        client.createStrip(parameters("title", "b", "notifyId", "7"));
        client.createStrip(parameters("title", "c", "archived", "true"));

        assertEquals(Arrays.asList("a", "b"), titles(client.getStripList()));
        assertEquals(Arrays.asList("a"), titles(client.getStripList(parameters("type", "note"))));
        assertEquals(Arrays.asList("a"), titles(client.getStripList(parameters("projectName", "Home"))));
        assertEquals(Arrays.asList("b"), titles(client.getStripList(parameters("notifyId", "7"))));
        assertEquals(Arrays.asList("c"), titles(client.getStripList(parameters("activeStrips", "false"))));
    }

    @Test
    public void stripIsCreatedUpdatedRetypedAndRemoved() {
        int stripId = id(client.createStrip(parameters("title", "Report", "tags", "work")), "strip");
        // A new strip with no type defaults to task.
        assertEquals("task", strip(client.getStrip(stripId)).getString("type"));

        JSONObject updated = strip(client.updateStrip(stripId, parameters("title", "Final report")));
        assertEquals("Final report", updated.getString("title"));
        // An update keeps the attributes it does not send: tags stays "work".
        assertEquals("work", updated.getString("tags"));

        assertEquals("note", strip(client.changeStripType(stripId, "note")).getString("type"));
        assertTrue(client.removeStrip(stripId).isSuccess());
        // Fetching a removed strip answers with a failed response and does not throw.
        assertFalse(client.getStrip(stripId).isSuccess());
    }

    @Test
    public void projectIsCreatedListedUpdatedAndRemoved() {
        // Members are sent as one comma-separated text; the server lists the signed-in user first
        // and then each trimmed name, giving ann, bob, carl.
        int projectId = id(client.createProject(parameters("name", "Home", "members", "bob, carl")), "project");
        // Exactly one project, because each test starts with an empty server.
        assertEquals(1, client.getProjectsList().getResponseObject().getJSONArray("projects").size());
        client.updateProject(projectId, parameters("name", "House"));
        assertEquals("House", client.getProject(projectId).getResponseObject().getJSONObject("project").getString("name"));
        assertEquals(JSONArray.fromObject(Arrays.asList(USER, "bob", "carl")),
                client.getProjectMembers(projectId).getResponseObject().getJSONArray("members"));
        assertTrue(client.removeProject(projectId).isSuccess());
        assertFalse(client.getProject(projectId).isSuccess());
    }

    @Test
    public void tagsAreThoseOfAllStrips() {
        client.createStrip(parameters("tags", "work,home"));
        client.createStrip(parameters("tags", "home,garden"));
        // Tags keep the order in which they first appear, with duplicates dropped: work, home,
        // garden.
        assertEquals(JSONArray.fromObject(Arrays.asList("work", "home", "garden")),
                client.getTagsList().getResponseObject().getJSONArray("tags"));
    }

    @Test
    public void publicUserIsFoundByNameWithoutSigning() {
        // This client never got an access token, yet the lookup by name succeeds; an unknown name
        // gives a failed response instead.
        ZallatorClientImpl unsigned = new ZallatorClientImpl(KEY, "secret");
        assertEquals(USER, unsigned.getPublicUser(USER).getResponseObject().getJSONObject("user").getString("name"));
        assertFalse(unsigned.getPublicUser("nobody").isSuccess());
    }

    @Test
    public void remindMeLaterMakesANoteWithTheParametersSent() {
        // The url carries its own ? and =, and it must come back unchanged in the title.
        JSONObject plain = strip(client.remindMeLater("http://example.org/a?b=c"));
        assertEquals("Read later: http://example.org/a?b=c", plain.getString("title"));
        assertEquals("note", plain.getString("type"));

        // Extra parameters such as message and tags are copied onto the created note.
        JSONObject detailed = strip(client.remindMeLater("http://example.org", parameters("message", "soon", "tags", "read")));
        assertEquals("soon", detailed.getString("message"));
        assertEquals("read", detailed.getString("tags"));
    }

    @Test
    public void refusedTokenExchangeKeepsThePreviousAccessToken() {
        Token unapproved = client.getRequestToken();
        try {
            // The request token was never approved, so the server refuses the exchange and the
            // client throws.
            client.getAccessToken(unapproved);
            fail("unapproved request token exchanged");
        } catch (ZallatorClientException expected) {
        }
        // Still succeeds, so the failed exchange left the access token from setup in place.
        assertTrue(client.getUser().isSuccess());
    }

    @Test
    public void failedCallsAnswerErrorAndMessage() {
        // A null parameter list is accepted and creates a strip with default values; the type
        // "idea" is then refused with error invalid_type and a non-empty message.
        ZallatorApiResponse invalidType = client.changeStripType(id(client.createStrip(null), "strip"), "idea");
        assertFalse(invalidType.isSuccess());
        assertEquals("invalid_type", invalidType.getError());
        assertFalse(invalidType.getMessage().isEmpty());

        client.setAccessToken(new Token("forged", "secret"));
        // A token the server does not know gives the error unauthorized in the response, not an
        // exception.
        assertEquals("unauthorized", client.getTagsList().getError());
    }

    @Test
    public void answerThatIsNotAJsonObjectWithBooleanOkThrows() throws IOException {
        // Port 0 lets the system pick a free port, so this server cannot clash with the one from
        // setup.
        HttpServer other = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each body breaks a different rule: text that is not JSON, a JSON array instead of an
        // object, and ok that is not a boolean. Each one is served at its own path, /0, /1 and /2.
        String[] bodies = {"not json", "[true]", "{\"ok\":\"maybe\"}"};
        for (int i = 0; i < bodies.length; i++) {
            final byte[] body = bodies[i].getBytes("UTF-8");
            other.createContext("/" + i, exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        other.start();
        try {
            for (int i = 0; i < bodies.length; i++) {
                try {
                    // Each answer must make readResponse throw ZallatorClientException rather than
                    // return a failed response.
                    client.readResponse(client.callApiMethod("http://localhost:" + other.getAddress().getPort() + "/" + i));
                    fail("read " + bodies[i]);
                } catch (ZallatorClientException expected) {
                }
            }
        } finally {
            // Stops the server even when an assertion fails, which frees its port.
            other.stop(0);
        }
    }

    @Test
    public void argumentsAreCheckedBeforeAnyCall() {
        // Negative ids, an empty type or user name, a null url or token, and a token with an empty
        // value must each throw IllegalArgumentException.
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

    /** Open the authorization url as the user's browser would, approving the request token. */
    private static void approve(String authenticationUrl) {
        // openStream sends the GET, and reading one byte waits for the answer, so the approval is
        // stored before the exchange. An unknown token gets a 404, which makes openStream throw an
        // IOException that is turned into a test failure.
        try (InputStream page = new URL(authenticationUrl).openStream()) {
            page.read();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the arguments in name and value pairs; parameters("title", "a", "type", "note") gives
     * two parameters, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static List<Parameter<String, String>> parameters(String... namesAndValues) {
        List<Parameter<String, String>> parameters = new ArrayList<Parameter<String, String>>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            parameters.add(new Parameter<String, String>(namesAndValues[i], namesAndValues[i + 1]));
        }
        return parameters;
    }

    private static JSONObject strip(ZallatorApiResponse response) {
        // Puts the raw answer in the failure message, so a failed call shows why.
        assertTrue(response.getResponseString(), response.isSuccess());
        return response.getResponseObject().getJSONObject("strip");
    }

    private static int id(ZallatorApiResponse response, String item) {
        // Reads the id of the object stored under the given item name, such as "strip" or
        // "project".
        return response.getResponseObject().getJSONObject(item).getInt("id");
    }

    private static List<String> titles(ZallatorApiResponse response) {
        List<String> titles = new ArrayList<String>();
        for (Object strip : response.getResponseObject().getJSONArray("strips")) {
            // Each element of the strips array is a JSON object with a title.
            titles.add(((JSONObject) strip).getString("title"));
        }
        return titles;
    }

    private static void assertRejected(Runnable call) {
        try {
            call.run();
            // Returning normally fails the test; any exception other than IllegalArgumentException
            // passes through and fails it too.
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException expected) {
        }
    }
}
