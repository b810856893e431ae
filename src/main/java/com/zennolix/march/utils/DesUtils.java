/*
 * Encrypts a string with DES and returns the ciphertext as upper-case hex, and turns such hex back
 * into the plain string. encrypt sends the text and key bytes through encryptBytes and then
 * toHexString. decrypt runs hexToBytes, then decryptBytes, then builds a String from the result.
 * Text, key and result all use the platform default charset, so both sides need the same one. Each
 * call builds its own key and cipher and shares no state.
 */
package com.zennolix.march.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    /**
     * 加密算法名称
     */
    private static final String ALGORITHM = "DES";

    private static String toHexString(byte[] b) {
        // bytes to upper-case hex string
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff stops negative bytes from sign-extending: byte 0x0a gives "a",
            // which is padded to "0a", and byte -1 gives "ff", which becomes "FF" after
            // upper-casing.
            String plainText = Integer.toHexString(0xff & b[i]);
            if (plainText.length() < 2) {
                sb.append(0).append(plainText);
            } else {
                sb.append(plainText);
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String decrypt(String data, String key) throws Exception {
        return new String(decryptBytes(hexToBytes(data.getBytes()), key.getBytes()));
    }

    private static byte[] decryptBytes(byte[] data, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer are
        // given.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        // Plain "DES" takes the provider's default mode and padding, the same as encryptBytes, so
        // a wrong key or input that is not a multiple of 8 bytes can make doFinal throw.
        return cipher.doFinal(data);
    }

    public static final String encrypt(String data, String key) throws Exception {
        return toHexString(encryptBytes(data.getBytes(), key.getBytes()));
    }

    private static byte[] encryptBytes(byte[] data, byte[] key) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        // 正式执行加密操作
        return cipher.doFinal(data);
    }

    /**
     * 字节数组的16进制字符串转换成字节数组
     */
    private static byte[] hexToBytes(byte[] b) {
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            // Each pair of hex digits becomes one byte: "3F" parses to 63, and "FF" parses to 255,
            // which the cast stores as -1. A non-hex pair throws NumberFormatException.
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }
}
