/*
 * Turns a navigation link into its CSS class string for ZK data binding, marking the link whose
 * target is the page being shown. coerceToUi compares the last path segment of the link's href
 * with that of the current desktop's request path, ignoring case. It then picks one of two class
 * strings that both start with BASE_SCLASS.
 */
package com.ixleria.server.web.basepage;

import java.io.File;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zkplus.databind.TypeConverter;
import org.zkoss.zul.A;

public class NavigationBarSclassConverter implements TypeConverter {

    protected static final String BASE_SCLASS = "padding-t-16 padding-lr-24 nav-bar-element nav-bar-height";
    protected static final String OTHER_PAGE_SCLASS = BASE_SCLASS + " nav-bar-element-other-page";
    protected static final String CURRENT_PAGE_SCLASS = BASE_SCLASS + " nav-bar-element-current-page";

    @Override
    public Object coerceToBean(Object value, Component comp) {
        // One-way converter: nothing is written back to the bean.
        return null;
    }

    @Override
    public Object coerceToUi(Object obj, Component comp) {
        // The bound value obj is ignored and only the component's href matters; any component that
        // is not a link gets an empty class.
        if (comp != null && comp instanceof A) {
            A navLink = (A) comp;
            return isCurrentPage(navLink.getHref()) ? CURRENT_PAGE_SCLASS : OTHER_PAGE_SCLASS;
        } else {
            return "";
        }
    }

    /**
     * For example, request path "/pages/home.zul" and href "Home.zul" reduce to "home.zul" and
     * "Home.zul", which match ignoring case. A null or empty href is never the current page.
     */
    private boolean isCurrentPage(String pageNameWithExtension) {
        boolean isCurrentPage = false;
        if (pageNameWithExtension != null && !pageNameWithExtension.isEmpty()) {
            String requestPath = Executions.getCurrent().getDesktop().getRequestPath();
            requestPath = new File(requestPath).getName();
            if (requestPath != null && !requestPath.isEmpty()) {
                pageNameWithExtension = new File(pageNameWithExtension).getName();
                if (requestPath.equalsIgnoreCase(pageNameWithExtension)) {
                    isCurrentPage = true;
                }
            }
        }
        return isCurrentPage;
    }

}
