package app.util;

import java.nio.charset.StandardCharsets;

import lib.util.Crypto;

/**
 * Unmasks a response body: the counterpart of lib.util.Crypto.encrypt, keyed by the response's
 * "mask" header from the seventh character on.
 */
public final class MaskUtil {

    private MaskUtil() {
    }

    public static String decode(String key, byte[] body) {
        return new String(Crypto.decrypt(key, body), StandardCharsets.UTF_8);
    }
}
