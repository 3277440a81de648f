package com.ixleria.dashboard.ui;

import com.ixleria.cwf.model.DashboardView;
import com.ixleria.cwf.model.ViewColumn;
import com.ixleria.cwf.model.ViewColumnWidgets;
import com.ixleria.cwf.model.WidgetConfig;
import com.ixleria.server.web.DashboardUtils;

import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Vlayout;

/**
 * Lays out the columns of the dashboard view (?view=N, view 1 by default) and creates each of their widgets from
 * the page its configuration names.
 */
public class OverviewComposer extends SelectorComposer<Hlayout> {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_VIEW_ID = "1";

	@Override
	public void doAfterCompose(Hlayout columnsLayout) throws Exception {
		super.doAfterCompose(columnsLayout);
		String viewParameter = Executions.getCurrent().getParameter("view");
		int viewId = Integer.parseInt(viewParameter == null ? DEFAULT_VIEW_ID : viewParameter);
		// the widgets' data arrives from DashboardWidgetDataTask by server push
		columnsLayout.getDesktop().enableServerPush(true);

		DashboardView view = DashboardUtils.getDashboardView(viewId);
		for (ViewColumn column : view.getColumns()) {
			Vlayout columnLayout = new Vlayout();
			columnLayout.setHflex("1");
			columnLayout.setParent(columnsLayout);
			for (ViewColumnWidgets columnWidget : column.getWidgets()) {
				WidgetConfig config = view.getWidgets().get(columnWidget.getWidgetId());
				HashMap<String, Object> args = new HashMap<String, Object>();
				args.put("widgetConfig", config);
				args.put("viewId", viewId);
				Executions.createComponents(config.getPage(), columnLayout, args);
			}
		}
	}
}
