/*
 * Sets up a ZK dashboard widget from its creation arguments and loads its data off the request
 * thread. doAfterCompose stores the widget, its WidgetConfig and view id, and reads the upper
 * bound from CoreConfiguration. It then calls loadWidgetData, which shows a busy mask, builds the
 * data URI and hands a DashboardWidgetDataTask to the shared executor. The task later delivers the
 * response as an event to the listener from getDataListener, which passes it to the subclass
 * through setWidgetData and clears the mask. Subclasses supply the event name, data URI and model
 * type.
 */
package com.ixleria.common.dashboard.Composers;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.ixleria.common.IxleriaExecutorHolder;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.CoreConfiguration;
import com.ixleria.core.instances.DetailsViewInstance;
import com.ixleria.cwf.model.WidgetConfig;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.server.web.WebUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.util.Clients;

public abstract class DashboardBaseWidgetComposer extends SelectorComposer<DashboardWidget>
		implements IDashboardWidgetComposer {

	private static final long serialVersionUID = 7715180813151206623L;
	protected WidgetConfig config;
	protected DashboardWidget comp;
	/**
	 * Read from the "viewId" creation argument and copied onto the widget, so both hold the same
	 * value.
	 */
	protected int viewId;
	/**
	 * Parsed from CoreConfiguration when the widget is composed; a non-numeric value is not caught
	 * here, so the NumberFormatException leaves doAfterCompose.
	 */
	protected int upperBound;

	private Logger logger = Logger.getLogger(DashboardBaseWidgetComposer.class);

	public int getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(int upperBound) {
		this.upperBound = upperBound;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public WidgetConfig getConfig() {
		return config;
	}

	@Override
	public void setConfig(WidgetConfig config) {
		this.config = config;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterCompose(DashboardWidget widget) throws Exception {
		super.doAfterCompose(widget);
		comp = widget;

		// Each key is optional; if it is missing, the field keeps whatever setConfig or setViewId
		// put there before composition.
		HashMap<String, Object> args = (HashMap<String, Object>) Executions.getCurrent().getArg();

		if (args.containsKey("widgetConfig")) {
			this.config = (WidgetConfig) args.get("widgetConfig");
			widget.setConfig(this.config);
		}

		if (args.containsKey("viewId")) {
			this.viewId = (Integer) args.get("viewId");
			widget.setViewId(viewId);
		}

		try {
			this.upperBound = Integer.parseInt(CoreConfiguration.getWidgetUpperBound());
		} catch (IOException e) {
			logger.error("Failed to read file", e);
			WebUtil.showAlertBoxWithOutIcon("Messages.failed-to-read-file", "Labels.error");
			// Returning here skips loadWidgetData, so a widget whose bound could not be read shows
			// an alert and never loads data.
			return;
		}
		loadWidgetData();
	}

	public EventListener<Event> getDataListener(final String eventName) {

		return new EventListener<Event>() {

			@Override
			public void onEvent(Event event) {

				// The name is compared ignoring case, so a listener only reacts to the event its
				// own task schedules.
				if (event != null && event.getName().equalsIgnoreCase(eventName)) {

					Object response = event.getData();

					setWidgetData(response);

					// Clears the mask shown by loadWidgetData only after the subclass has taken
					// the data.
					Clients.clearBusy(comp.getPanelchildren());

				}
			}
		};
	}

	public void loadWidgetData() {
		final String eventName = getEventName();

		Clients.showBusy(comp.getPanelchildren(), "Loading Data ...");

		Desktop desktop = comp.getDesktop();

		String queryString = desktop.getQueryString();

		String dataURI = getDataURI();

		// Guava's key-value splitter throws if a part of the query has no "=" or a key repeats.
		if (!Strings.isNullOrEmpty(queryString)) {

			Map<String, String> queryParameters = Splitter.on("&").withKeyValueSeparator("=").split(queryString);

			String queryParam = queryParameters.get("id");

			if (!Strings.isNullOrEmpty(queryParam)) {

				DetailsViewInstance instance = null;

				try {
					// A non-numeric id or a REST failure is logged and reported, and the URI is
					// then left without an instance parameter.
					instance = CoreRestClient.getInstance().getInstanceAllowedForCurrentUserById(Integer.valueOf(queryParam));
				} catch (RestException | NumberFormatException e) {
					logger.error("Failed to get dashboard instances", e);
					WebUtil.showErrorBox("Labels.failed-to-get-dashboard-instances");
				}

				String instanceName = null;
				if (instance != null) {
					try {
						instanceName = URLEncoder.encode(instance.getName(), "UTF-8");
					} catch(UnsupportedEncodingException e) {
						logger.error("Unable to encode the instance name - " + instance.getName(), e);
					}
				}

				if (instanceName != null) {
					// Appends with "&" when the URI already has a query, else with "?":
					// "/data?x=1" and name "a b" give "/data?x=1&instance=a+b".
					dataURI = Joiner.on(dataURI.contains("?") ? "&" : "?").join(dataURI,
							Joiner.on("=").join("instance", instanceName));
				}
			}

		}

		// The listener is built on the UI side with the same event name the task will use for its
		// event.
		Runnable task = new DashboardWidgetDataTask(eventName, desktop, dataURI, getModelType(), getDataListener(eventName));

		ExecutorService executor = IxleriaExecutorHolder.getExecutor();
		executor.execute(task);
	}
}
