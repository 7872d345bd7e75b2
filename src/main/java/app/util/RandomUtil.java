/*
 * Builds random strings of the given length from a 62-character alphabet of digits and letters,
 * using one shared SecureRandom.
 */
package app.util;

import java.security.SecureRandom;

public final class RandomUtil {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /** A random string of letters and digits, used as a nonce. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0 to 61, so every index into CHARS is valid.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
