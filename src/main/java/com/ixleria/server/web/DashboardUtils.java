/*
 * Keeps per-session copies of dashboard views and filter state in the ZK session, and passes user
 * widget settings on to the facade layer. Views live in a map under the "WidgetSettings"
 * attribute, keyed by view id. getDashboardView loads a view through DashboardViewFacade only when
 * the session lacks it. Later edits, such as removing a widget or replacing settings, change that
 * cached view and store it back through updateDashboardViewInSession. Tag, instance and text
 * filters each use a caller-chosen attribute that holds a map keyed by a data key. The methods
 * depend on the session of the current ZK execution.
 */
package com.ixleria.server.web;

import com.ixleria.common.rest.KeyValue;
import com.ixleria.core.facade.DashboardViewFacade;
import com.ixleria.core.facade.DashboardWidgetFacade;
import com.ixleria.core.tags.Tag;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.DashboardView;
import com.ixleria.cwf.model.ViewColumn;
import com.ixleria.cwf.model.ViewColumnWidgets;
import com.ixleria.cwf.model.WidgetConfig;
import com.ixleria.cwf.model.WidgetSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

public class DashboardUtils {

    private static Logger logger = Logger.getLogger(DashboardUtils.class);

    /**
     * Scans the view's widget configs in order by id and returns the first match, or null when no
     * config has that id.
     */
    public static WidgetConfig getWidgetConfig(int widgetId, DashboardView currentView) {
        for (WidgetConfig widgetConfig : currentView.getWidgetConfigs()) {
            if (widgetConfig.getId() == widgetId) {
                return widgetConfig;
            }
        }
        return null;
    }

    /**
     * Removes the widget from the session-cached view only; nothing is sent to the facade layer
     * here.
     */
    public static void removeWidgetFromView(int widgetId, int viewId) {
        removeWidgetFromViewOnlyForCurrentSession(widgetId, viewId);
    }

