package com.ixleria.dashboard.ui.widget;

import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.WidgetConfig;
import com.ixleria.server.web.DashboardUtils;
import com.ixleria.server.web.WebUtil;

import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zul.Panel;

/**
 * Base class for all Dashboard widgets in the product. The class holds the widget configuration and applies its settings
 * (title, border, maximizable, closable, collapsible) to the panel.
 */
public class DashboardWidget extends Panel implements IdSpace
{
    private static final long  serialVersionUID = -5452330987937224074L;
    private WidgetConfig       config;
    private int                viewId;

    public DashboardWidget()
    {
    }

    public void setViewId( int viewId )
    {
        this.viewId = viewId;
    }

    /**
     * Settings are applied as soon as the config is set, so it must not be null.
     */
    public void setConfig( WidgetConfig config )
    {
        this.config = config;
        applyConfiguration();
    }

    public void applyConfiguration()
    {
        setTitle();
        setBorder();
        setMaximizable();
        setClosable();
        setCollapsible();
    }

    /**
     * Overriding close event on the Panel so that after the user confirms, the widget is removed from the view and then
     * the client component is closed.
     */
    @Override
    public void onClose()
    {
        // The widget is removed from its view and the panel closed only when the user answers Yes.
        // The view is updated before the client panel closes, so viewId must already be set.
        if( WebUtil.showQuestionboxWithYesNo( "Messages.widget-close-confirmation-message", "Messages.widget-close-confirmation-title", true ) )
        {
            DashboardUtils.removeWidgetFromView( config.getId(), viewId );
            super.onClose();
        }
    }

    public int getViewId()
    {
        return viewId;
    }

    public WidgetConfig getConfig()
    {
        return config;
    }

    /**
     * Fetches a property value for the given key for the current widget, or null if there is none.
     */
    private String getProperty( String key )
    {
        if( config.getSettings() != null )
        {
            for( Setting setting : config.getSettings() )
            {
                if( setting.getKey().equalsIgnoreCase( key ) )
                {
                    return setting.getValue();
                }
            }
        }

        return null;
    }

    public void setBorder()
    {
        String border = getProperty( "border" );
        // With no border setting, the panel keeps whatever border it already has.
        if( border != null )
        {
            super.setBorder( border );
        }
    }

    public void setTitle()
    {
        String title = "";
        // The first instance shows the bare widget name. Other instances append the upper-cased
        // instance name, e.g. "Alerts (SECOND)".
        if( config.getProduct().getInstanceName().equalsIgnoreCase( "firstinstance" ) )
        {
            title = config.getName();
        }
        else
        {
            title = config.getName() + " (" + config.getProduct().getInstanceName().toUpperCase() + ")";
        }
        super.setTitle( title );
    }

    public void setMaximizable()
    {
        // Defaults to true when the setting is absent. Any value other than "true" in any case
        // turns it off, e.g. "yes" gives false.
        Boolean maximizable = true;

        if( getProperty( "maximizable" ) != null )
        {
            try
            {
                maximizable = Boolean.parseBoolean( getProperty( "maximizable" ) );
            }
            catch (Exception e)
            {
            }
        }

        super.setMaximizable( maximizable );
    }

    public void setClosable()
    {
        // Same rule as maximizable: absent means true, and only "true" in any case keeps it on.
        Boolean closable = true;
        if( getProperty( "closable" ) != null )
        {
            try
            {
                closable = Boolean.parseBoolean( getProperty( "closable" ) );
            }
            catch (Exception e)
            {
            }
        }

        super.setClosable( closable );
    }

    public void setCollapsible()
    {
        // Widgets are always collapsible. They start open unless the config says collapsed.
        super.setCollapsible( true );
        super.setOpen( !config.getCollapsed() );
    }
}
