/*
 * Renders a LicenseDetail's expiry as text for one-way ZK binding; coerceToBean returns null.
 */
package com.ixleria.cwf.ui.converters;

import com.ixleria.cwf.model.LicenseDetail;
import com.ixleria.server.web.ELFunctions;

import java.text.DateFormat;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Converts expiration information into appropriate display text for the client.
 */
public class LicenseExpirationConverter implements TypeConverter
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
            // Permanent licenses show the localized never-expires label; others format the
            // expiration with the JVM default locale's default date style, so the same date reads
            // differently on servers with different locales.
            return licenseDetail.isPermanent() ? ELFunctions.getLabel( "Labels.license.status.never.expires" ) : DateFormat.getDateInstance()
                    .format( licenseDetail.getExpiration() );
        }

        return "";
    }
}
