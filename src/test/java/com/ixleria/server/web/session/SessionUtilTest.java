/*
 * Exercises SessionUtil and the session filter helpers of DashboardUtils inside a ZK session from
 * ZkTestSupport, with jdoe signed in. The tests cover the per-session user settings, the
 * credentials REST calls carry, the browser locale, per-user data and the shared store, the
 * permissions XML for reports, time-zone offset and date format, visibility of the DBA dashboard
 * and per-widget filters. Several tests change the Authentication or a core setting partway
 * through, so later assertions in the same test read the changed state.
 */
package com.ixleria.server.web.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.common.rest.ICSTokenCredentials;
import com.ixleria.core.facade.CoreStubTestSupport;
import com.ixleria.core.facade.DashboardViewFacade;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.server.SharedObjectStore;
import com.ixleria.server.auth.SimpleAuthenticationToken;
import com.ixleria.server.web.DashboardUtils;
import com.ixleria.server.web.ZkTestSupport;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.security.context.SecurityContextHolder;

public class SessionUtilTest extends CoreStubTestSupport {

    private ZkTestSupport zk;

    @Before
    public void startSession() {
        // A fresh session for each test; jdoe stays the signed-in user unless a test signs in
        // someone else.
        zk = new ZkTestSupport();
        signIn("jdoe", "jdoe");
    }

    @After
    public void endSession() {
        ZkTestSupport.end();
    }

    @Test
    public void theSignedInUserIsKeptInItsSessionSettings() {
        UserSessionSettings settings = SessionUtil.getUserSessionSettings();
        // The settings are created once per session and then reused; after signing in as admin the
        // same object stays, while getCurrentUsername already reports admin.
        assertSame(settings, SessionUtil.getUserSessionSettings());
        // The selected locale of a new session is expected to be Locale.US.
        assertEquals(Locale.US, settings.getSelectedLocale());
        assertEquals("jdoe", SessionUtil.getCurrentUsername());
        assertTrue(SessionUtil.isLoggedIn());
        assertEquals("Welcome back, jdoe", SessionUtil.getWelcomeUserString());

        signIn("admin", "admin");
        assertSame(settings, SessionUtil.getUserSessionSettings());
        assertEquals("admin", SessionUtil.getCurrentUsername());
    }

    @Test
    public void restCallsAreSignedWithTheFormsPasswordATokenOrGivenCredentials() throws Exception {
        // Right after a form sign-in the credentials are the user name and the password given to
        // signIn.
        Credentials fromForm = SessionUtil.getCurrentUserCredentials();
        assertEquals("jdoe", fromForm.getUserPrincipal().getName());
        assertEquals("jdoe", fromForm.getPassword());

        User user = SessionUtil.getCurrentUser();
        // With the User itself as the credentials of the Authentication, REST calls are to carry
        // an ICSTokenCredentials holding the service token instead of a password.
        SecurityContextHolder.getContext().setAuthentication(new SimpleAuthenticationToken(user, user));
        Credentials token = SessionUtil.getCurrentUserCredentials();
        assertTrue(token instanceof ICSTokenCredentials);
        assertEquals("local-service-token", token.getPassword());

        Credentials given = new UsernamePasswordCredentials("someone", "secret");
        SecurityContextHolder.getContext().setAuthentication(new SimpleAuthenticationToken(user, given));
        // Credentials already held in the Authentication are handed back as the same object.
        assertSame(given, SessionUtil.getCurrentUserCredentials());
    }

    @Test
    public void theBrowserLocaleComesFromAcceptLanguage() {
        // The key is in capitals because the ZkTestSupport header map matches names exactly. From
        // de-CH,de;q=0.9 the first language range gives language de and country CH; with no header
        // the browser locale falls back to the selected locale.
        zk.headers.put("ACCEPT-LANGUAGE", "de-CH,de;q=0.9");
        assertEquals(new Locale("de", "CH"), SessionUtil.getBrowserLocale());
        zk.headers.clear();
        assertEquals(SessionUtil.getSelectedLocale(), SessionUtil.getBrowserLocale());
    }

    @Test
    public void simOverviewFiltersOutsideAProductAlsoGoToTheSharedStore() {
        // This session attribute gives the id under which SharedObjectStore keeps the user's
        // objects; uuid-1 is the id the later lookups use.
        zk.sessionAttributes.put("USER_GLOBAL_SESSION_ID", "uuid-1");
        // With no Product attribute in the web application, the SimOverview filter key is also
        // copied into the shared store under the product key the lookups use, while a key such as
        // other stays in the session only.
        SessionUtil.setCurrentUserData("SimOverviewWidgetFilterText", "prod");
        SessionUtil.setCurrentUserData("other", "value");
        SessionUtil.setCurrentUserData(Collections.singletonMap("more", "data"));
        assertEquals("prod", SessionUtil.getDataForCurrentUser("SimOverviewWidgetFilterText"));
        assertEquals("data", SessionUtil.getDataForCurrentUser("more"));
        assertEquals("prod", SharedObjectStore.getObject("uuid-1", "SQLInventoryManager", null, "SimOverviewWidgetFilterText"));
        assertNull(SharedObjectStore.getObject("uuid-1", "SQLInventoryManager", null, "other"));

        // Once the web application has a Product, given as JSON text, a SimOverview filter is no
        // longer copied into the shared store, even though that product's name is the same key the
        // lookups use.
        zk.webAppAttributes.put("Product", "{\"name\":\"SQLInventoryManager\",\"isredirectable\":true}");
        SessionUtil.setCurrentUserData("SimOverviewWidgetFilterTags", "Berlin");
        assertNull(SharedObjectStore.getObject("uuid-1", "SQLInventoryManager", null, "SimOverviewWidgetFilterTags"));
    }

