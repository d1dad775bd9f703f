/*
 * Builds one DES/CBC/PKCS5Padding encrypting cipher and one decrypting cipher in the static
 * initializer from the class's fixed key and IV bytes. encode and decode reuse them to turn UTF-8
 * text into Base64 ciphertext and back. If any initializer step throws, the exception is only
 * printed, and both methods then fail inside their own catch blocks. Either method returns an
 * empty string on any failure, so callers cannot tell a failure from empty output.
 */
package com.mivevo.security;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// 定义加解密用的的对象,优点在于生成好了。
public abstract class DES {
    // 密钥,由于DES要求超过8个要截取。所以自己写的时候注意下,不然很容易是这个报错不合法的密钥
    final static byte[] DESkey = "CHANGEME".getBytes();
    // 设置偏移量
    final static byte[] DESIV = "".getBytes();

    static AlgorithmParameterSpec iv = null;
    static Cipher enCipher;
    static Cipher deCipher;

    private static Key key = null;

    static {
        try {

            // DESKeySpec reads the first 8 bytes of DESkey and throws InvalidKeyException if fewer
            // are given.
            DESKeySpec keySpec = new DESKeySpec(DESkey);
            iv = new IvParameterSpec(DESIV);
            // 使用DES对称加密
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);

            // Two Cipher instances are kept because each is initialized for one mode only; doFinal
            // resets a cipher to its initialized state, so both can be reused across calls.
            enCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            enCipher.init(Cipher.ENCRYPT_MODE, key, iv);

            deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            deCipher.init(Cipher.DECRYPT_MODE, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得加密后的Base64形式口令
     */
    public static String encode(String text) {
        String ret = "";
        try {
            //  使用UTF-8而不是默认的字符码
            byte[] pasByte = enCipher.doFinal(text.getBytes("UTF-8"));
            // 转换成Base64这样明文看起来就是一个字符串
            BASE64Encoder base64Encoder = new BASE64Encoder();
            ret = base64Encoder.encode(pasByte);
        } catch (Exception ex) {
            // 捕捉所有异常
        }
        return ret;
    }

    /**
     * 对应的解密
     */
    public static String decode(String text) {
        String ret = "";
        try {
            BASE64Decoder base64Decoder = new BASE64Decoder();
            //  先转为Bytes字符串
            byte[] pasByte = deCipher.doFinal(base64Decoder.decodeBuffer(text));
            // 得到字符串
            ret = new String(pasByte, "UTF-8");
        }catch (Exception e) {
            // 解密失败时返回空字符串
        }
        return ret;
    }


}
