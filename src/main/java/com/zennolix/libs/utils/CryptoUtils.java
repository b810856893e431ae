/*
 * Static helpers that turn bytes into Base64 text, encrypt and decrypt byte arrays with DES,
 * scramble strings with an XOR keystream, and compute MD5 hex digests of files, strings and byte
 * arrays. encodeBase64, encryptDes, decryptDes, xorString and the MD5 helpers catch and log their
 * own exceptions, so callers see failure only as a return value: null from the DES and xorString
 * paths, an empty string from Base64 and MD5. Each DES call builds a fresh key and Cipher and no
 * state is shared, so calls may come in any order. All MD5 paths end in toHexString, and md5File
 * closes its stream through FileUtils.closeQuietly.
 */
package com.zennolix.libs.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.zennolix.libs.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加解密工具类
 *
 * 提供DES/MD5加解密能力。
 */
public class CryptoUtils {

    // TAG 常量：用于日志打印
    private static final String TAG = "h";

    // DES 加密常量定义
    interface CryptoConstants {
        String ALGORITHM = "DES";
        /**
         * ECB needs no IV, so init takes only the key and ciphertext decrypts with the key alone;
         * PKCS5 padding always adds 1 to 8 bytes, rounding output up to the next multiple of 8.
         */
        String TRANSFORMATION = "DES/ECB/PKCS5Padding";
        /**
         * Shared by encryptWithDefaultKey and decryptWithDefaultKey so their outputs round-trip;
         * DESKeySpec reads only the first 8 bytes of the key.
         */
        String DEFAULT_KEY = "YOUR_DES_KEY";
    }

    private static final String CHARSET_NAME = "UTF-8";
    private static final String HASH_ALGORITHM = "MD5";

