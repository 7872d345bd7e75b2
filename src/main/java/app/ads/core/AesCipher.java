/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text without line breaks. Each call builds its own Cipher, so no mutable state is shared
 * between calls. Any failure is rethrown as a RuntimeException. The two directions use separate
 * key/IV constant pairs, so decrypt(encrypt(s)) gives back s only when both pairs hold the same
 * bytes.
 */
package app.ads.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {

    // Decryption and encryption use different key/IV pairs.
    private static final String DECRYPT_KEY = "PLACEHOLDER_KEY1";
    private static final String DECRYPT_IV = "PLACEHOLDER_IV_1";
    private static final String ENCRYPT_KEY = "PLACEHOLDER_KEY2";
    private static final String ENCRYPT_IV = "PLACEHOLDER_IV_2";

    public static String decrypt(String encryptedText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes must number 16, 24 or 32 and the IV's must number 16;
            // otherwise init throws, and the call fails with RuntimeException.
            SecretKeySpec keySpec = new SecretKeySpec(DECRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(DECRYPT_IV.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("Decryption failed", e);
        }
    }

    public static String encrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ENCRYPT_IV.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // A null plainText throws here, and the catch wraps it as "Encryption failed".
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("Encryption failed", e);
        }
    }
}