    @Test
    public void thePermissionsForReportsAreEscapedXml() throws Exception {
        // The role is changed on the user object SessionUtil returns, so the XML built next must
        // show it, with the ampersand and angle brackets turned into entities.
        SessionUtil.getCurrentUser().getPermissions().get(0).setRole("Guest & <Reader>");
        // The XML comes back URL-encoded, so it is decoded as UTF-8 before the comparison.
        String xml = URLDecoder.decode(SessionUtil.getUserPermisionsXMLForReports(), "UTF-8");
        assertEquals("<User><UserId>2</UserId><UserName>jdoe</UserName><Permissions><Permission><ProductId>1</ProductId>"
                + "<ProductName>IxleriaDashboard</ProductName><InstanceName>firstinstance</InstanceName><RoleId>2</RoleId>"
                + "<RoleName>Guest &amp; &lt;Reader&gt;</RoleName></Permission></Permissions></User>", xml);
    }

    @Test
    public void dateFormatAndTimeZoneOffsetAreKeptInTheSession() {
        // Before any value is set there is no offset and the getter gives 0; the -120 that is set
        // comes back unchanged.
        assertFalse(SessionUtil.hasTimeZoneOffset());
        assertEquals(0, SessionUtil.getTimeZoneOffset());
        SessionUtil.setTimeZoneFormat(-120);
        assertEquals(-120, SessionUtil.getTimeZoneOffset());
        // hasDateTimeFormat turns true only after a format is set; setting the offset above does
        // not affect it.
        assertFalse(SessionUtil.hasDateTimeFormat());
        SessionUtil.setDateTimeFormat("dd.MM.yyyy HH:mm");
        assertTrue(SessionUtil.hasDateTimeFormat());
    }

    private static ServletRequest request(final Map<String, Object> sessionAttributes) {
        // The session proxy treats getAttribute as a map lookup and every other call as a put of
        // the first two arguments, and every method of the request proxy returns that one session.
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(SessionUtilTest.class.getClassLoader(),
                new Class<?>[] {HttpSession.class}, (proxy, method, args) -> method.getName().equals("getAttribute")
                        ? sessionAttributes.get(args[0]) : sessionAttributes.put((String) args[0], args[1]));
        return (ServletRequest) Proxy.newProxyInstance(SessionUtilTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> session);
    }

    /**
     * Runs the visibility decision for the user against a request with an empty session and reads
     * back what it stored there.
     */
    private static Boolean dbaVisibility(User user) {
        ServletRequest request = request(new HashMap<String, Object>());
        SessionUtil.setDbaVisibilityForUser(user, request);
        return SessionUtil.getDbaVisibility(request);
    }

    @Test
    public void theDashboardIsVisibleAsTheCoresSettingSays() {
        User admin = new User();
        admin.setCoreAdmin(true);
        User onePermission = SessionUtil.getCurrentUser();
        User twoPermissions = new User();
        twoPermissions.setPermissions(Arrays.asList(new Permission(), new Permission()));

        // With the starting core setting, a user with one permission may see the dashboard.
        assertTrue(dbaVisibility(onePermission));
        // With setting 2, a core admin and a user with two permissions may see it but a user with
        // one may not; with setting 1 even two permissions are not enough.
        DashboardViewFacade.UpdateDashboardVisibility(2);
        assertTrue(dbaVisibility(admin));
        assertFalse(dbaVisibility(onePermission));
        assertTrue(dbaVisibility(twoPermissions));
        DashboardViewFacade.UpdateDashboardVisibility(1);
        assertFalse(dbaVisibility(twoPermissions));

        Map<String, Object> kept = new HashMap<String, Object>();
        kept.put("IXLERIA-CWF-DBA-VISIBLE", true);
        // A value already in the session is kept: the stored true is not recomputed for the
        // one-permission user.
        SessionUtil.setDbaVisibilityForUser(onePermission, request(kept));
        assertEquals(true, kept.get("IXLERIA-CWF-DBA-VISIBLE"));
    }

    @Test
    public void filtersAreKeptPerKeyAndWidgetSettingsInTheCore() {
        List<Tag> tags = Arrays.asList(new Tag("Berlin"));
        DashboardUtils.updateFilteredTagsInSession("filteredTags", "widget1", tags);
        // assertSame shows the session keeps the list that was passed in, not a copy.
        assertSame(tags, DashboardUtils.getFilteredTagsFromSession("widget1"));
        DashboardUtils.updateTextInSession("searchText", "widget1", "prod");
        assertEquals("prod", DashboardUtils.getFilterStringFromSession("searchText", "widget1"));
        List<CoreInstance> instances = Arrays.<CoreInstance>asList(new RestCoreInstance());
        DashboardUtils.updateFilteredInstancesInSession("filteredInstances", "widget1", instances);
        assertSame(instances, DashboardUtils.getFilteredInstancesFromSession("filteredInstances", "widget1"));
        // Removing by the filteredInstances key clears that key's entries, so the lookup for
        // widget1 gives null afterwards.
        DashboardUtils.removeFilterSessionAttributes("filteredInstances");
        assertNull(DashboardUtils.getFilteredInstancesFromSession("filteredInstances", "widget1"));

        // Compared with assertEquals because, as the test name says, the widget settings are kept
        // in the core rather than in the session.
        DashboardUtils.updateUserWidgetSetting(3, Collections.singletonMap("rows", "5"));
        assertEquals(Collections.singletonMap("rows", "5"), DashboardUtils.getUserWidgetSetting(3));
    }
}
