package com.melvilia.gameh5.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
    /**
     * MD5, in hex, of the fields sorted by key as key=value pairs joined by '&', followed by
     * "&key=" and the key.
     */
    public static String generateSignature(Map<String, String> fields, String key) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by key, so the order of the input map does not matter. A null value is
        // written as "null".
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // Two lowercase hex digits a byte, 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure gives an empty signature.
            return "";
        }
    }
}
