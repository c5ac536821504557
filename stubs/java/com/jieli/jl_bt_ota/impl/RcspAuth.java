/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The digest is the stand-in's own (HMAC-SHA256 with a shared key); real JieLi devices
 * will not accept it.
 */
package com.jieli.jl_bt_ota.impl;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The challenge-response between app and device, the same on both sides: a challenge is 17 bytes
 * with byte 0 = 0x00 and 16 random bytes; its answer is 0x01 followed by the first 16 bytes of
 * HMAC-SHA256(key, challenge); the side that checked an answer sends the OK data 02 'p' 'a' 's' 's'.
 */
public class RcspAuth {
    private static final byte[] DEFAULT_KEY = "JL_RCSP_AUTH_KEY".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] AUTH_OK_DATA = {0x02, 'p', 'a', 's', 's'};

    private final Random random;
    private final byte[] key;

    /**
     * @param random source of the challenges; null = a SecureRandom
     * @param key    the key both sides share; null = the built-in key
     */
    public RcspAuth(Random random, byte[] key) {
        this.random = random != null ? random : new SecureRandom();
        this.key = key != null ? key.clone() : DEFAULT_KEY;
    }

    /** A new challenge. */
    public byte[] getRandomData() {
        byte[] data = new byte[17];
        random.nextBytes(data);
        data[0] = 0x00;
        return data;
    }

    /** The answer to a challenge; null for none. */
    public byte[] getAuthData(byte[] randomData) {
        if (randomData == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] digest = mac.doFinal(randomData);
            byte[] data = new byte[17];
            data[0] = 0x01;
            System.arraycopy(digest, 0, data, 1, 16);
            return data;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] getAuthOkData() {
        return Arrays.copyOf(AUTH_OK_DATA, AUTH_OK_DATA.length);
    }
}
