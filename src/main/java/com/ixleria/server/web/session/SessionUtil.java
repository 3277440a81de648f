package com.ixleria.server.web.session;

import com.google.common.base.Strings;
import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.common.rest.ICSTokenCredentials;
import com.ixleria.core.facade.DashboardViewFacade;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.SharedObjectStore;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebConstants;
import com.ixleria.server.web.WebUtil;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.log4j.Logger;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

public class SessionUtil {

   protected static final Logger log = Logger.getLogger(SessionUtil.class);

   /**
    * Returns UserSessionSettings for the user associated with current session.
    *
    * @return UserSessionSettings object.
    */
   public static UserSessionSettings getUserSessionSettings() {
      User user = null;

      // A principal that is not a User leaves user null, and the settings then carry a null user.
      Object userObject = SecurityContextHolder.getContext().getAuthentication().getPrincipal();

      if (userObject instanceof User) {
         user = (User) userObject;
      }

      Session session = Sessions.getCurrent();

      UserSessionSettings userSessionSettings =
            (UserSessionSettings) session.getAttribute("userSessionSettings");
      
      // Existing settings whose user differs are updated in place, so stored user data survives a
      // change of principal; settings with no user are replaced by a fresh object.
      if (userSessionSettings != null && userSessionSettings.getUser() != null) {
    	  if (!userSessionSettings.getUser().equals(user)) {
              userSessionSettings.setUser(user);
          }  
      }
      else {
          userSessionSettings = createUserSessionSettings(user);
      }
      
      return userSessionSettings;
   }

   /**
    * Creates the required instance of UserSessionSettings in the session.
    *
    * @param user User with which the session is associated.
    * @return the session settings object.
    */
   public static UserSessionSettings createUserSessionSettings(User user) {
      UserSessionSettings userSessionSettings = new UserSessionSettings();
      userSessionSettings.setUser(user);
      userSessionSettings.setSelectedLocale(getSelectedLocale());
      Session session = Sessions.getCurrent();
      // Stored under the same key that getUserSessionSettings reads, so later calls in this
      // session reuse this object.
      session.setAttribute("userSessionSettings", userSessionSettings);

      return userSessionSettings;
   }

   /**
    * Returns whether user is logged in or not.
    *
    * @return Boolean indicating the login status.
    */
   public static Boolean isLoggedIn() {
      User user = getCurrentUser();
      // A disabled user counts as not logged in.
      return user != null && user.isEnabled();
   }

   /**
    * The credentials are checked in order: a User yields its service token, ready Credentials are
    * returned as they are, and anything else is treated as an encrypted password string.
    */
   public static Credentials getCurrentUserCredentials() throws Exception {
      Authentication auth = SecurityContextHolder.getContext().getAuthentication();
      if (auth.getCredentials() instanceof User) {
         User user = (User) auth.getCredentials();
         return new ICSTokenCredentials(user.getServiceToken());
      } else if (auth.getCredentials() instanceof Credentials) {
         return (Credentials) auth.getCredentials();
      }
      return new UsernamePasswordCredentials(auth.getName(),
            EncryptionHelper.quickDecrypt(auth.getCredentials().toString()));
   }

   /**
    * Returns the User object for current user.
    *
    * @return the User object for this session.
    */
   public static User getCurrentUser() {
      return getUserSessionSettings().getUser();
   }

   /**
    * Returns the username of the currently logged-in user.
    *
    * @return the username of the currently logged-in user.
    */
   public static String getCurrentUsername() {
      User user = getCurrentUser();

      // An empty string, never null, is returned when no user is set.
      return user == null ? "" : user.getUsername();
   }

   /**
    * Returns a string with username of the currently logged-in user and a message to inform that the
    * current user just logged-in.
    *
    * @return String welcoming user.
    */
   public static String getWelcomeUserString() {
      User user = getCurrentUser();

      return user == null ? ""
            : ELFunctions.getLabelWithParams("Labels.UI.welcome-back-user", user.getUsername());
   }

   /**
    * Returns currently selected locale.
    *
    * @return the selected locale.
    */
   public static Locale getSelectedLocale() {
      // This is the fixed selected locale, independent of the browser's Accept-Language header.
      return WebConstants.SELECTED_LOCALE;
   }

