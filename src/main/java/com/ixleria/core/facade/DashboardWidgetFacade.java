/*
 * Fetches widget data and per-user widget settings through CoreRestClient. Both getWidgetData
 * overloads delegate to getWidgetDataFromRest, and the one without credentials passes null. That
 * method routes an absolute URL straight to the client with an empty path and sends any other URL
 * to getProductData as product-relative. On failure it logs and returns null for data and a
 * default WidgetSetting for a settings read; a settings save only logs.
 */
package com.ixleria.core.facade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.cwf.model.WidgetSetting;

import org.apache.http.auth.Credentials;
import org.apache.log4j.Logger;

public class DashboardWidgetFacade {
	
	private static Logger logger = Logger.getLogger(DashboardWidgetFacade.class);
	
	public static <T> T getWidgetData(String restUrl, TypeReference<T> responseObjectTypeReference){
		return getWidgetDataFromRest(null, restUrl, responseObjectTypeReference);
	}
	
	public static <T> T getWidgetDataFromRest(Credentials icsTokenCredentials, String restUrl, TypeReference<T> responseObjectTypeReference) {
		try {
			// Because "https" also starts with "http", both schemes take the absolute branch. A
			// null restUrl throws NullPointerException here, and this exception is not caught.
			if(restUrl.startsWith("http")){
				return CoreRestClient.getInstance().getWithProductBaseURL(restUrl, "", responseObjectTypeReference, icsTokenCredentials).getResultObject();
			}
			return CoreRestClient.getInstance().getProductData(icsTokenCredentials, restUrl, responseObjectTypeReference).getResultObject();
		} catch (RestException e) {
			logger.error(String.format("Unable to get data for widget with url %s", restUrl), e);
			return null;
		}
	}
	
	public static <T> T getWidgetData(Credentials icsTokenCredentials, String restUrl, TypeReference<T> responseObjectTypeReference){
		return getWidgetDataFromRest(icsTokenCredentials, restUrl, responseObjectTypeReference);
	}
	
	
	
	public static void updateUserWidgetSetting(WidgetSetting widgetSetting) {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            client.updateUserWidgetSettings(client.getDashboardServiceBaseUrl(), "/Widgets/CreateUpdateConfig", widgetSetting);
        } catch (RestException e) {
            logger.error("Exception in saving user widget settings. " + e);
        }
    }
	public static WidgetSetting getUserWidgetSetting(int widgetId) {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            // For example, widgetId 4 requests /Widgets/GetConfig?widgetId=4.
            RestResponse<WidgetSetting> response = client.getUserWidgetSetting(client.getDashboardServiceBaseUrl(), "/Widgets/GetConfig?widgetId=" + widgetId, new TypeReference<WidgetSetting>() {
            });
            return response.getResultObject();
        } catch (RestException e) {
            logger.error("Exception in getting user widget settings. " + e);
            // Callers receive a default-constructed WidgetSetting rather than null when the read
            // fails.
            return new WidgetSetting();
        }
    }

}
