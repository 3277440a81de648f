/*
 * Base composer for a widget's settings panel that holds the widget id, view id and a map of
 * string settings set through IDashboardSettingComposer. It adds no behavior of its own to ZK
 * composition, so subclasses read these values once the setters have run.
 */
package com.ixleria.common.dashboard.Composers;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.select.SelectorComposer;

public class DashboardWidgetSettingComposer extends SelectorComposer<Component> implements IDashboardSettingComposer {

	private static final long serialVersionUID = 1L;

	private int widgetId;

	private int viewId;

	private Map<String, String> setting;

	public Map<String, String> getSetting() {
		return setting;
	}

	@Override
	public void setSetting(Map<String, String> setting) {
		this.setting = setting;
	}

	@Override
	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;

	}

	@Override
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
	}

	public int getWidgetId() {
		return this.widgetId;
	}

	public int getViewId() {
		return this.viewId;
	}
}