   /**
    * Returns the current browser locale.
    *
    * @return the browser locale, or the selected locale if it cannot be determined.
    */
   public static Locale getBrowserLocale() {
      try {
         String browserLocale = Executions.getCurrent().getHeader("ACCEPT-LANGUAGE");
         log.info("Browser locale string = " + browserLocale);
         // Only the first language range is used; for "en-US,en;q=0.9" this gives "en-US", hence
         // language "en" and country "US". A missing header fails here and falls back to the
         // selected locale.
         browserLocale = browserLocale.split(",")[0];
         String[] splittedLocale = browserLocale.split("-");
         String language = splittedLocale[0];
         String country = "";
         // A bare language such as "de" gives an empty country.
         if (splittedLocale.length > 1) {
            country = splittedLocale[1];
         }
         return new Locale(language, country);
      } catch (Exception e) {
         log.error(
               "Unable to get Locale information from Browser. We'll be using the default locale.",
               e);
         return WebConstants.SELECTED_LOCALE;
      }
   }

   public static String getDataForCurrentUser(String key) {
      return getUserSessionSettings().getUserData(key);
   }

   public static void setCurrentUserData(String key, String data) {
      // outside of a product context, SIM overview filter values are also kept in the shared object store
      if (WebConstants.SIM_OVERVIEW_WIDGET_FILTER_KEYS.contains(key)) {
         Product currentProduct = WebUtil.getCurrentProduct();
         if (null == currentProduct) {
            String userUUID = (String) Executions.getCurrent().getSession()
                  .getAttribute("USER_GLOBAL_SESSION_ID");
            SharedObjectStore
                  .storeObject(userUUID, "SQLInventoryManager", null, key, data);
         }
      }

      getUserSessionSettings().setUserData(key, data);
   }

   public static void setCurrentUserData(Map<String, String> data) {
      getUserSessionSettings().setCurrentUserData(data);
   }

   /**
    * Returns the page auto refresh time.
    *
    * @return the current page auto refresh time
    */
   public static Integer getPageAutoRefresh() {
      // The same fixed value is returned for every user and session.
      int refreshTime = 3600;

      return refreshTime;
   }


   /**
    * Prepares the current user's permissions as URL-encoded XML for reports.
    *
    * @return permissions in XML format
    */
   public static String getUserPermisionsXMLForReports() {
      User user = getCurrentUser();
      List<Permission> permissions = user.getPermissions();
      StringBuilder permissionBuilder = new StringBuilder();
      for (Permission permission : permissions) {
         permissionBuilder.append(String.format(
               "<Permission>" +
                     "<ProductId>%s</ProductId>" +
                     "<ProductName>%s</ProductName>" +
                     "<InstanceName>%s</InstanceName>" +
                     "<RoleId>%s</RoleId>" +
                     "<RoleName>%s</RoleName>" +
                     "</Permission>",
               permission.getProductid(),
               escapeXml(String.valueOf(permission.productNameWithoutInstance())),
               escapeXml(String.valueOf(permission.getInstanceName())),
               permission.getRoleid(),
               escapeXml(String.valueOf(permission.getRole()))));
      }

      StringBuilder userBuilder = new StringBuilder();
      userBuilder.append(String.format("<User>" +
                  "<UserId>%d</UserId>" +
                  "<UserName>%s</UserName>" +
                  "<Permissions>%s</Permissions>" +
                  "</User>",
            user.getId(),
            escapeXml(String.valueOf(user.getUsername())),
            permissionBuilder.toString()
      ));
      // The whole XML document is form-encoded, so spaces become "+" and markup characters become
      // percent escapes.
      return URLEncoder.encode(userBuilder.toString());
   }

   /**
    * Escapes the XML special characters of the given text.
    *
    * @param value  The text to escape.
    * @return  The escaped text.
    */
   private static String escapeXml(String value) {
      // The ampersand must be replaced first; otherwise the entities made by the later
      // replacements would be escaped again, turning "<" into "&lt;" and then into "&amp;lt;".
      return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
   }

