/*
 * Checks the converters that turn a LicenseDetail into display text for its status, type,
 * expiration and licensed server count. Every call passes null as the second argument, so the text
 * can depend only on the value.
 */
package com.ixleria.cwf.ui.converters;

import static org.junit.Assert.assertEquals;

import com.ixleria.cwf.model.LicenseDetail;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;

public class LicenseConvertersTest {

    /**
     * The trial and permanent flags are always set opposite to each other, and the expiration is
     * one fixed instant for every licence built here.
     */
    private static LicenseDetail licence(int status, boolean trial, int servers) {
        LicenseDetail licenseDetail = new LicenseDetail();
        licenseDetail.setStatus(status);
        licenseDetail.setTrial(trial);
        licenseDetail.setPermanent(!trial);
        licenseDetail.setExpiration(new Date(1806451200000L));
        licenseDetail.setLicensedServers(servers);
        return licenseDetail;
    }

    @Test
    public void eachStatusHasItsOwnText() {
        LicenseStatusConverter converter = new LicenseStatusConverter();
        // Status codes 0, 1 and 2 each read their own text, and 7 reads Invalid key; a value that
        // is not a LicenseDetail gives an empty string rather than an exception.
        assertEquals("Valid", converter.coerceToUi(licence(0, true, 5), null));
        assertEquals("Expired", converter.coerceToUi(licence(1, true, 5), null));
        assertEquals("Server count exceeded", converter.coerceToUi(licence(2, true, 5), null));
        assertEquals("Invalid key", converter.coerceToUi(licence(7, true, 5), null));
        assertEquals("", converter.coerceToUi("not a licence", null));
    }

    @Test
    public void aTrialShowsItsExpirationAndCountAPermanentOneNeverExpiresWithUnlimitedServers() {
        LicenseDetail trial = licence(0, true, 5);
        assertEquals("Trial", new LicenseTypeConverter().coerceToUi(trial, null));
        // The expected text is built with DateFormat's default date format, so the assertion holds
        // in whatever locale the JVM runs.
        assertEquals(DateFormat.getDateInstance().format(trial.getExpiration()), new LicenseExpirationConverter().coerceToUi(trial, null));
        assertEquals("5", new LicenseCountConverter().coerceToUi(trial, null));

        // A non-trial licence with -1 servers must read Permanent, Never expires and Unlimited.
        LicenseDetail permanent = licence(0, false, -1);
        assertEquals("Permanent", new LicenseTypeConverter().coerceToUi(permanent, null));
        assertEquals("Never expires", new LicenseExpirationConverter().coerceToUi(permanent, null));
        assertEquals("Unlimited", new LicenseCountConverter().coerceToUi(permanent, null));
    }
}