    /**
     * Base64编码
     *
     * 工作流程：
     *   1. Base64.encodeToString：将字节数组编码为Base64字符串
     *   2. 异常捕获：编码失败返回空字符串
     *
     * @param input 输入字节数据
     * @return Base64编码后的字符串
     */
    public static String encodeBase64(byte[] input) {
        try {
            // Flag value 2 is Base64.NO_WRAP, so the result is one line with no line breaks.
            return Base64.encodeToString(input, 2);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
        // Reached only after an exception, so failure yields an empty string, never null.
        return "";
    }

    /**
     * 使用默认密钥DES解密数据
     *
     * 工作流程：
     *   1. 调用decryptDes：使用默认密钥进行DES解密
     *
     * @param input 要解密的字节数据
     * @return 解密后的字节数据，解密失败返回null
     */
    public static byte[] decryptWithDefaultKey(byte[] input) {
        // Recovers data only if it was produced by encryptWithDefaultKey, or by encryptDes with
        // the same key string.
        return CryptoUtils.decryptDes(input, CryptoConstants.DEFAULT_KEY);
    }

    /**
     * 使用DES算法解密数据
     *
     * 工作流程：
     *   1. 创建DESKeySpec：使用密钥字符串生成DES密钥规范
     *   2. 创建SecretKey：通过SecretKeyFactory生成密钥
     *   3. 创建Cipher：初始化为DECRYPT_MODE解密模式
     *   4. 执行解密：doFinal返回解密后的字节数组
     *
     * @param data 要解密的字节数据
     * @param key 解密密钥
     * @return 解密后的字节数据，解密失败返回null
     */
    public static byte[] decryptDes(byte[] data, String key) {
        try {
            // DESKeySpec needs at least 8 key bytes and uses the first 8; a shorter key throws
            // InvalidKeyException, which the catch below turns into null. getBytes uses the
            // platform default charset.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance(CryptoConstants.ALGORITHM).generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(CryptoConstants.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // doFinal removes the PKCS5 padding, so a 16-byte ciphertext made from 5 bytes comes
            // back as those 5 bytes; a wrong key or a length that is not a multiple of 8 normally
            // throws here and yields null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            Logger.logMessage(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 使用默认密钥DES加密字符串
     *
     * 工作流程：
     *   1. 将String转换为字节数组
     *   2. 调用encryptDes使用默认密钥加密
     *
     * @param str 要加密的字符串
     * @return 加密后的字节数据，加密失败返回null
     */
    public static byte[] encryptWithDefaultKey(String str) {
        // getBytes runs before encryptDes's try block, so a null string throws
        // NullPointerException to the caller instead of returning null.
        return encryptDes(str.getBytes(), CryptoConstants.DEFAULT_KEY);
    }

    /**
     * 使用指定密钥DES加密字符串
     *
     * 工作流程：
     *   1. 将String转换为字节数组
     *   2. 调用encryptDes使用指定密钥加密
     *
     * @param str 要加密的字符串
     * @param key 加密密钥
     * @return 加密后的字节数据，加密失败返回null
     */
    public static byte[] encryptStringWithKey(String str, String key) {
        // Same as encryptWithDefaultKey but with a caller key, which must give at least 8 bytes
        // for DESKeySpec.
        return encryptDes(str.getBytes(), key);
    }

    /**
     * 使用DES算法加密数据
     *
     * 工作流程：
     *   1. 创建DESKeySpec：使用密钥字符串生成DES密钥规范
     *   2. 创建SecretKey：通过SecretKeyFactory生成密钥
     *   3. 创建Cipher：初始化为ENCRYPT_MODE加密模式
     *   4. 执行加密：doFinal返回加密后的字节数组
     *
     * @param data 要加密的字节数据
     * @param key 加密密钥
     * @return 加密后的字节数据，加密失败返回null
     */
    public static byte[] encryptDes(byte[] data, String key) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance(CryptoConstants.ALGORITHM).generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(CryptoConstants.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Output is always a multiple of 8 bytes: 5 input bytes give 8, and 8 input bytes give
            // 16 because a full padding block is added.
            return cipher.doFinal(data);
        } catch (Throwable e) {
            Logger.logMessage(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 使用密钥流对字符串进行异或加密（整数密钥）
     *
     * 工作流程：
     *   1. 将字符串转换为字节数组
     *   2. 调用xorWithKeystream使用密钥流进行异或加密
     *   3. 将加密后的字节数组转换回字符串
     *
     * @param str 要加密的字符串
     * @param key 加密密钥（整数）
     * @return 加密后的字符串，加密失败返回null；输入为null或空时原样返回
     */
    public static String xorString(String str, int key) {
        String result = str;
        // A null or empty string is returned unchanged without touching the keystream.
        if (str != null && !TextUtils.isEmpty(str)) {
            try {
                // Encoding uses UTF-8, but the scrambled bytes are turned back into text with the
                // platform default charset.
                byte[] buffer = str.getBytes(CHARSET_NAME);
                xorWithKeystream(buffer, key);
                result = new String(buffer);
            } catch (Throwable e) {
                Logger.logMessageWithError(TAG, "", e);
                // Any failure makes the result null, unlike the MD5 helpers which return an empty
                // string.
                result = null;
            }
        }
        return result;
    }

    /**
     * 使用密钥流对字节数组进行异或加密
     *
     * 使用线性反馈移位寄存器(LFSR)生成伪随机密钥流。
     * 工作流程：
     *   1. 使用LFSR算法初始化密钥流
     *   2. 对每个字节与密钥流进行异或运算
     *
     * @param buffer 要加密的字节数组
     * @param key 加密密钥
     */
    public static void xorWithKeystream(byte[] buffer, int key) {
        // A null or empty buffer is left alone. key is a copy of the int, so the caller's value
        // never changes, and applying the same key twice restores the buffer because the keystream
        // depends only on the key and the byte position.
        if (buffer != null && buffer.length != 0) {
            int bufferLen = buffer.length;
            // Warm-up of 64 steps before any output: each step shifts the register left one bit
            // and sets bit 0 when bits 23, 3, 15 and 7 XOR to 1. With key 0 the feedback is always
            // 0, the register stays 0, and the buffer comes out unchanged.
            for (int i = 0; i < 64; i++) {
                key <<= 1;
                if ((key >> 23 & 0x1 ^ key >> 3 & 0x1 ^ key >> 15 & 0x1 ^ key >> 7 & 0x1) == 1) {
                    key |= 0x1;
                }
            }
            for (int i = 0; i < bufferLen; i++) {
                byte tempByte = 0;
                // Each keystream byte is assembled from the register's top bit (bit 31) over 8
                // successive steps, shifting tempByte left after each bit.
                for (int bit = 0; bit < 8; bit++) {
                    if ((key >> 31 & 0x1) == 1) {
                        tempByte |= 0x1;
                    }
                    tempByte <<= 1;
                    key <<= 1;
                    // Must use the same taps as the warm-up loop, or the same key would no longer
                    // give the same keystream.
                    if ((key >> 23 & 0x1 ^ key >> 3 & 0x1 ^ key >> 15 & 0x1 ^ key >> 7 & 0x1) == 1) {
                        key |= 0x1;
                    }
                }
                // XOR is applied in place, so the caller's array holds the result.
                buffer[i] ^= tempByte;
            }
        }
    }

    /**
     * 计算文件的MD5哈希值
     *
     * 工作流程：
     *   1. 调用md5File使用小写格式
     *
     * @param file 要计算MD5的文件
     * @return 32位MD5哈希值字符串（小写）
     */
    public static String md5File(File file) {
        // Delegates with upperCase false, giving lowercase hex.
        return md5File(file, false);
    }

    /**
     * 计算文件的MD5哈希值
     *
     * 工作流程：
     *   1. 读取文件内容，分块更新MessageDigest
     *   2. 读取完成后计算摘要，转换为十六进制字符串
     *   3. 关闭文件流
     *
     * @param file 要计算MD5的文件
     * @param upperCase 是否返回大写格式
     * @return 32位MD5哈希值字符串
     */
    public static String md5File(File file, boolean upperCase) {
        FileInputStream fi = null;
        String str = "";
        try {
            int i;
            byte[] buff = new byte[1024];
            fi = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            // Reads 1024-byte chunks until read returns 0 or -1, so large files are hashed without
            // being loaded whole.
            while ((i = fi.read(buff)) > 0) {
                md.update(buff, 0, i);
            }
            // A 16-byte MD5 digest becomes a 32-character hex string.
            str = toHexString(md.digest());
        } catch (Exception e) {
            Logger.logError(TAG, e);
        } finally {
            FileUtils.closeQuietly(fi);
        }
        // On failure str is still empty, and upper-casing an empty string leaves it empty.
        return upperCase ? str.toUpperCase() : str;
    }

    /**
     * 计算字符串的MD5哈希值
     *
     * 工作流程：
     *   1. 将字符串转换为UTF-8字节数组
     *   2. 调用md5Bytes计算哈希值
     *
     * @param str 要计算MD5的字符串
     * @param upperCase 是否返回大写格式
     * @return 32位MD5哈希值字符串
     */
    public static String md5String(String str, boolean upperCase) {
        String value = "";
        try {
            // A null string throws NullPointerException here, which is caught, so the result is an
            // empty string.
            byte[] buffer = str.getBytes(CHARSET_NAME);
            value = md5Bytes(buffer, upperCase);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
        return value;
    }

    /**
     * 计算字符串的MD5哈希值（小写格式）
     *
     * 工作流程：
     *   1. 调用md5String使用小写格式
     *
     * @param str 要计算MD5的字符串
     * @return 32位MD5哈希值字符串（小写）
     */
    public static String md5String(String str) {
        return md5String(str, false);
    }

    /**
     * 计算字节数组的MD5哈希值
     *
     * 工作流程：
     *   1. 创建MessageDigest，更新字节数据
     *   2. 计算摘要并转换为十六进制字符串
     *
     * @param buffer 要计算MD5的字节数组
     * @param upperCase 是否返回大写格式
     * @return 32位MD5哈希值字符串
     */
    public static String md5Bytes(byte[] buffer, boolean upperCase) {
        String hashValue;
        try {
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            md.update(buffer);
            // Any exception leaves hashValue empty through the catch, so the case conversion below
            // never sees null.
            hashValue = toHexString(md.digest());
        } catch (Throwable e) {
            hashValue = "";
            Logger.logError(TAG, e);
        }
        return upperCase ? hashValue.toUpperCase() : hashValue;
    }

    /**
     * 计算字节数组的MD5哈希值（小写格式）
     *
     * 工作流程：
     *   1. 调用md5Bytes使用小写格式
     *
     * @param buffer 要计算MD5的字节数组
     * @return 32位MD5哈希值字符串（小写）
     */
    public static String md5Bytes(byte[] buffer) {
        return md5Bytes(buffer, false);
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * 工作流程：
     *   1. 遍历字节数组，将每个字节转换为两位十六进制
     *   2. 小于0x10的字节前补0
     *
     * @param hash 字节数组
     * @return 十六进制字符串
     */
    private static String toHexString(byte[] hash) {
        StringBuilder sb = new StringBuilder();
        for (byte b1 : hash) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes "ff"; byte
            // 10 gives "a", which the branch below pads to "0a" so every byte takes exactly two
            // characters.
            String hex = Integer.toHexString(b1 & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
                sb.append(hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
