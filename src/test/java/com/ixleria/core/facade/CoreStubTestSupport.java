package com.ixleria.core.facade;

import com.ixleria.server.auth.SimpleAuthenticationProvider;

import corestub.CoreServiceStub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * Starts the core service stand-in on a free port for each test and points the client at it.
 */
public abstract class CoreStubTestSupport {

    /**
     * Replaced before each test; tests read its URL.
     */
    protected static CoreServiceStub stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 picks a free port. The property must be set before refreshServiceBaseUrl, or the
        // facade keeps the previous URL.
        stub = CoreServiceStub.start(0, "/core");
        System.setProperty("core.service.url", stub.getUrl());
        CoreServiceFacade.refreshServiceBaseUrl();
        // Cleared so that no sign-in from an earlier test carries over.
        SecurityContextHolder.clearContext();
    }

    @After
    public void stopStub() throws Exception {
        // The property is cleared and re-read after stop, so the next test starts without it.
        SecurityContextHolder.clearContext();
        stub.stop();
        System.clearProperty("core.service.url");
        CoreServiceFacade.refreshServiceBaseUrl();
    }

    /**
     * Signs in as the login page does: user name and password written in the scheme EncryptionHelper reads.
     */
    protected static Authentication signIn(String username, String password) {
        Authentication authentication = new SimpleAuthenticationProvider().authenticate(
                new UsernamePasswordAuthenticationToken(encrypt(username), encrypt(password)));
        SecurityContextHolder.getContext().setAuthentication(authentication);
        return authentication;
    }

    /**
     * Base64 of the UTF-8 bytes, so "admin" becomes "YWRtaW4=".
     */
    protected static String encrypt(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
