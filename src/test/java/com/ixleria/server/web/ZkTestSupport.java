/*
 * Builds dynamic proxies for ZK's WebApp, Session, Desktop and Execution, backed by the public
 * maps, and installs the session and execution as the thread's current ones. Only the methods each
 * handler names do anything, and every other call returns null. A test creates one instance before
 * calling code that reads ZK state and calls end afterwards; creating a second instance makes a
 * new, empty session current in place of the first.
 */
package com.ixleria.server.web;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.sys.DesktopCtrl;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.sys.SessionsCtrl;

/**
 * A ZK session and execution for code that reads them, as far as that code reads them: attributes, the request's
 * headers and the desktop's web application. Events the desktop is to push are kept in {@link #pushed}.
 */
public class ZkTestSupport {

    /**
     * Attributes of the session the constructor installs; tests put values here to set up what the
     * code under test will find.
     */
    public final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    /**
     * Attributes of the WebApp that the desktop's getWebApp returns.
     */
    public final Map<String, Object> webAppAttributes = new HashMap<String, Object>();
    /**
     * getHeader is a plain map lookup, so a key must match in case the header name the code under
     * test asks for.
     */
    public final Map<String, String> headers = new HashMap<String, String>();
    /**
     * Keyed by event name; each value is the whole argument array of the scheduleServerPush call,
     * with the event at index 1, so a later push for the same name replaces an earlier one.
     */
    public final Map<String, Object[]> pushed = new HashMap<String, Object[]>();
    public final Desktop desktop;

    public ZkTestSupport() {
        final WebApp webApp = proxy(WebApp.class, webAppAttributes);
        // The desktop proxy also implements DesktopCtrl, which declares scheduleServerPush;
        // getWebApp gives the one webApp proxy and all other methods return null.
        desktop = (Desktop) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Desktop.class, DesktopCtrl.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("scheduleServerPush")) {
                        pushed.put(((org.zkoss.zk.ui.event.Event) args[1]).getName(), args);
                        return null;
                    }
                    return method.getName().equals("getWebApp") ? webApp : null;
                });
        final Session session = proxy(Session.class, sessionAttributes);
        // getHeader, getSession and getDesktop are the only execution methods with answers, and
        // they tie the execution to the session and desktop built above.
        Execution execution = (Execution) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Execution.class, ExecutionCtrl.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getHeader":
                            return headers.get(args[0]);
                        case "getSession":
                            return session;
                        case "getDesktop":
                            return desktop;
                        default:
                            return null;
                    }
                });
        // From here on, this thread's current session and execution are these proxies, until end
        // is called or another instance is made.
        SessionsCtrl.setCurrent(session);
        ExecutionsCtrl.setCurrent(execution);
    }

    /**
     * One handler shape for WebApp and Session: the four attribute methods act on the given map,
     * setAttribute and removeAttribute return the previous value the map held, and every other
     * method returns null.
     */
    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, Map<String, Object> attributes) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hasAttribute":
                    return attributes.containsKey(args[0]);
                case "getAttribute":
                    return attributes.get(args[0]);
                case "setAttribute":
                    return attributes.put((String) args[0], args[1]);
                case "removeAttribute":
                    return attributes.remove(args[0]);
                default:
                    return null;
            }
        });
    }

    public static void end() {
        // The cast selects the Session form of setCurrent for the null argument; null clears the
        // thread's current session.
        SessionsCtrl.setCurrent((Session) null);
        ExecutionsCtrl.setCurrent(null);
    }
}