    /**
     * Returns the position of the first entry whose widget id matches, for use with
     * List.remove(int). For example, widget ids [7, 3, 9] and widgetId 9 give 2, and an absent id
     * gives -1.
     */
    public static int getWidgetIndexInViewColumn(List<ViewColumnWidgets> columnWidgetsList, int widgetId) {
        int index = 0;
        for (ViewColumnWidgets w : columnWidgetsList) {
            if (w.getWidgetId() == widgetId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Works only on the view already cached in the session, so a view never loaded through
     * getDashboardView is only logged. Only the first column that holds the widget loses it,
     * because the method returns right after that removal.
     */
    public static void removeWidgetFromViewOnlyForCurrentSession(int widgetId, int viewId) {
        DashboardView view = getDashboardViewFromSession(viewId);
        if (view != null) {
            for (ViewColumn column : view.getColumns()) {
                int index = getWidgetIndexInViewColumn(column.getWidgets(), widgetId);
                if (index != -1) {
                    // This is remove(int) by index, not remove(Object), which is why the index
                    // lookup is needed first.
                    column.getWidgets().remove(index);
                    // Storing the view back sets the session's map attribute again with the
                    // changed view.
                    updateDashboardViewInSession(view);
                    return;
                }
            }
            // Reached when no column lists the widget; the view is left unchanged and is not
            // stored again.
            logger.info(String.format("Unable to locate & remove the Widget: %d.", widgetId));
        } else {
            logger.info(String.format("Unable to locate the View: %d", viewId));
        }
    }

    /**
     * Replaces the whole settings map of one widget in the cached view, then stores the view back;
     * nothing is persisted through the facade here (see updateUserWidgetSetting).
     */
    public static void updateWidgetSettings(int viewId, int widgetId, Map<String, String> widgetSettings) {
        DashboardView currentView = DashboardUtils.getDashboardViewFromSession(viewId);
        if (currentView != null) {
            // Looks the widget up through getWidgets() keyed by widget id, unlike getWidgetConfig,
            // which scans getWidgetConfigs().
            WidgetConfig widgetConfig = currentView.getWidgets().get(widgetId);
            widgetConfig.setSettingsMap(widgetSettings);
            updateDashboardViewInSession(currentView);
        } else {
            logger.error(String.format("There is not view for viewId: %d", viewId));
        }
    }

    /**
     * The lock is on the class, so calls to this class's synchronized update methods never
     * interleave their read, remove and set of a session map, even across sessions.
     */
    public static synchronized void updateDashboardViewInSession(DashboardView view) {
        // let's store in the session
        Map<Integer, DashboardView> viewMap;
        Session currentSession = Sessions.getCurrent();
        if (currentSession != null) {
            String key = "WidgetSettings";
            // An existing map is reused so the other cached views survive; the attribute is
            // removed and then set again with the updated map.
            if (currentSession.hasAttribute(key)) {
                viewMap = (Map<Integer, DashboardView>) currentSession.getAttribute(key);
                currentSession.removeAttribute(key);
            } else {
                viewMap = new HashMap<Integer, DashboardView>();
            }
            // Keyed by the view's own id, so storing a view whose id is already present overwrites
            // the earlier entry.
            viewMap.put(view.getId(), view);
            currentSession.setAttribute(key, viewMap);
        } else {
            // Without a session there is nowhere to cache the view, so the view is dropped and the
            // user is sent to the Spring Security logout URL.
            Executions.sendRedirect("/j_spring_security_logout"); // return back to logout
        }

    }

    /**
     * Cache lookup only: returns null when the attribute or the view id is absent, and never calls
     * the facade.
     */
    private static DashboardView getDashboardViewFromSession(int viewId) {
        Map<Integer, DashboardView> sessionConfiguration;
        Session currentSession = Sessions.getCurrent();
        String key = "WidgetSettings";
        if (currentSession.hasAttribute(key)) {
            sessionConfiguration = (Map<Integer, DashboardView>) currentSession.getAttribute(key);
            if (sessionConfiguration.containsKey(viewId)) {
                return sessionConfiguration.get(viewId);
            }
        }
        return null;
    }

    /**
     * Filters the cached view by product. productIds holds ids as strings, so a widget whose
     * product id is 12 is kept only if the list contains "12". An empty list, or a view not in the
     * session, returns the cached view or null as it is. The copy shares the column list with the
     * cached view.
     */
    private static DashboardView getDashboardViewFromSession(int viewId, List<String> productIds) {

        List<WidgetConfig> newWidgetConfigs = new ArrayList<WidgetConfig>();
        DashboardView dashboardView = getDashboardViewFromSession(viewId);
        if(dashboardView == null || productIds.size() == 0)
            return dashboardView;

        for(WidgetConfig widgetConfig: dashboardView.getWidgetConfigs()) {
            if(productIds.contains(Integer.toString(widgetConfig.getProduct().getProductId()))) {
                newWidgetConfigs.add(widgetConfig);
            }
        }

        // a copy: the session's view keeps the widgets of all products
        DashboardView filteredView = new DashboardView();
        filteredView.setId(viewId);
        filteredView.setColumns(dashboardView.getColumns());
        filteredView.setWidgetConfigs(newWidgetConfigs);
        return filteredView;

    }

    /**
     * Looks filtertext up as a key in the map stored under the "searchText" attribute; returns
     * null when the attribute or the key is absent.
     */
    public static String getFilterTextFromSession(String filtertext) {
        Map<Integer, String> sessionConfiguration;
        Session currentSession = Sessions.getCurrent();
        String key = "searchText";
        if (currentSession.hasAttribute(key)) {
            sessionConfiguration = (Map<Integer, String>) currentSession.getAttribute(key);
            if (sessionConfiguration.containsKey(filtertext)) {
                return sessionConfiguration.get(filtertext);
            }
        }
        return null;
    }

    /**
     * Read-through cache: the first call for a view id loads it from DashboardViewFacade and
     * stores it in the session. Later calls return the session copy, including any edits made
     * through this class.
     */
    public static DashboardView getDashboardView(int viewId) {
        DashboardView dashboardView = getDashboardViewFromSession(viewId);
        if (dashboardView == null) {
            dashboardView = DashboardViewFacade.getViewConfig(viewId);
            updateDashboardViewInSession(dashboardView);
        }
        return dashboardView;
    }
    
    /**
     * Unlike the one-argument overload, this never loads from the facade, so it returns null for a
     * view that getDashboardView has not yet cached.
     */
    public static DashboardView getDashboardView(int viewId, List<String> productIds) {
        return getDashboardViewFromSession(viewId, productIds);
    }

    /**
     * Edits the stored map in place; the next getDashboardView for this id loads the view from the
     * facade again.
     */
    public static void removeDashboardViewFromSession(int viewId) {
        Map<Integer, DashboardView> viewMap;
        Session currentSession = Sessions.getCurrent();
        String key = "WidgetSettings";
        if (currentSession.hasAttribute(key)) {
            viewMap = (Map<Integer, DashboardView>) currentSession.getAttribute(key);
            if (viewMap.containsKey(viewId)) {
                viewMap.remove(viewId);
            }
        }
    }

    /**
     * Drops the whole view cache of this session, so each view is reloaded from the facade on its
     * next getDashboardView call. Filter attributes stay; removeFilterSessionAttributes clears
     * those.
     */
    public static void removeSessionAttributes() {
        Session currentSession = Sessions.getCurrent();
        String key = "WidgetSettings";
        currentSession.removeAttribute(key);
    }

    /**
     * Converts the map into one KeyValue pair per entry and hands the list, with the widget id, to
     * DashboardWidgetFacade. Unlike updateWidgetSettings, it does not touch the session cache.
     */
    public static void updateUserWidgetSetting(int widgetId, Map<String, String> setting) {
        WidgetSetting widgetSetting = new WidgetSetting();
        widgetSetting.setId(widgetId);
        List<KeyValue> settingList = new ArrayList<KeyValue>();
        for (Map.Entry<String, String> entry : setting.entrySet()) {
            settingList.add(new KeyValue(entry.getKey(), entry.getValue()));
        }
        widgetSetting.setSettings(settingList);
        DashboardWidgetFacade.updateUserWidgetSetting(widgetSetting);
    }

    /**
     * Never returns null: a missing setting or settings list yields an empty map. If two pairs
     * share a key, the later one in the list wins.
     */
    public static Map<String, String> getUserWidgetSetting(int widgetId) {
        WidgetSetting widgetSetting = DashboardWidgetFacade.getUserWidgetSetting(widgetId);
        Map<String, String> settings = new HashMap<String, String>();
        if (widgetSetting != null && widgetSetting.getSettings() != null) {
            for (KeyValue keyValue : widgetSetting.getSettings()) {
                settings.put(keyValue.getKey(), keyValue.getValue());
            }
        }
        return settings;
    }

    /**
     * Generic keyed store: sessionkey names the attribute and datakey the entry in its map, so
     * several filters can share one attribute. A new list for the same datakey replaces the old
     * one.
     */
    public static synchronized void updateFilteredTagsInSession(String sessionkey, String datakey, List<Tag> filteredTags) {
        Map<String, List<Tag>> filteredTagsByKey;
        Session currentSession = Sessions.getCurrent();
        String key = sessionkey;
        if (currentSession.hasAttribute(key)) {
            filteredTagsByKey = (Map<String, List<Tag>>) currentSession.getAttribute(key);
            currentSession.removeAttribute(key);

        } else {
            filteredTagsByKey = new HashMap<String, List<Tag>>();
        }

        filteredTagsByKey.put(datakey, filteredTags);
        currentSession.setAttribute(key, filteredTagsByKey);

    }

    /**
     * Reads only the fixed "filteredTags" attribute, so it finds tags stored by
     * updateFilteredTagsInSession only when that was called with "filteredTags" as sessionkey.
     * Returns null when the attribute or key is absent.
     */
    public static List<Tag> getFilteredTagsFromSession(String filtertext) {
        Map<String, List<Tag>> sessionConfiguration;
        Session currentSession = Sessions.getCurrent();
        String key = "filteredTags";
        if (currentSession.hasAttribute(key)) {
            sessionConfiguration = (Map<String, List<Tag>>) currentSession.getAttribute(key);
            if (sessionConfiguration.containsKey(filtertext)) {
                return sessionConfiguration.get(filtertext);
            }
        }
        return null;
    }

    /**
     * Removes the whole attribute, which clears every datakey entry stored under it.
     */
    public static void removeFilterSessionAttributes(String key) {
        Session currentSession = Sessions.getCurrent();
        currentSession.removeAttribute(key);
    }

    /**
     * Uses the same remove-and-set pattern as updateFilteredTagsInSession, holding one text per
     * datakey; a new text for the same datakey replaces the old one.
     */
    public static synchronized void updateTextInSession(String sessionkey, String datakey, String filterText) {
        Map<String, String> textsByKey;
        Session currentSession = Sessions.getCurrent();
        String key = sessionkey;
        if (currentSession.hasAttribute(key)) {
            textsByKey = (Map<String, String>) currentSession.getAttribute(key);
            currentSession.removeAttribute(key);

        } else {
            textsByKey = new HashMap<String, String>();
        }

        textsByKey.put(datakey, filterText);
        currentSession.setAttribute(key, textsByKey);

    }

    /**
     * Counterpart of updateTextInSession for the same sessionkey and datakey; returns null when
     * either is absent.
     */
    public static String getFilterStringFromSession(String sessionkey, String datakey) {
        Map<Integer, String> sessionConfiguration;
        Session currentSession = Sessions.getCurrent();
        String key = sessionkey;
        if (currentSession.hasAttribute(key)) {
            sessionConfiguration = (Map<Integer, String>) currentSession.getAttribute(key);
            if (sessionConfiguration.containsKey(datakey)) {
                return sessionConfiguration.get(datakey);
            }
        }
        return null;
    }

    /**
     * Stores the instance list under datakey inside the map held by the sessionkey attribute,
     * replacing any earlier list for that datakey.
     */
    public static synchronized void updateFilteredInstancesInSession(String sessionkey, String datakey, List<CoreInstance> filteredInstances) {
        Map<String, List<CoreInstance>> filteredInstancesByKey;
        Session currentSession = Sessions.getCurrent();
        String key = sessionkey;
        if (currentSession.hasAttribute(key)) {
            filteredInstancesByKey = (Map<String, List<CoreInstance>>) currentSession.getAttribute(key);
            currentSession.removeAttribute(key);

        } else {
            filteredInstancesByKey = new HashMap<String, List<CoreInstance>>();
        }

        filteredInstancesByKey.put(datakey, filteredInstances);
        currentSession.setAttribute(key, filteredInstancesByKey);

    }

    /**
     * Returns the list as stored, so changes to it affect the session entry; returns null when the
     * attribute or the datakey is absent.
     */
    public static List<CoreInstance> getFilteredInstancesFromSession(String sessionkey, String datakey) {
        Map<String, List<CoreInstance>> sessionConfiguration;
        Session currentSession = Sessions.getCurrent();
        String key = sessionkey;
        if (currentSession.hasAttribute(key)) {
            sessionConfiguration = (Map<String, List<CoreInstance>>) currentSession.getAttribute(key);
            if (sessionConfiguration.containsKey(datakey)) {
                return sessionConfiguration.get(datakey);
            }
        }
        return null;
    }

}
