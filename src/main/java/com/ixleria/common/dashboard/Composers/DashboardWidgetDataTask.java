/*
 * Background task that fetches widget data and sends the result back to the page that asked for
 * it. It keeps the event name, desktop, data URI, Jackson type and listener, plus the user
 * credentials used for the call. run fetches the data through DashboardWidgetFacade and schedules
 * an event on the desktop that carries the response to the listener.
 */
package com.ixleria.common.dashboard.Composers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.UIWorkerThread;
import com.ixleria.core.facade.DashboardWidgetFacade;
import com.ixleria.core.user.User;
import com.ixleria.server.web.session.SessionUtil;

import org.apache.http.auth.Credentials;
import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.DesktopUnavailableException;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class DashboardWidgetDataTask extends UIWorkerThread {

	private String eventName;
	private Desktop desktop;
	private String dataURI;
	private TypeReference<?> dataReference;
	private EventListener<Event> listener;
	private Logger logger = Logger.getLogger(DashboardWidgetDataTask.class);
	private Credentials userCredentials;

	/**
	 * Reads the credentials from SessionUtil when the task is built, not in run; if that fails
	 * they are null and still passed to the facade.
	 */
	public DashboardWidgetDataTask(String eventName, Desktop desktop, String dataURI, TypeReference<?> dataReference,
			EventListener<Event> listener) {
		this.eventName = eventName;
		this.desktop = desktop;
		this.dataURI = dataURI;
		this.dataReference = dataReference;
		this.listener = listener;
		try {
			this.userCredentials = SessionUtil.getCurrentUserCredentials();
		} catch (Exception e) {
			logger.error("Unable to get the user credentials for the user to call the widget data api.", e);
			this.userCredentials = null;
		}
	}

	/**
	 * Takes the credentials from the caller instead of reading them from the session.
	 */
	public DashboardWidgetDataTask(String eventName, Desktop desktop, String dataURI, TypeReference<?> dataReference,
	                               EventListener<Event> listener, Credentials credentials) {
		this.eventName = eventName;
		this.desktop = desktop;
		this.dataURI = dataURI;
		this.dataReference = dataReference;
		this.listener = listener;
		this.userCredentials = credentials;
	}

	@Override
	public void run() {

		User user = (User) this.getSecurityContext().getAuthentication().getPrincipal();

		Object response = DashboardWidgetFacade.getWidgetData(userCredentials, dataURI, dataReference);

		// Executions.schedule queues the event for the desktop and does not call the listener on
		// this thread; if the desktop is gone, the response is dropped and only logged.
		if (desktop != null) {
			try {
				Executions.schedule(desktop, this.listener, new Event(this.eventName, null, response));
			} catch (DesktopUnavailableException e) {
				logger.info(
						"DashboardWidgetDataTask: Can't trigger listener as desktop is unavailable, probably user has navigated to some other page.");
			}
		}

	}
}
