/*
 * Encrypts and decrypts single strings with AES in CBC mode. The key is derived on every call from
 * the SHA-256 digest of a fixed text, and each result carries a fresh random IV in front. As a
 * result the same input encrypts to different text each time, yet every result decrypts back to
 * the same input.
 */
package com.lanrelor.reunion.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for stored prefs values: the text is the Base64 of a random IV followed by the cipher text.
 * decrypt throws on text that is not such a value.
 */
public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] seed = MessageDigest.getInstance("SHA-256").digest("GaiaReunionSDK#prefs".getBytes(StandardCharsets.UTF_8));
        // Gives an AES-128 key: only the first 16 of the digest's 32 bytes are used.
        return new SecretKeySpec(Arrays.copyOf(seed, 16), "AES");
    }

    public static String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_SIZE];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // copyOf both copies the IV and grows the array to its full length, so the body is
            // copied in after the first 16 bytes. For example, a 3-byte value pads to 16 cipher
            // bytes, which gives 32 bytes and then 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
            System.arraycopy(body, 0, out, IV_SIZE, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto errors become unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String value) {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 decoded bytes are taken as the IV and the rest as cipher text, which is
            // the same layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_SIZE));
            return new String(cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
