package com.ixleria.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps objects that the products of the web console share for a user, by the user's global session ID, the product,
 * its instance and a key.
 */
public class SharedObjectStore {

    private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    public static void storeObject(String userUUID, String productName, String instance, String key, Object data) {
        objects.put(objectKey(userUUID, productName, instance, key), data);
    }

    public static Object getObject(String userUUID, String productName, String instance, String key) {
        return objects.get(objectKey(userUUID, productName, instance, key));
    }

    private static String objectKey(String userUUID, String productName, String instance, String key) {
        return userUUID + "/" + productName + "/" + instance + "/" + key;
    }
}
