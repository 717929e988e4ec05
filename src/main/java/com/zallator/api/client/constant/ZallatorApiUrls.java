package com.zallator.api.client.constant;

import com.zallator.api.client.ZallatorClientException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Zallator api urls.
 *
 * Every url starts with the base address given by setting {@link #BASE_URL_KEY}: a system property of that
 * name where one is given, otherwise the same key in {@link ZallatorClientConstants#APP_CONSTANTS_FILE}.
 * A part of a url written as {NAME} is a field, filled by {@link ZallatorApiUrlBuilder#withField(String, String)}.
 *
 */
public final class ZallatorApiUrls {

    public static final String BASE_URL_KEY = "com.zallator.api.client.baseUrl";
    public static final String BASE_URL = System.getProperty(BASE_URL_KEY, ZallatorClientConstants.getProperty(BASE_URL_KEY));

    public static final String ZALLATOR_OAUTH_REQUEST_TOKEN_URL = BASE_URL + "/oauth/request_token";
    public static final String ZALLATOR_OAUTH_ACCESS_TOKEN_URL = BASE_URL + "/oauth/access_token";
    public static final String ZALLATOR_OAUTH_AUTHORIZE_CALL_URL = BASE_URL + "/oauth/authorize";

    public static final String GET_STRIPS_LIST = BASE_URL + "/api/strips";
    public static final String GET_STRIP = BASE_URL + "/api/strips/{STRIP_ID}";
    public static final String UPDATE_STRIP = BASE_URL + "/api/strips/update";
    public static final String REMOVE_STRIP = BASE_URL + "/api/strips/{STRIP_ID}/remove";
    public static final String CHANGE_STRIP_TYPE = BASE_URL + "/api/strips/{STRIP_ID}/type";

    public static final String GET_PROJECTS_LIST = BASE_URL + "/api/projects";
    public static final String GET_PROJECT = BASE_URL + "/api/projects/{PROJECT_ID}";
    public static final String GET_PROJECT_MEMBERS = BASE_URL + "/api/projects/{PROJECT_ID}/members";
    public static final String UPDATE_PROJECT = BASE_URL + "/api/projects/update";
    public static final String REMOVE_PROJECT = BASE_URL + "/api/projects/{PROJECT_ID}/remove";

    public static final String GET_TAGS_LIST = BASE_URL + "/api/tags";
    public static final String GET_USER = BASE_URL + "/api/user";
    public static final String GET_PUBLIC_USER = BASE_URL + "/api/users/{USER_NAME}";
    public static final String REMIND_ME_LATER = BASE_URL + "/api/remind_me_later";

    private ZallatorApiUrls() {
    }

    /**
     * Build a url from one of the url formats above, filling its fields and appending query parameters.
     *
     */
    public static class ZallatorApiUrlBuilder {

        private String url;
        private final StringBuilder query = new StringBuilder();

        /**
         * Create a builder for the given url format.
         *
         * @param urlFormat Url format, possibly holding fields written as {NAME}.
         */
        public ZallatorApiUrlBuilder(String urlFormat) {
            this.url = urlFormat;
        }

        /**
         * Fill the field of the given name with the encoded value.
         *
         * @param name Field name.
         * @param value Field value.
         * @return This builder.
         */
        public ZallatorApiUrlBuilder withField(String name, String value) {
            url = url.replace("{" + name + "}", encode(value));
            return this;
        }

        /**
         * Append a query parameter with the encoded name and value.
         *
         * @param name Parameter name.
         * @param value Parameter value.
         * @return This builder.
         */
        public ZallatorApiUrlBuilder withParameter(String name, String value) {
            query.append(query.length() == 0 ? '?' : '&').append(encode(name)).append('=').append(encode(value));
            return this;
        }

        /**
         * Return the url with its fields filled and its query parameters appended.
         *
         * @return Url.
         */
        public String buildUrl() {
            return url + query;
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value, ZallatorClientConstants.CONTENT_ENCODING);
            } catch (UnsupportedEncodingException e) {
                throw new ZallatorClientException(e);
            }
        }
    }
}
