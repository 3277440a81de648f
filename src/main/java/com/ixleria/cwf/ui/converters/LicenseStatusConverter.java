/*
 * Maps a LicenseDetail's numeric status code to a localized status label for one-way ZK binding;
 * coerceToBean returns null.
 */
package com.ixleria.cwf.ui.converters;

import com.ixleria.cwf.model.LicenseDetail;
import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Converts license status into appropriate text for the client.
 */
public class LicenseStatusConverter implements TypeConverter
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
            // The empty initial value is always overwritten, because the default branch covers
            // every code not matched by a case.
            String status = "";
            // Codes 0, 1 and 2 select the ok, expired and exceeded-count labels; any other code,
            // e.g. 3 or -1, falls to the default and is reported as an invalid key.
            switch (licenseDetail.getStatus())
            {
                case 0:
                {
                    status = ELFunctions.getLabel( "Labels.license.status.ok" );
                    break;
                }
                case 1:
                {
                    status = ELFunctions.getLabel( "Labels.license.status.expired" );
                    break;
                }
                case 2:
                {
                    status = ELFunctions.getLabel( "Labels.license.status.exceeded.count" );
                    break;
                }
                default:
                {
                    status = ELFunctions.getLabel( "Labels.license.status.invalid.key" );
                    break;
                }
            }

            return status;
        }

        // Non-LicenseDetail values, null included, show as blank.
        return "";
    }
}
