/*
 * Renders a LicenseDetail's licensed-server count as text for one-way ZK binding; coerceToBean
 * returns null, so nothing is written back.
 */
package com.ixleria.cwf.ui.converters;

import com.ixleria.cwf.model.LicenseDetail;
import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Converts count value into appropriate display text for the client.
 */
public class LicenseCountConverter implements TypeConverter
{
    @Override
    public Object coerceToBean( Object value, Component component )
    {
        return null;
    }

    @Override
    public Object coerceToUi( Object value, Component component )
    {
        if( value != null && value instanceof LicenseDetail )
        {
            LicenseDetail licenseDetail = (LicenseDetail) value;
            // -1 means unlimited and shows the localized label; any other count prints as a
            // decimal, e.g. 5 gives "5".
            return licenseDetail.getLicensedServers() == -1 ? ELFunctions.getLabel( "Labels.license.status.unlimited.servers" ) : Integer
                    .valueOf( licenseDetail.getLicensedServers() ).toString();
        }

        // Non-LicenseDetail values, null included, show as blank.
        return "";
    }
}
