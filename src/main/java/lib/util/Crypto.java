package lib.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API payload mask, one reversible scheme for both directions: AES (ECB, PKCS5 padding) under
 * the MD5 of the key text, written as lower-case hex so the masked body is plain ASCII text. The
 * key is cut from a "mask" header: from the sixth character on for request bodies (ApiClient), from
 * the seventh for response bodies (HttpResponse, StatisticFilter through MaskUtil).
 */
public final class Crypto {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Crypto() {
    }

    /** Masks bytes under the key; the result is the hex text's bytes. */
    public static byte[] encrypt(String key, byte[] bytes) {
        byte[] sealed = run(Cipher.ENCRYPT_MODE, key, bytes);
        byte[] text = new byte[sealed.length * 2];
        for (int i = 0; i < sealed.length; i++) {
            text[2 * i] = (byte) HEX[(sealed[i] >> 4) & 0xf];
            text[2 * i + 1] = (byte) HEX[sealed[i] & 0xf];
        }
        return text;
    }

    /** Undoes encrypt: hex text bytes in, the original bytes out. */
    public static byte[] decrypt(String key, byte[] text) {
        if (text.length % 2 != 0) {
            throw new IllegalArgumentException("masked text has an odd length");
        }
        byte[] sealed = new byte[text.length / 2];
        for (int i = 0; i < sealed.length; i++) {
            sealed[i] = (byte) ((Character.digit(text[2 * i], 16) << 4) | Character.digit(text[2 * i + 1], 16));
        }
        return run(Cipher.DECRYPT_MODE, key, sealed);
    }

    private static byte[] run(int mode, String key, byte[] input) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
