/*
 * Calls the dashboard REST service through the CoreRestClient singleton, with each method building
 * a path under the dashboard service base URL. Reads return the deserialized result object. On
 * RestException a read logs the error and returns null, or -1 for visibility. Update methods log a
 * RestException and return normally, so callers get no failure signal. The logger is the only
 * state the class holds.
 */
package com.ixleria.core.facade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.cwf.model.DashboardView;
import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.UpdateWidget;
import com.ixleria.cwf.model.ViewColumn;
import com.ixleria.cwf.model.WidgetConfig;

import java.util.List;

import org.apache.log4j.Logger;

public class DashboardViewFacade {

    protected static final Logger log = Logger.getLogger(DashboardViewFacade.class);

    /**
     * Requests /Views/{viewId}; for example, viewId 3 gives /Views/3.
     */
    public static DashboardView getViewConfig(int viewId) {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            RestResponse<DashboardView> response = 
            		client.getWithProductBaseURL(client.getDashboardServiceBaseUrl(), "/Views/" + viewId, new TypeReference<DashboardView>() {
            		});
            
            return response.getResultObject();
        } catch (RestException e) {
            log.error("Exception in getting view configuration. " + e);
        }
        return null;
    }

    /**
     * productIds is appended verbatim as the products query parameter; for example, viewId 3 and
     * "1,2" give /Views/3?products=1,2.
     */
    public static DashboardView getViewConfig(int viewId, String productIds) {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            RestResponse<DashboardView> response = 
            		client.getWithProductBaseURL(client.getDashboardServiceBaseUrl(), "/Views/" + viewId + "?products=" + productIds, new TypeReference<DashboardView>() {
            		});
            
            return response.getResultObject();
        } catch (RestException e) {
            log.error("Exception in getting view configuration. " + e);
        }
        return null;
    }

    /**
     * Sends the whole column list for the view to /Views/{viewId}; a failure is only logged.
     */
    public static void UpdateViewConfig(int viewId, List<ViewColumn> view) {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            client.updateViewConfig(client.getDashboardServiceBaseUrl(), "/Views/" + viewId, view, new TypeReference<ViewColumn>() {
            });
        } catch (RestException e) {
            log.error("Exception in updating view configuration. " + e);
        }
    }

    /**
     * The -1 returned on RestException is the only way callers can tell that the read failed.
     */
    public static int getDashboardVisibility() {
        try {
            CoreRestClient client = CoreRestClient.getInstance();
            
            RestResponse<Integer> restResponse = 
        		     client.getWithProductBaseURL(client.getDashboardServiceBaseUrl(),
                     "/Views/DbaDashboardVisibility", new TypeReference<Integer>() {});
            // The Integer result is unboxed to the int return type.
            return restResponse.getResultObject();
        } catch (RestException e) {
            log.error("Exception in updating view configuration. " + e);
        }
        return -1;
    }

    /**
     * The visibility is sent as its decimal string; for example, 2 becomes "2".
     */
    public static void UpdateDashboardVisibility(int visibility) {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            client.updateDashboardVisibility(client.getDashboardServiceBaseUrl(), "/Views/DbaDashboardVisibility", Integer.toString(visibility), new TypeReference<String>() {
            });
        } catch (RestException e) {
            log.error("Exception in updating view configuration. " + e);
        }
    }


	/**
	 * Returns every widget the service lists, without a view filter.
	 */
	public static List<WidgetConfig> getWidgets(){
	try {
		CoreRestClient client =CoreRestClient.getInstance();
		
		RestResponse<List<WidgetConfig>> restResponse =
				client.getWithProductBaseURL(client.getDashboardServiceBaseUrl(), 
						"/Widgets", 
						new TypeReference<List<WidgetConfig>>() {} );
		return restResponse.getResultObject();
	} catch (RestException e) {
		log.error("Exception in getting widgets. " + e);
	}
		return null;
	}
	
	/**
	 * Restricts the widget list with the View query parameter; for example, viewId 5 gives
	 * /Widgets?View=5.
	 */
	public static List<WidgetConfig> getWidgets(int viewId){
		try {
			CoreRestClient client =CoreRestClient.getInstance();
		    RestResponse<List<WidgetConfig>> restResponse =
					client.getWithProductBaseURL(client.getDashboardServiceBaseUrl(),
							"/Widgets?View=" + viewId,
							new TypeReference<List<WidgetConfig>>() {} );
			return restResponse.getResultObject(); 
		} catch (RestException e) {
			log.error("Exception in getting widgets. " + e);
		}
			return null;
	}
	
	/**
	 * Asks the service to restore the view's default layout and returns the view it sends back, or
	 * null on failure.
	 */
	public static DashboardView ResetWidgets(int viewId){
		CoreRestClient client = CoreRestClient.getInstance();
		
		try {
			RestResponse<DashboardView> response = 
					client.getWithProductBaseURL(client.getDashboardServiceBaseUrl(), "/Views/ResetToDefault/" + viewId,
					new TypeReference<DashboardView>() {
					});
			
			return response.getResultObject();
		} catch (RestException e) {
			log.error("Exception in getting reset view configuration. " + e);
		}
		return null;
		
	}

    /**
     * The path nests the widget under its column; for example, column 2 and widget 7 give
     * /Columns/2/Widgets/7.
     */
    public static void UpdateWidgetSettings(int columnId, int widgetId, UpdateWidget widget) {
        CoreRestClient client = CoreRestClient.getInstance();

        try {
            client.updateWidgetSettings(client.getDashboardServiceBaseUrl(), "/Columns/" + columnId + "/Widgets/" + widgetId, widget, new TypeReference<UpdateWidget>() {
            });
        } catch (RestException e) {
            log.error("Exception in updating widget settings. " + e);
        }
    }
    
    /**
     * Sends the complete list of tab order settings to /TabOrder in one call.
     */
    public static void UpdateTabOrder(List<Setting> tabOrders) {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            client.updateTabOrder(client.getDashboardServiceBaseUrl(), "/TabOrder", tabOrders, new TypeReference<List<Setting>>() {
            });
        } catch (RestException e) {
            log.error("Exception in updating Tab Order. " + e);
        }
    }
    
    /**
     * The reset result is discarded; callers must read the tab order again to see it.
     */
    public static void ResetTabOrder() {
        CoreRestClient client = CoreRestClient.getInstance();
        try {
            client.resetTabOrder(client.getDashboardServiceBaseUrl(), "/TabOrder/Reset", new TypeReference<List<Setting>>() {
            });
        } catch (RestException e) {
            log.error("Exception in resetting Tab Order. " + e);
        }
    }
}
