package com.ixleria.server.web.session;

import com.ixleria.core.user.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The settings and data a user keeps for the length of a session.
 */
public class UserSessionSettings implements Serializable {

   static final long serialVersionUID = 1L;

   private User user;
   private Locale selectedLocale;
   private final Map<String, String> userData = new HashMap<String, String>();

   public User getUser() {
      return user;
   }

   public void setUser(User user) {
      this.user = user;
   }

   public Locale getSelectedLocale() {
      return selectedLocale;
   }

   public void setSelectedLocale(Locale selectedLocale) {
      this.selectedLocale = selectedLocale;
   }

   public String getUserData(String key) {
      return userData.get(key);
   }

   public void setUserData(String key, String data) {
      userData.put(key, data);
   }

   /**
    * Adds the given keys and values to the user data.
    */
   public void setCurrentUserData(Map<String, String> data) {
      userData.putAll(data);
   }
}
