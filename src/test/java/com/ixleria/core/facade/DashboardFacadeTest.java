/*
 * Exercises the dashboard view and widget facades against the stub core service, which the base
 * class starts anew before each test. The tests read, filter, change and reset view 1; save widget
 * settings, the tab order and the dashboard visibility; and fetch widget data by a relative or an
 * absolute URL.
 */
package com.ixleria.core.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.KeyValue;
import com.ixleria.cwf.model.DashboardView;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.UpdateWidget;
import com.ixleria.cwf.model.ViewColumn;
import com.ixleria.cwf.model.WidgetSetting;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DashboardFacadeTest extends CoreStubTestSupport {

    @Test
    public void aViewIsReadFilteredChangedAndReset() throws Exception {
        DashboardView view = DashboardViewFacade.getViewConfig(1);
        assertEquals(2, view.getColumns().size());
        assertEquals(3, view.getWidgetConfigs().size());
        // The string argument narrows view 1 from three widget configurations to one.
        assertEquals(1, DashboardViewFacade.getViewConfig(1, "2").getWidgetConfigs().size());
        // A view the service does not have yields null rather than an exception.
        assertNull(DashboardViewFacade.getViewConfig(7));

        List<ViewColumn> columns = view.getColumns();
        // Dropping the first widget of the first column and saving leaves one widget, so that
        // column held two.
        columns.get(0).getWidgets().remove(0);
        DashboardViewFacade.UpdateViewConfig(1, columns);
        assertEquals(1, DashboardViewFacade.getViewConfig(1).getColumns().get(0).getWidgets().size());

        // ResetWidgets returns the restored view, with the first column back to two widgets, and
        // the stored view matches it.
        assertEquals(2, DashboardViewFacade.ResetWidgets(1).getColumns().get(0).getWidgets().size());
        assertEquals(2, DashboardViewFacade.getViewConfig(1).getColumns().get(0).getWidgets().size());
    }

    @Test
    public void widgetsTheirSettingsAndTheTabOrderAreSaved() throws Exception {
        assertEquals(3, DashboardViewFacade.getWidgets().size());
        assertEquals("Managed instances", DashboardViewFacade.getWidgets(1).get(0).getName());

        Setting setting = new Setting();
        setting.setKey("query");
        setting.setValue("ismanaged=false");
        UpdateWidget update = new UpdateWidget();
        update.setSettings(Arrays.asList(setting));
        DashboardViewFacade.UpdateWidgetSettings(0, 1, update);
        // The saved value is read back from view 1's widget map under key 1, the widget the update
        // targeted.
        assertEquals("ismanaged=false", DashboardViewFacade.getViewConfig(1).getWidgets().get(1).getSettings().get(0).getValue());

        DashboardViewFacade.UpdateTabOrder(Arrays.asList(setting));
        // These two calls are checked only for completing without an exception.
        DashboardViewFacade.ResetTabOrder();

        // Visibility reads 0 before anything is saved and then reads back the saved value.
        assertEquals(0, DashboardViewFacade.getDashboardVisibility());
        DashboardViewFacade.UpdateDashboardVisibility(2);
        assertEquals(2, DashboardViewFacade.getDashboardVisibility());
    }

    @Test
    public void aUsersWidgetSettingIsSavedAndReadBack() throws Exception {
        WidgetSetting widgetSetting = new WidgetSetting();
        widgetSetting.setId(3);
        widgetSetting.setSettings(Arrays.asList(new KeyValue("rows", "5")));
        DashboardWidgetFacade.updateUserWidgetSetting(widgetSetting);
        assertEquals("5", DashboardWidgetFacade.getUserWidgetSetting(3).getSettings().get(0).getValue());
        // A widget with no saved user setting yields null settings, not an empty list.
        assertNull(DashboardWidgetFacade.getUserWidgetSetting(2).getSettings());
    }

    @Test
    public void widgetDataComesFromARelativeOrAnAbsoluteUrl() throws Exception {
        TypeReference<List<RestCoreInstance>> type = new TypeReference<List<RestCoreInstance>>() {
        };
        // A path starting with "/" is resolved against the service URL, whereas the two-argument
        // form at 1293 takes a full URL as it stands.
        assertEquals(2, DashboardWidgetFacade.getWidgetData("/Instances?ismanaged=true", type).size());
        assertEquals("SQLTEST01", DashboardWidgetFacade.getWidgetData(null, stub.getUrl() + "/Instances?ismanaged=false", type).get(1).getName());
        // A data path the service does not know yields null.
        assertNull(DashboardWidgetFacade.getWidgetData("/NoSuchData", type));
    }
}
