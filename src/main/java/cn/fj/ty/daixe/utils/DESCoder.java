/*
 * Lazy singleton doing DES in ECB mode with PKCS5 padding under one built-in key; encrypt writes
 * lowercase hex and decrypt reads it back. Each call builds its own Cipher, so no cipher state
 * carries over between calls, and every failure, null input included, comes out as
 * IllegalStateException.
 */
package cn.fj.ty.daixe.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密：请求的 filter、返回的内容和本地保存的密码共用一个密钥；密文以十六进制文本表示，可直接放入查询串。
 */
public class DESCoder {
    private static final String KEY = "fjtydaix";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static DESCoder instant;

    public static synchronized DESCoder GetInstant() {
        if (instant == null)
            instant = new DESCoder();
        return instant;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
        return cipher;
    }

    public String encrypt(String text) {
        try {
            // Padding always adds to the next 8-byte block, so 5 bytes of text give 16 hex
            // characters and 8 bytes give 32.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : data)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String text) {
        try {
            String hex = text.trim();
            // Two hex digits make one byte after trimming; a trailing odd digit is ignored, and a
            // non-hex pair or bad padding throws.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
