/*
 * Base64 wrapper around DesCipher. encrypt turns a string into DES ciphertext encoded as
 * single-line Base64, and decrypt reverses that. Both use DesCipher.defaultKey unless a key is
 * passed.
 */
package com.galnono.android.game.sudoku.util;

import android.util.Base64;

public class CipherUtil {


    public static String decrypt(String text) {
        return decryptWithKey(text, DesCipher.defaultKey);
    }

    public static String encrypt(String text) {
        return encryptWithKey(text, DesCipher.defaultKey);
    }

    public static String decryptWithKey(String text, String key) {
        // Any failure, such as bad Base64, a wrong key or bad padding, is printed and returns null
        // instead of throwing.
        String result = null;
        try {
            byte[] data = new DesCipher(key).decrypt(Base64.decode(text, Base64.NO_WRAP));
            // Both directions convert between bytes and String with the platform default charset.
            result = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encryptWithKey(String text, String key) {
        String result = null;
        try {

            byte[] data = new DesCipher(key).encrypt(text.getBytes());
            result = Base64.encodeToString(data, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
