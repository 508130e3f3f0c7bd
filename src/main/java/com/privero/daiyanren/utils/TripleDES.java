/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a key built
 * from KEY_STR and an IV taken from its first eight characters, and carries the ciphertext as
 * Base64 text. Both methods return "" for null or empty input and for any failure, so an empty
 * result can't tell an error from empty input. Decryption reverses encryptIfNotEmptyStr only when
 * both run with the same key and the same default charset, since getBytes() and new String() use
 * that charset.
 */
package com.privero.daiyanren.utils;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDES {
	/**
	 * Both methods use this key. DESedeKeySpec takes the first 24 bytes of its default-charset
	 * encoding and throws if there are fewer, and the catch turns that into "".
	 */
	public static final String KEY_STR = "REPLACE_WITH_24BYTE_KEY!";

	public static String encryptIfNotEmptyStr(String strIn) {
		if (TextUtils.isEmpty(strIn)) {
			return "";
		} else {
			String result = "";
			// PKCS5 pads to the 8-byte block, so a 5-byte input yields 8 cipher bytes and an
			// 8-byte input yields 16.
			byte[] input = strIn.getBytes();
			try {
				// 密钥工厂，用来将密钥(byte[])转换成密钥(SecretKey)对象
				SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");

				// 密钥规范，根据密钥字节数组创建密钥规范(DESedeKeySpec)对象
				DESedeKeySpec desKeySpec = new DESedeKeySpec(KEY_STR.getBytes());

				// 根据密钥工厂将密钥规范转换成一个密钥(SecretKey)对象
				SecretKey key = factory.generateSecret(desKeySpec);

				// 密码器(Cipher)负责加密,方式是TripleDES, 并用密钥初始化好加密器
				Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

				// 向量取密钥的前8个字符
				IvParameterSpec ivSpec = new IvParameterSpec(KEY_STR.substring(0, 8).getBytes());
				// The IV must encode to exactly 8 bytes, the DESede block size, or init throws and
				// the method returns "".
				cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
				byte[] cipherByte = cipher.doFinal(input);
				result = new String(Base64.encode(cipherByte));
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}
	}

	public static String decryptIfNotEmptyStr(String strIn) {
		if (TextUtils.isEmpty(strIn)) {
			return "";
		} else {
			String result = "";
			try {
				byte[] cipherByte = strIn.getBytes();
				cipherByte = Base64.decode(cipherByte);
				// 密钥工厂，用来将密钥(byte[])转换成密钥(SecretKey)对象
				SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");

				// 密钥规范，根据密钥字节数组创建密钥规范(DESedeKeySpec)对象
				DESedeKeySpec keyspec = new DESedeKeySpec(KEY_STR.getBytes());

				// 根据密钥工厂将密钥规范转换成一个密钥(SecretKey)对象
				SecretKey key = keyfactory.generateSecret(keyspec);

				// 密码器(Cipher)负责解密,方式是TripleDES, 并用密钥初始化好解密器
				Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

				// 向量取密钥的前8个字符
				IvParameterSpec ivSpec = new IvParameterSpec(KEY_STR.substring(0, 8).getBytes());
				cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

				// Ciphertext that decrypts to bad padding makes doFinal throw, which also ends in
				// "".
				byte[] output = cipher.doFinal(cipherByte);
				result = new String(output);
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}
	}
}
