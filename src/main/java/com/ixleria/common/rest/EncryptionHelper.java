package com.ixleria.common.rest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads the values the login page sends: the page writes each one as the Base64 form of its UTF-8 bytes.
 */
public class EncryptionHelper {

    public static String quickDecrypt(String value) throws Exception {
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
