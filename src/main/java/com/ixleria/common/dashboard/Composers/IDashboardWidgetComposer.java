/*
 * Hooks a dashboard widget composer provides: its config, the Jackson type for its data, the event
 * name and data URI, and a data callback.
 */
package com.ixleria.common.dashboard.Composers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.cwf.model.WidgetConfig;

public interface IDashboardWidgetComposer {

	public void setConfig(WidgetConfig config);

	public TypeReference<?> getModelType();

	public void setWidgetData(Object data);

	public String getEventName();

	public String getDataURI();

}
