/*
 * Checks how DashboardUtils keeps dashboard views per ZK session. A view is fetched once and kept
 * in the session, widget removals and setting changes act on that kept copy, a product filter
 * answers from a separate copy, and dropping the view from the session brings back the full one.
 * Each test gets a new ZkTestSupport, which installs a fresh current session and execution, signs
 * in as admin, and clears the session again afterwards. The last test runs a widget composer's
 * data task and replays by hand the server push that ZkTestSupport records.
 */
package com.ixleria.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.common.dashboard.Composers.DashboardWidgetDataTask;
import com.ixleria.core.facade.CoreStubTestSupport;
import com.ixleria.cwf.model.DashboardView;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.dashboard.ui.widget.DashboardWidget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class DashboardUtilsTest extends CoreStubTestSupport {

    private ZkTestSupport zk;

    @Before
    public void startSession() {
        // Must come before any DashboardUtils call, since the constructor installs the current
        // session and execution the calls work with.
        zk = new ZkTestSupport();
        signIn("admin", "admin");
    }

    @After
    public void endSession() {
        // Clears the thread's current session and execution, so a later test cannot see this one's
        // view.
        ZkTestSupport.end();
    }

    @Test
    public void theSessionsViewLosesAClosedWidgetAndKeepsChangedSettings() {
        DashboardView view = DashboardUtils.getDashboardView(1);
        // assertSame shows that the second call returns the view kept in the session, not a newly
        // fetched one.
        assertSame(view, DashboardUtils.getDashboardView(1));

        DashboardUtils.removeWidgetFromView(2, 1);
        // After the removal the first column holds one widget instead of two, and that widget has
        // id 1.
        assertEquals(1, DashboardUtils.getDashboardView(1).getColumns().get(0).getWidgets().size());
        assertEquals(1, DashboardUtils.getDashboardView(1).getColumns().get(0).getWidgets().get(0).getWidgetId());

        // The query value set for widget 3 of view 1 must show up as the first setting of that
        // widget in the session's view.
        DashboardUtils.updateWidgetSettings(1, 3, Collections.singletonMap("query", "ismanaged=true"));
        assertEquals("ismanaged=true", DashboardUtils.getWidgetConfig(3, DashboardUtils.getDashboardView(1)).getSettings().get(0).getValue());

        // Once the kept view is dropped, the next call fetches it again and the first column has
        // both widgets back, so the removal changed only the session's copy.
        DashboardUtils.removeDashboardViewFromSession(1);
        assertEquals(2, DashboardUtils.getDashboardView(1).getColumns().get(0).getWidgets().size());
    }

    @Test
    public void aProductFilterKeepsItsProductsWidgetsAndTheSessionsViewStaysWhole() {
        DashboardUtils.getDashboardView(1);
        // Filtering by product "2" leaves one widget config, widget 3, while the view kept in the
        // session still has all three.
        DashboardView filtered = DashboardUtils.getDashboardView(1, Arrays.asList("2"));
        assertEquals(1, filtered.getWidgetConfigs().size());
        assertEquals(3, filtered.getWidgetConfigs().get(0).getId());
        assertEquals(3, DashboardUtils.getDashboardView(1).getWidgetConfigs().size());
    }

    @Test
    public void aProductFilterInOneSessionLeavesAnotherSessionsViewAlone() {
        DashboardUtils.getDashboardView(1);
        DashboardUtils.updateWidgetSettings(1, 3, Collections.singletonMap("query", "ismanaged=true"));
        DashboardUtils.getDashboardView(1, Arrays.asList("2"));

        // A second ZkTestSupport installs a new, empty session; its view must show widget 3's
        // setting as userspecific=false, untouched by the first session's ismanaged=true and
        // product filter.
        new ZkTestSupport();
        DashboardUtils.getDashboardView(1);
        assertEquals("userspecific=false", DashboardUtils.getWidgetConfig(3, DashboardUtils.getDashboardView(1)).getSettings().get(0).getValue());
    }

    @Test
    public void aWidgetIsOpenUnlessItsConfigurationSaysCollapsed() {
        DashboardView view = DashboardUtils.getDashboardView(1);
        DashboardWidget collapsed = new DashboardWidget();
        collapsed.setConfig(DashboardUtils.getWidgetConfig(1, view));
        DashboardWidget open = new DashboardWidget();
        open.setConfig(DashboardUtils.getWidgetConfig(3, view));
        // Widget 1's configuration is expected to mark it collapsed and widget 3's not, so isOpen
        // follows the configuration.
        assertFalse(collapsed.isOpen());
        assertTrue(open.isOpen());
    }

    @Test
    public void aDataTaskHandsTheWidgetDataToItsComposer() throws Exception {
        final Object[] received = new Object[1];
        // The anonymous composer gets a new DashboardWidget as comp, and setWidgetData records
        // what it is handed so the test can inspect it after the push.
        DashboardBaseWidgetComposer composer = new DashboardBaseWidgetComposer() {
            {
                comp = new DashboardWidget();
            }

            public TypeReference<?> getModelType() {
                return new TypeReference<List<RestCoreInstance>>() {
                };
            }

            public void setWidgetData(Object data) {
                received[0] = data;
            }

            public String getEventName() {
                return "onTestData";
            }

            public String getDataURI() {
                return "/Instances?ismanaged=false";
            }
        };
        // Running the task on this thread is expected to end in a server push scheduled on
        // zk.desktop, which ZkTestSupport records under the event's name instead of delivering it.
        new DashboardWidgetDataTask(composer.getEventName(), zk.desktop, composer.getDataURI(), composer.getModelType(),
                composer.getDataListener(composer.getEventName())).run();

        // The recorded arguments hold the listener at index 0 and the event at index 1; calling
        // the listener here does the delivery ZK would otherwise do.
        Object[] push = zk.pushed.get("onTestData");
        @SuppressWarnings("unchecked")
        EventListener<Event> listener = (EventListener<Event>) push[0];
        listener.onEvent((Event) push[1]);
        @SuppressWarnings("unchecked")
        List<RestCoreInstance> instances = (List<RestCoreInstance>) received[0];
        // The composer receives the data already converted to its model type, a list of
        // RestCoreInstance whose first entry is sqldev01.
        assertEquals("sqldev01", instances.get(0).getName());
    }
}
