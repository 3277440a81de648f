/*
 * Wraps calls to the core's REST service behind one shared client. Each public method builds a
 * path, often on the service base URL read from the settings, and hands the request to execute.
 * execute attaches credentials and a JSON body, sends the request and parses the JSON answer. Most
 * typed methods then pass the answer through checked, so any status but 200 becomes a
 * RestException; createUser and deleteUsers first map chosen statuses to their own exceptions. The
 * single instance, its HTTP client and its base URL are shared by all callers, and
 * refreshServiceBaseUrl changes the base for every later call.
 */
package com.ixleria.common.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.core.CoreConfiguration;
import com.ixleria.core.instances.DetailsViewInstance;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.CreateApplicationUser;
import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserAlreadyExistException;
import com.ixleria.core.user.UserDoesNotExistException;
import com.ixleria.core.user.UserHasNoActiveDirectoryAccess;
import com.ixleria.core.user.UserPermission;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.InstanceSearchRequest;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.UpdateWidget;
import com.ixleria.cwf.model.ViewColumn;
import com.ixleria.cwf.model.WidgetSetting;
import com.ixleria.server.web.session.SessionUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.springframework.security.context.SecurityContextHolder;

/**
 * Client of the REST service of the core. Calls go to the service base URL of the settings file, with JSON bodies;
 * a call without credentials of its own is signed with those of the signed-in user.
 */
public class CoreRestClient {

    private static final Logger logger = Logger.getLogger(CoreRestClient.class);

    /**
     * The trailing space separates the scheme from the token in the Authorization header, which
     * reads ICSToken followed by the token.
     */
    private static final String TOKEN_SCHEME = "ICSToken ";

    /**
     * Created on first use by getInstance and then kept for the life of the class.
     */
    private static CoreRestClient instance;

    /**
     * One HTTP client serves every call of the shared instance; execute releases each request's
     * connection when it is done.
     */
    private final CloseableHttpClient httpClient = HttpClients.createDefault();

    /**
     * Properties in an answer that the target type lacks are skipped instead of failing the parse,
     * so extra fields sent by the server don't break these calls.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Stays null if the settings cannot be read in the constructor; each relative path is appended
     * to it as text.
     */
    private String serviceBaseUrl;

