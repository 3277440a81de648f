/*
 * Labels a LicenseDetail as trial or permanent for one-way ZK binding; coerceToBean returns null.
 */
package com.ixleria.cwf.ui.converters;

import com.ixleria.cwf.model.LicenseDetail;
import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Converts type information into appropriate display text for the client.
 */
public class LicenseTypeConverter implements TypeConverter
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
            // Only the trial flag is consulted: any license that is not a trial gets the
            // permanent-type label, whatever its expiration.
            return licenseDetail.isTrial() ? ELFunctions.getLabel( "Labels.license.status.type.trial" ) : ELFunctions
                    .getLabel( "Labels.license.status.type.permanent" );
        }

        // Non-LicenseDetail values, null included, show as blank.
        return "";
    }
}
