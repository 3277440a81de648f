/*
 * Contract for a settings composer: the widget id, view id and settings map are set on it before
 * ZK composes its component.
 */
package com.ixleria.common.dashboard.Composers;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.Composer;

public interface IDashboardSettingComposer extends Composer<Component> {

	public void setWidgetId(int widgetId);

	public void setViewId(int viewId);

	public void setSetting(Map<String, String> setting);

	public void doAfterCompose(Component comp) throws Exception;

}
