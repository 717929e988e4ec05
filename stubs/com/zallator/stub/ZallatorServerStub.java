/*
 * Stand-in for the Zallator web server, for the tests and the example only: it is not the real service.
 * It keeps everything in memory, serves the paths of ZallatorApiUrls on localhost and checks no OAuth
 * signature. Arguments: port, consumer key, name of its one user.
 */
package com.zallator.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ZallatorServerStub {

    private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final String[] REMINDER_ATTRIBUTES = {"tags", "later", "message", "dueDate", "completed"};

    private final HttpServer server;
    private final String consumerKey;
    private final String userName;
    /** Request token to the user who approved it, null until approved. */
    private final Map<String, String> requestTokens = new HashMap<String, String>();
    /** Access token to the user who approved it. */
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final Map<Integer, JSONObject> strips = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> projects = new LinkedHashMap<Integer, JSONObject>();
    private int nextId = 1;

    public ZallatorServerStub(int port, String consumerKey, String userName) throws IOException {
        this.consumerKey = consumerKey;
        this.userName = userName;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new ZallatorServerStub(Integer.parseInt(args[0]), args[1], args[2]).start();
        System.out.println("Zallator server stand-in on http://localhost:" + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        Map<String, String> oauth = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = OAUTH_PARAMETER.matcher(header == null ? "" : header);
        while (matcher.find()) {
            oauth.put(matcher.group(1), decode(matcher.group(2)));
        }
        Map<String, String> body = parseForm(readBody(exchange.getRequestBody()));
        String user = accessTokens.get(oauth.get("oauth_token"));
        try {
            if ("oauth".equals(path[0])) {
                handleOauth(exchange, path[path.length - 1], oauth);
            } else if (path.length == 3 && "users".equals(path[1])) {
                send(exchange, 200, publicUser(decode(path[2])).toString());
            } else if (user == null) {
                send(exchange, 200, failure("unauthorized", "Not a valid access token.").toString());
            } else {
                send(exchange, 200, api(path, body, user).toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 200, failure("bad_request", String.valueOf(e.getMessage())).toString());
        }
    }

    private void handleOauth(HttpExchange exchange, String step, Map<String, String> oauth) throws IOException {
        if ("request_token".equals(step) && consumerKey.equals(oauth.get("oauth_consumer_key"))) {
            String token = newToken();
            requestTokens.put(token, null);
            send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken());
        } else if ("authorize".equals(step)) {
            String token = parseForm(exchange.getRequestURI().getRawQuery()).get("oauth_token");
            if (requestTokens.containsKey(token)) {
                // Opening the authorize url is enough here to approve the request token for the
                // stub's one user, with no sign-in or consent page, whereas an OAuth provider has
                // the user sign in and confirm the access before it approves the token.
                requestTokens.put(token, userName);
                send(exchange, 200, "Access approved for " + userName + ".");
            } else {
                send(exchange, 404, "Unknown request token.");
            }
        } else if ("access_token".equals(step) && requestTokens.get(oauth.get("oauth_token")) != null) {
            String token = newToken();
            accessTokens.put(token, requestTokens.remove(oauth.get("oauth_token")));
            send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken());
        } else {
            send(exchange, 401, "Refused.");
        }
    }

    private JSONObject api(String[] path, Map<String, String> body, String user) {
        String collection = path.length > 1 ? path[1] : "";
        if (path.length == 2) {
            if ("strips".equals(collection)) {
                return listStrips(body);
            } else if ("projects".equals(collection)) {
                return success().element("projects", JSONArray.fromObject(projects.values()));
            } else if ("tags".equals(collection)) {
                Set<String> tags = new LinkedHashSet<String>();
                for (JSONObject strip : strips.values()) {
                    addNames(tags, strip.optString("tags"));
                }
                return success().element("tags", JSONArray.fromObject(tags));
            } else if ("user".equals(collection)) {
                return success().element("user", new JSONObject().element("name", user));
            } else if ("remind_me_later".equals(collection)) {
                return remindMeLater(body);
            }
        }
        Map<Integer, JSONObject> items = "strips".equals(collection) ? strips : "projects".equals(collection) ? projects : null;
        if (items == null || path.length < 3) {
            return failure("not_found", "No such api call.");
        }
        String item = collection.substring(0, collection.length() - 1);
        if (path.length == 3 && "update".equals(path[2])) {
            return save(items, item, body);
        }
        Integer id = Integer.valueOf(path[2]);
        JSONObject found = items.get(id);
        String action = path.length > 3 ? path[3] : "";
        if (found == null) {
            return failure("not_found", "No " + item + " with id " + id + ".");
        } else if ("".equals(action)) {
            return success().element(item, found);
        } else if ("remove".equals(action)) {
            return success().element(item, items.remove(id));
        } else if ("type".equals(action) && items == strips) {
            String type = body.get("type");
            if (!"note".equals(type) && !"task".equals(type)) {
                return failure("invalid_type", "A strip type is note or task.");
            }
            return success().element(item, found.element("type", type));
        } else if ("members".equals(action) && items == projects) {
            Set<String> members = new LinkedHashSet<String>();
            members.add(userName);
            addNames(members, found.optString("members"));
            return success().element("members", JSONArray.fromObject(members));
        }
        return failure("not_found", "No such api call.");
    }

    private JSONObject listStrips(Map<String, String> filter) {
        String type = filter.containsKey("type") ? filter.get("type") : "all";
        boolean archived = "false".equals(filter.get("activeStrips"));
        JSONArray list = new JSONArray();
        for (JSONObject strip : strips.values()) {
            if (("all".equals(type) || type.equals(strip.optString("type")))
                    && matches(filter, "projectId", strip.optString("projectId"))
                    && matches(filter, "projectName", projectName(strip))
                    && matches(filter, "notifyId", strip.optString("notifyId"))
                    && archived == "true".equals(strip.optString("archived"))) {
                list.add(strip);
            }
        }
        return success().element("strips", list);
    }

    private JSONObject remindMeLater(Map<String, String> body) {
        String url = body.get("url");
        if (url == null || url.length() == 0) {
            return failure("missing_url", "A url is required.");
        }
        Map<String, String> note = new LinkedHashMap<String, String>();
        note.put("type", "note");
        note.put("title", "Read later: " + url);
        note.put("url", url);
        for (String attribute : REMINDER_ATTRIBUTES) {
            if (body.containsKey(attribute)) {
                note.put(attribute, body.get(attribute));
            }
        }
        return save(strips, "strip", note);
    }

    /** Create an item, or update the one whose id the attributes carry. */
    private JSONObject save(Map<Integer, JSONObject> items, String item, Map<String, String> attributes) {
        JSONObject saved;
        if (attributes.containsKey("id")) {
            saved = items.get(Integer.valueOf(attributes.get("id")));
            if (saved == null) {
                return failure("not_found", "No " + item + " with id " + attributes.get("id") + ".");
            }
        } else {
            saved = new JSONObject().element("id", nextId);
            if (items == strips) {
                saved.element("type", "task");
            }
            items.put(nextId++, saved);
        }
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            if (!"id".equals(attribute.getKey())) {
                saved.element(attribute.getKey(), attribute.getValue());
            }
        }
        return success().element(item, saved);
    }

    private JSONObject publicUser(String name) {
        if (!userName.equals(name)) {
            return failure("not_found", "No user named " + name + ".");
        }
        return success().element("user", new JSONObject().element("name", name));
    }

    private String projectName(JSONObject strip) {
        for (JSONObject project : projects.values()) {
            if (project.optString("id").equals(strip.optString("projectId"))) {
                return project.optString("name");
            }
        }
        return null;
    }

    private static boolean matches(Map<String, String> filter, String name, String value) {
        return !filter.containsKey(name) || filter.get(name).equals(value);
    }

    private static void addNames(Collection<String> names, String commaSeparated) {
        for (String name : commaSeparated.split(",")) {
            if (name.trim().length() > 0) {
                names.add(name.trim());
            }
        }
    }

    private static JSONObject success() {
        return new JSONObject().element("ok", true);
    }

    private static JSONObject failure(String error, String message) {
        return new JSONObject().element("ok", false).element("error", error).element("message", message);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return values;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
