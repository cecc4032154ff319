/*
 * DES cipher pair built from one string key. The constructor derives an 8-byte key and initializes
 * an encryptor and a decryptor, which encrypt and decrypt then apply with doFinal.
 */
package com.galnono.android.game.sudoku.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    public static String defaultKey = "YOUR_DES_KEY_HERE";
    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    public DesCipher(String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        // Key bytes come from the platform default charset.
        Key desKey = buildKey(key.getBytes());

        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

        encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);


        decryptCipher = Cipher.getInstance("DES");

        decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
    }

    private Key buildKey(byte[] key) {
        byte[] b = new byte[8];
        // Longer keys are cut to their first 8 bytes and shorter ones are padded with zeros; a
        // 5-byte key fills b[0] to b[4] and leaves b[5] to b[7] at 0.
        for (int i = 0; i < key.length && i < b.length; i++) {
            b[i] = key[i];
        }
        return new SecretKeySpec(b, "DES");
    }

    public byte[] decrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
        // doFinal resets the cipher to its initialized state, so the same instance can process the
        // next message.
        return decryptCipher.doFinal(data);
    }

    public byte[] encrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
        return encryptCipher.doFinal(data);
    }
}