    private CoreRestClient() {
        // A failed read is logged, not thrown, so getInstance still returns a client.
        try {
            refreshServiceBaseUrl();
        } catch (RestException e) {
            logger.error("Unable to read the core service URL.", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one client.
     */
    public static synchronized CoreRestClient getInstance() {
        if (instance == null) {
            instance = new CoreRestClient();
        }
        return instance;
    }

    /**
     * @return The service token credentials of the web console, or null if the settings cannot be read.
     */
    public static Credentials getServiceToken() {
        // The token is read anew on each call. An IOException from the settings yields null, and
        // execute treats null as no credentials, using the session user's instead when one is
        // signed in.
        try {
            return new ICSTokenCredentials(CoreConfiguration.getServiceToken());
        } catch (IOException e) {
            logger.error("Unable to read the service token.", e);
            return null;
        }
    }

    public String getServiceBaseUrl() {
        return serviceBaseUrl;
    }

    public String getDashboardServiceBaseUrl() {
        // With a base of X this gives X/dashboard.
        return serviceBaseUrl + "/dashboard";
    }

    /**
     * Reads the service base URL from the settings again.
     */
    public void refreshServiceBaseUrl() throws RestException {
        try {
            // Replaces the base for all later calls of the shared instance; an IOException becomes
            // a RestException and leaves the old value in place.
            serviceBaseUrl = CoreConfiguration.getServiceUrl();
        } catch (IOException e) {
            throw new RestException(e, "Messages.failed-to-read-file");
        }
    }

    public <T> RestResponse<T> get(String path, TypeReference<T> typeReference) throws RestException {
        // Null credentials let execute sign the call with the signed-in user's credentials.
        return get(path, typeReference, null);
    }

    public <T> RestResponse<T> get(String path, TypeReference<T> typeReference, Credentials credentials) throws RestException {
        return getWithProductBaseURL(serviceBaseUrl, path, typeReference, credentials);
    }

    public <T> RestResponse<T> getWithProductBaseURL(String baseUrl, String path, TypeReference<T> typeReference) throws RestException {
        return getWithProductBaseURL(baseUrl, path, typeReference, null);
    }

    public <T> RestResponse<T> getWithProductBaseURL(String baseUrl, String path, TypeReference<T> typeReference, Credentials credentials) throws RestException {
        // A GET is always sent without a body.
        return execute(new HttpGet(baseUrl + path), null, typeReference, credentials);
    }

    /**
     * Gets data from a path relative to the service base URL.
     */
    public <T> RestResponse<T> getProductData(Credentials credentials, String restUrl, TypeReference<T> typeReference) throws RestException {
        return get(restUrl, typeReference, credentials);
    }

    public <T> RestResponse<T> put(String path, Object body, TypeReference<T> typeReference) throws RestException {
        // Unlike the typed helpers, put and post return the raw response, so the caller must check
        // the status.
        return execute(new HttpPut(serviceBaseUrl + path), body, typeReference, null);
    }

    public <T> RestResponse<T> put(String path, TypeReference<T> typeReference) throws RestException {
        return put(path, null, typeReference);
    }

    public <T> RestResponse<T> post(String path, Object body, TypeReference<T> typeReference) throws RestException {
        return execute(new HttpPost(serviceBaseUrl + path), body, typeReference, null);
    }

    public ServiceStatusResponse getServiceStatus() throws RestException {
        // checked throws on any status but 200; a 200 with an empty body still returns null.
        return checked(get("/status", new TypeReference<ServiceStatusResponse>() {
        })).getResultObject();
    }

    public String getVersion() throws RestException {
        return checked(get("/version", new TypeReference<String>() {
        })).getResultObject();
    }

    public List<RestCoreInstance> getInstances(Boolean userSpecific) throws RestException {
        // The Boolean is appended as text, so true gives userspecific=true and null gives
        // userspecific=null.
        return getInstanceList("/Instances?userspecific=" + userSpecific);
    }

    public List<RestCoreInstance> getManagedInstances() throws RestException {
        return getInstanceList("/Instances?ismanaged=true");
    }

    public List<RestCoreInstance> getUnmanagedInstances() throws RestException {
        return getInstanceList("/Instances?ismanaged=false");
    }

    private List<RestCoreInstance> getInstanceList(String path) throws RestException {
        return checked(get(path, new TypeReference<List<RestCoreInstance>>() {
        })).getResultObject();
    }

    public List<CoreInstance> getFilteredInstances(InstanceSearchRequest instanceSearchRequest) throws RestException {
        // The answer is parsed as RestCoreInstance and copied into a new list typed as
        // CoreInstance.
        return new ArrayList<CoreInstance>(checked(post("/Instances/Search", instanceSearchRequest, new TypeReference<List<RestCoreInstance>>() {
        })).getResultObject());
    }

    public DetailsViewInstance getInstanceAllowedForCurrentUserById(Integer instanceId) throws RestException {
        return checked(get("/Instances/" + instanceId, new TypeReference<DetailsViewInstance>() {
        })).getResultObject();
    }

    public <T> RestResponse<T> updateViewConfig(String baseUrl, String path, List<ViewColumn> columns, TypeReference<T> typeReference) throws RestException {
        // These update methods take the base URL from the caller instead of using serviceBaseUrl,
        // and they throw on any status but 200.
        return checked(execute(new HttpPut(baseUrl + path), columns, typeReference, null));
    }

    public <T> RestResponse<T> updateDashboardVisibility(String baseUrl, String path, String visibility, TypeReference<T> typeReference) throws RestException {
        return checked(execute(new HttpPut(baseUrl + path), visibility, typeReference, null));
    }

    public <T> RestResponse<T> updateWidgetSettings(String baseUrl, String path, UpdateWidget widget, TypeReference<T> typeReference) throws RestException {
        return checked(execute(new HttpPut(baseUrl + path), widget, typeReference, null));
    }

    public <T> RestResponse<T> updateTabOrder(String baseUrl, String path, List<Setting> tabOrders, TypeReference<T> typeReference) throws RestException {
        return checked(execute(new HttpPut(baseUrl + path), tabOrders, typeReference, null));
    }

    public <T> RestResponse<T> resetTabOrder(String baseUrl, String path, TypeReference<T> typeReference) throws RestException {
        // A PUT with no body, so no entity is set on the request.
        return checked(execute(new HttpPut(baseUrl + path), null, typeReference, null));
    }

    public void updateUserWidgetSettings(String baseUrl, String path, WidgetSetting widgetSetting) throws RestException {
        // Only the status matters here; the parsed body is discarded.
        checked(execute(new HttpPost(baseUrl + path), widgetSetting, new TypeReference<Object>() {
        }, null));
    }

    public <T> RestResponse<T> getUserWidgetSetting(String baseUrl, String path, TypeReference<T> typeReference) throws RestException {
        return checked(getWithProductBaseURL(baseUrl, path, typeReference));
    }

    public UserPermission createUser(CreateUser createUser)
            throws RestException, UserDoesNotExistException, UserAlreadyExistException, UserHasNoActiveDirectoryAccess {
        RestResponse<UserPermission> restResponse = post("/Users", createUser, new TypeReference<UserPermission>() {
        });
        // The chosen statuses are mapped before checked runs: 409, 404 and 403 each give their own
        // exception, and any other status but 200 gives a RestException.
        switch (restResponse.getHttpReturnCode()) {
            case HttpStatus.SC_CONFLICT:
                throw new UserAlreadyExistException("Messages.user-already-exists");
            case HttpStatus.SC_NOT_FOUND:
                throw new UserDoesNotExistException("Messages.user-does-not-exist");
            case HttpStatus.SC_FORBIDDEN:
                throw new UserHasNoActiveDirectoryAccess("Messages.user-has-no-active-directory-access");
            default:
                return checked(restResponse).getResultObject();
        }
    }

    public ApplicationUser addUserToApplication(int appId, CreateApplicationUser createApplicationUser) throws RestException {
        return checked(post("/Applications/" + appId + "/Users", createApplicationUser, new TypeReference<ApplicationUser>() {
        })).getResultObject();
    }

    public void updateUser(User user) throws RestException {
        checked(put("/Users/" + user.getId(), user, new TypeReference<Object>() {
        }));
    }

    public void deleteUsers(ArrayList<Integer> ids) throws RestException, UnauthorizedException {
        RestResponse<Object> restResponse = put("/Users?method=delete", ids, new TypeReference<Object>() {
        });
        // Both 401 and 403 become an UnauthorizedException. Since it extends RestException, a
        // caller catching RestException catches it too.
        if (restResponse.getHttpReturnCode() == HttpStatus.SC_UNAUTHORIZED || restResponse.getHttpReturnCode() == HttpStatus.SC_FORBIDDEN) {
            throw new UnauthorizedException("Messages.not-authorized");
        }
        checked(restResponse);
    }

    public void addTagsToInstance(int instanceId, List<Tag> tags) throws RestException {
        checked(post(instanceTagsPath(instanceId), tags, new TypeReference<Object>() {
        }));
    }

    public void removeTagsFromInstance(int instanceId, List<Tag> tags) throws RestException {
        // Removal is a PUT on the tags path with method=delete in the query, not an HTTP DELETE.
        // Adding is a POST, and replacing the whole set is a plain PUT.
        checked(put(instanceTagsPath(instanceId) + "?method=delete", tags, new TypeReference<Object>() {
        }));
    }

    public void setInstanceTags(int instanceId, List<Tag> tags) throws RestException {
        checked(put(instanceTagsPath(instanceId), tags, new TypeReference<Object>() {
        }));
    }

    private static String instanceTagsPath(int instanceId) {
        return "/Applications/*/Instances/" + instanceId + "/tags";
    }

    private static <T> RestResponse<T> checked(RestResponse<T> restResponse) throws RestException {
        // Only 200 passes; a 204, for example, raises a RestException with 204 as the message
        // argument.
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
        return restResponse;
    }

    private <T> RestResponse<T> execute(HttpRequestBase request, Object body, TypeReference<T> typeReference, Credentials credentials) throws RestException {
        try {
            // Explicit credentials win. Otherwise, when the thread's Spring security context holds
            // an authentication, the session user's credentials are used; with neither, no
            // Authorization header is set.
            if (credentials == null && SecurityContextHolder.getContext().getAuthentication() != null) {
                credentials = SessionUtil.getCurrentUserCredentials();
            }
            // Token credentials send the token after the ICSToken scheme. Username and password
            // credentials send Basic with the Base64 of name:password in UTF-8, so user a with
            // password b gives Basic YTpi.
            if (credentials instanceof ICSTokenCredentials) {
                request.setHeader(HttpHeaders.AUTHORIZATION, TOKEN_SCHEME + credentials.getPassword());
            } else if (credentials instanceof UsernamePasswordCredentials) {
                String userPassword = credentials.getUserPrincipal().getName() + ":" + credentials.getPassword();
                request.setHeader(HttpHeaders.AUTHORIZATION,
                        "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8)));
            }
            // Only the put and post paths pass a non-null body, which the cast to an
            // entity-enclosing request needs; the body goes out as JSON.
            if (body != null) {
                ((HttpEntityEnclosingRequestBase) request).setEntity(
                        new StringEntity(mapper.writeValueAsString(body), ContentType.APPLICATION_JSON));
            }
            logger.debug("Calling " + request.getMethod() + " " + request.getURI());
            HttpResponse response = httpClient.execute(request);
            try {
                int code = response.getStatusLine().getStatusCode();
                // A response without an entity gives null content.
                String content = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
                T resultObject = null;
                // The body is parsed only on a 200 with non-empty content. On any other status, or
                // on an empty 200, the result object is null and the caller sees just the code and
                // the reason phrase.
                if (code == HttpStatus.SC_OK && content != null && !content.isEmpty()) {
                    resultObject = mapper.readValue(content, typeReference);
                }
                return new RestResponse<T>(code, response.getStatusLine().getReasonPhrase(), resultObject);
            } finally {
                // Runs whether parsing succeeds or throws, so a bad answer doesn't keep hold of
                // the connection.
                request.releaseConnection();
            }
        } catch (RestException e) {
            // A RestException passes through unchanged. Any other failure, such as an IOException
            // or a JSON parse error, is wrapped under one message key.
            throw e;
        } catch (Exception e) {
            throw new RestException(e, "Labels.server-did-not-receive-valid-response-object");
        }
    }
}
