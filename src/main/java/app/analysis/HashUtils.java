/*
 * MD5 hex helpers: md5Of encodes text as UTF-8, md5Hex digests the bytes, and toHex renders them
 * as lowercase hex, two characters per byte. Null or empty input, or any failure, yields ""
 * instead of an exception.
 */
package app.analysis;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] raw){
        if(raw != null && raw.length > 0){
            StringBuilder hex = new StringBuilder();
            byte[] arrayOfByte = raw;
            int len = raw.length;
            for(int i = 0; i < len; i++){
                byte b = arrayOfByte[i];
                // Shifting a negative byte sign-extends it, and the & 0xF keeps only the high
                // nibble; byte 0xAB (-85) becomes 'a' then 'b'.
                hex.append(HEX_DIGITS[b >> 4 & 0xF]);
                hex.append(HEX_DIGITS[b & 0xF]);
            }
            return hex.toString();
        }
        return "";
    }

    public static String md5Hex(byte[] data){
        try{
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // MD5 yields 16 bytes, so the result is 32 hex characters.
            byte[] digest = messageDigest.digest(data);
            return toHex(digest);
        }catch(Throwable t){
            t.printStackTrace();
            return "";
        }
    }

    public static String md5Of(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return md5Hex(text.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
