/*
 * Shows core instances as a dashboard widget. getDataURI, getEventName and getModelType give the
 * path to fetch, the event name and the type to decode into, and setWidgetData fills the list box
 * with one name-and-location row per instance.
 */
package com.ixleria.dashboard.ui.widget;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.Setting;

import java.util.List;

import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;

/**
 * The example widget: the core's instances that its "query" setting selects, at most the widget upper bound of them.
 */
public class InstancesWidgetComposer extends DashboardBaseWidgetComposer {

	private static final long serialVersionUID = 1L;

	@Wire
	private Listbox instancesList;

	@Override
	public TypeReference<?> getModelType() {
		// The anonymous subclass keeps the generic type List<RestCoreInstance> at runtime, which
		// the unchecked cast in setWidgetData relies on.
		return new TypeReference<List<RestCoreInstance>>() {
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setWidgetData(Object data) {
		// Clearing first makes each call replace the rows. With upperBound 10, a list of 25
		// instances shows the first 10, and a list of 3 shows all 3.
		instancesList.getItems().clear();
		List<RestCoreInstance> instances = (List<RestCoreInstance>) data;
		if (instances == null) {
			instancesList.setEmptyMessage("No data");
			return;
		}
		for (RestCoreInstance instance : instances.subList(0, Math.min(upperBound, instances.size()))) {
			Listitem item = new Listitem();
			item.appendChild(new Listcell(instance.getName()));
			item.appendChild(new Listcell(instance.getLocation()));
			instancesList.appendChild(item);
		}
	}

	@Override
	public String getEventName() {
		return "onInstancesData" + config.getId();
	}

	@Override
	public String getDataURI() {
		for (Setting setting : config.getSettings()) {
			// The first query setting wins: a value of name=web gives /Instances?name=web.
			if (setting.getKey().equals("query")) {
				return "/Instances?" + setting.getValue();
			}
		}
		return "/Instances";
	}
}
