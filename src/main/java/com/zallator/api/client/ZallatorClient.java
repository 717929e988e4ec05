package com.zallator.api.client;

import java.util.List;

/**
 * Interface for Zallator api client exposing methods to perform Zallator api calls.
 *
 */
public interface ZallatorClient extends ZallatorAuthenticationClient {

    /**
     * Retrieve a list of available strips.
     *
     * @return Response containing all available strips.
     */
    ZallatorApiResponse getStripList();

    /**
     * Retrieve a list of available strips.
     *
     * Strips can be filtered by type, project (ID or name), assignee and by status (active or archived).
     *
     * @param parameters List of parameters to filter the strips which could contain:
     *                   <ul>
     *                       <li>type (optional) can be 'all' or 'note'. If not present, 'all' will be used.</li>
     *                       <li>projectId (optional) will filter strips by a project id.</li>
     *                       <li>projectName (optional) will filter strips by a project name.</li>
     *                       <li>notifyId (optional) will filter strips by the assigned user id.</li>
     *                       <li>activeStrips (optional) can be 'true' or 'false'. If not present, only active strips will be shown.</li>
     *                   </ul>
     * @return Response containing all available strips.
     */
    ZallatorApiResponse getStripList(List<Parameter<String, String>> parameters);

    /**
     * Retrieve a particular strip.
     *
     * @param stripId Identifier of the strip.
     * @return Response with the details of the strip.
     */
    ZallatorApiResponse getStrip(int stripId);

    /**
     * Update a particular strip.
     *
     * @param stripId Identifier of the strip.
     * @param parameters Strip attributes to be updated, any attribute not included will remain unchanged.
     * @return Response containing the updated strip.
     */
    ZallatorApiResponse updateStrip(int stripId, List<Parameter<String, String>> parameters);

    /**
     * Create a strip.
     *
     * @param parameters Strip attributes.
     * @return Response containing the created strip.
     */
    ZallatorApiResponse createStrip(List<Parameter<String, String>> parameters);

    /**
     * Remove a particular strip.
     *
     * @param stripId Strip Identifier.
     * @return Response containing the removed strip.
     */
    ZallatorApiResponse removeStrip(int stripId);

    /**
     * Change type of a particular strip.
     *
     * @param stripId Strip Identifier.
     * @param stripType New strip type, can be 'note' or 'task'.
     * @return Response containing the modified strip.
     */
    ZallatorApiResponse changeStripType(int stripId, String stripType);

    /**
     * Retrieve a list of available projects.
     *
     * @return Response containing all available projects.
     */
    ZallatorApiResponse getProjectsList();

    /**
     * Update a particular project.
     *
     * @param projectId Identifier of the project to be updated.
     * @param parameters Project attributes to be updated, any attribute not included will remain unchanged.
     * @return Response containing the updated project.
     */
    ZallatorApiResponse updateProject(int projectId, List<Parameter<String, String>> parameters);

    /**
     * Create a project.
     *
     * @param parameters Project attributes.
     * @return Response containing the created project.
     */
    ZallatorApiResponse createProject(List<Parameter<String, String>> parameters);

    /**
     * Retrieve a particular project.
     *
     * @param projectId Identifier of the project to be retrieved.
     * @return Response with the project details.
     */
    ZallatorApiResponse getProject(int projectId);

    /**
     * Retrieve a list of members of a particular project.
     *
     * @param projectId Identifier of the project to be retrieved.
     * @return Response with project members.
     */
    ZallatorApiResponse getProjectMembers(int projectId);

    /**
     * Remove a particular project.
     *
     * @param projectId Identifier of the project to be removed.
     * @return Response with the removed project details.
     */
    ZallatorApiResponse removeProject(int projectId);

    /**
     * Return a list of available tags.
     *
     * @return Response with all available tags.
     */
    ZallatorApiResponse getTagsList();

    /**
     * Return the user details that owns the access token.
     *
     * @return Response with user details.
     */
    ZallatorApiResponse getUser();

    /**
     * Return the public user details.
     *
     * @param userName Name of the user to be retrieved.
     * @return Response with user details.
     */
    ZallatorApiResponse getPublicUser(String userName);

    /**
     * Send a valid url to schedule a notification.
     *
     * Triggers a message to the user with the title "Read later: *your url text* the url and at the moment specified.
     *
     * @param url Url to be read later.
     * @return Result of the operation.
     */
    ZallatorApiResponse remindMeLater(String url);

    /**
     * Send a valid url to schedule a notification.
     *
     * Triggers a message to the user with the title "Read later: *your url text* the url and at the moment specified.
     *
     * @param url Url to be read later.
     * @param parameters List of parameters to be sent to Zallator:
     *                   <ul>
     *                       <li>token is the user's oauth token.</li>
     *                       <li>tags (optional) may have a comma separated list of tags to be tagged to the stripe.</li>
     *                       <li>later (optional) will contain the ISO8601 string defining the date/time to be notified about.</li>
     *                       <li>message (optional) is just any message the user may want to comment on the link. It is a string.</li>
     *                       <li>dueDate (optional) will contain the ISO8601 string defining the date/time for implicit strip due.</li>
     *                       <li>completed (optional) will contain true/false (encoded into the string form) for implied strip status.</li>
     *                   </ul>
     *
     * @return Result of the operation.
     */
    ZallatorApiResponse remindMeLater(String url, List<Parameter<String, String>> parameters);
}