   /**
    * Stores the given date time format in the session.
    *
    * @param dateTimeFormat  The date time format.
    */
   public static void setDateTimeFormat(String dateTimeFormat) {
      Sessions.getCurrent().setAttribute("ixleria-web-console-datetime-format",dateTimeFormat);
      log.info("IXLERIA_WEB_CONSOLE_DATETIME_FORMAT  attribute set with value = " + dateTimeFormat);
   }

   /**
    * This method retrieves the time zone offset from the specific Session variable.
    *
    * @return  The time zone offset, or 0 if none is set.
    */
   public static int getTimeZoneOffset() {
      Object offsetAttribute = Sessions.getCurrent()
            .getAttribute("ixleria-web-console-tz-offset");
      // setTimeZoneFormat stores an Integer, so the value is read back through toString and
      // parsed; a missing or empty value yields 0.
      String offset = offsetAttribute == null ? null : offsetAttribute.toString();
      if (Strings.isNullOrEmpty(offset)) {
         log.error("The session value for timezone offset is empty. Returning 0 as the offset.");
         return 0;
      } else {
         return Integer.parseInt(offset);
      }
   }

   /**
    * This method stores the given value of the time zone offset in the specific session variable.
    *
    * @param offset  The given time zone offset.
    */
   public static void setTimeZoneFormat(int offset) {
      Sessions.getCurrent().setAttribute("ixleria-web-console-tz-offset", offset);
      log.info("IXLERIA_WEB_CONSOLE_TZ_OFFSET  attribute set with value = " + offset);
   }

   /**
    * This method checks for the presence of the session variable that holds the time zone offset
    * info.
    *
    * @return  true/false
    */
   public static boolean hasTimeZoneOffset() {
      Object offset =
            Sessions.getCurrent().getAttribute("ixleria-web-console-tz-offset");
      return offset != null;
   }

   /**
    * This method checks for the presence of the session variable that holds the date time format
    * info.
    *
    * @return  true if found.
    */
   public static boolean hasDateTimeFormat() {
      Object dateTimeFormat = Sessions.getCurrent()
            .getAttribute("ixleria-web-console-datetime-format");
      return dateTimeFormat != null;
   }

   /**
    * This method retrieves the dbavisibility flag as boolean from the session (IXLERIA-CWF-DBA-VISIBLE).
    *
    * @param req  The given HttpRequest
    * @return  true if Dashboard is visible or false otherwise
    */
   public static Boolean getDbaVisibility(ServletRequest req) {
      try {
         // An absent attribute returns null, not true; true is returned only when reading the
         // attribute throws.
         return (Boolean) ((HttpServletRequest) req).getSession().getAttribute("IXLERIA-CWF-DBA-VISIBLE");
      } catch (Exception ex) {
         log.warn("IXLERIA-CWF-DBA-VISIBLE is not found in Session. It means that Dashboard is visible to the user.", ex);
         return true;
      }
   }

   public static void setDbaVisibilityForUser(User user, ServletRequest req) {
      Boolean dbaVisibility = null;
      try {
         dbaVisibility =
               (Boolean) ((HttpServletRequest) req).getSession().getAttribute("IXLERIA-CWF-DBA-VISIBLE");
      } catch (Exception ex) {
         log.warn("IXLERIA-CWF-DBA-VISIBLE is not found in Session. We'll be fetching from CWF Database.", ex);
      }
      // Visibility is computed only when the session holds no value yet, and is then cached for
      // the rest of the session.
      if (dbaVisibility == null) {
         int dashboardVisibility = DashboardViewFacade.getDashboardVisibility();
         // A core admin always sees the dashboard; setting 0 shows it to everyone, setting 2 only
         // to users with more than one permission, and any other setting hides it.
         if (user.isCoreAdmin()) {
            dbaVisibility = true;
         } else if (dashboardVisibility == 0) {
            dbaVisibility = true;
         } else if (dashboardVisibility == 2 && (user.getPermissions().size() > 1)) {
            dbaVisibility = true;
         } else {
            dbaVisibility = false;
         }
         ((HttpServletRequest) req).getSession().setAttribute("IXLERIA-CWF-DBA-VISIBLE", dbaVisibility);
         log.info("Setting DBA visibility for user = " + user.getAccount() + " as " + dbaVisibility);
      }
   }
}
