/*
 * Declares Retrofit endpoints for clients built by getDynamicCommandService against an arbitrary
 * base URL, each returning an RxJava Observable. That client adds no default headers, so methods
 * that need authorization, accept or content-type headers take them as per-call parameters. The
 * calls cover a maintenance-message fetch, issue creation, attachment upload, assignable-user
 * search and an OAuth access-token exchange.
 */
package com.syrino.android.presenters.network;

import com.syrino.android.models.json.data.LinkedInTokenData;
import com.syrino.android.models.json.data.MaintenanceMessageData;
import com.syrino.android.models.json.data.jira.JiraObjectData;
import com.syrino.android.models.json.data.jira.JiraUserData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DynamicCommandService
{
    @GET("{path}")
    Observable<MaintenanceMessageData> getMaintenanceMessage(@Path("path") String url);

    @POST("rest/api/2/issue")
    Observable<JiraObjectData> jiraFileBug(@Header("Authorization") String auth, @Header("Accept") String jsonValue, @Header("Content-Type") String contentType, @Body Map<String, Object> object);

    @Multipart
    @POST("rest/api/2/issue/{issue}/attachments")
    Observable<List<JiraObjectData>> jiraUploadFile(@Header("Authorization") String auth, @Header("X-Atlassian-Token") String tokenType, @Path("issue") String issueKey, @Part MultipartBody.Part file);

    @GET("rest/api/3/user/assignable/search")
    Observable<List<JiraUserData>> jiraGetUsers(@Header("Authorization") String auth, @Header("Accept") String jsonValue, @Query("project") String projectKey, @Query("query") String minFilter, @Query("maxResults") int max);

    @GET("oauth/v2/accessToken")
    Observable<LinkedInTokenData> getLinkedInAccessToken(@Query("grant_type") String type, @Query("code") String code, @Query("client_id") String clientId, @Query("client_secret") String clientSecret, @Query("redirect_uri") String redirectUri);

}
