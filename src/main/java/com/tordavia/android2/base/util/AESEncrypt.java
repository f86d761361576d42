/*
 * Encrypts and decrypts strings with AES under a key held as text, and carries the ciphertext as
 * Base64. Each call builds a fresh Cipher through cipher(mode), so one instance keeps no cipher
 * state between calls. random() creates an instance whose key is 16 characters drawn from
 * KEY_CHARS. Text is turned into bytes with the caller's charset, while the key is always encoded
 * as UTF-8.
 */
package com.tordavia.android2.base.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（ECB/PKCS5Padding）加解密，密文以Base64字符串传输。
 */
public class AESEncrypt {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * These are 62 single-byte characters, so a 16-character key from random() encodes to exactly
     * 16 UTF-8 bytes, which is an AES-128 key.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * May be null; the check waits until cipher(), which then throws InvalidKeyException.
     */
    private final String mKey;

    /** @param key 16个字符的密钥 */
    public AESEncrypt(String key) {
        mKey = key;
    }

    /** 生成一个随机的16位密钥 */
    public static AESEncrypt random() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return new AESEncrypt(sb.toString());
    }

    public String getKey() {
        return mKey;
    }

    public String encryptToString(String plainText, String charset)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(charset));
        return Base64.getEncoder().encodeToString(out);
    }

    public String decryptorFromString(String cipherText, String charset)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
        byte[] in;
        try {
            in = Base64.getDecoder().decode(cipherText);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is reported as IllegalBlockSizeException, so callers handle bad
            // input through the same checked exceptions as a bad block.
            throw new IllegalBlockSizeException("密文不是Base64：" + e.getMessage());
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), charset);
    }

    private Cipher cipher(int mode) throws InvalidKeyException, UnsupportedEncodingException {
        if (mKey == null) {
            throw new InvalidKeyException("密钥为空");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes long. A 16-character ASCII key gives 16 bytes;
            // any other length makes init throw InvalidKeyException, which is rethrown unchanged.
            cipher.init(mode, new SecretKeySpec(mKey.getBytes("utf8"), "AES"));
            return cipher;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            // Any other security failure, such as a missing algorithm, becomes an unchecked
            // IllegalStateException that carries the cause.
            throw new IllegalStateException(TRANSFORMATION + " 不可用", e);
        }
    }
}
