/*
 * Encrypts and decrypts strings with DES, turning ciphertext into URL-safe, unwrapped Base64 text,
 * and makes random 8-character keys for it. A key from randomKey can be passed to encrypt and
 * decrypt, and encryptKeyWithRsa encrypts that same key string with RsaHelper. All methods are
 * static and share only the fixed IV array.
 */
package com.dalvavex.utils.des;

import android.text.TextUtils;
import android.util.Base64;

import com.dalvavex.utils.rsa.RsaHelper;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.HexUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesHelper {
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    private static final String TAG = DesHelper.class.getSimpleName();
    private static byte[] IV = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

    public static String encrypt(String desKey, String text) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(IV);
        // The key is the string's bytes in the platform default charset; DES needs 8 of them, so
        // an 8-character ASCII key such as one from randomKey gives exactly 8 bytes.
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, key, zeroIv);
        byte[] encryptedData = cipher.doFinal(text.getBytes());
        // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, so the output uses - and _ instead of + and
        // / and has no line breaks.
        String result = Base64.encodeToString(encryptedData, 10);
        return result;
    }

    public static String decrypt(String desKey, String encryptedText) throws DESException {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(IV);
            SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE, and the Base64 flags must match those used in encrypt
            // or the text will not decode to the same ciphertext.
            cipher.init(2, key, zeroIv);
            byte[] encryptedData = Base64.decode(encryptedText, 10);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            String decrypted = new String(decryptedData);
            return decrypted;
        } catch (Exception e) {
            // Any failure, such as a wrong key, bad Base64 or bad padding, reaches callers only as
            // a DESException with this fixed message.
            throw new DESException("des decode error");
        }
    }

    /**
     * Returns the RSA-encrypted key as Base64 text with the same flags, or an empty string both
     * when desKey is null or empty and when encryption fails, so callers check for emptiness
     * rather than catch.
     */
    public static String encryptKeyWithRsa(String desKey) {
        String rsaDesKey = "";
        if (TextUtils.isEmpty(desKey)) {
            Logger2.debug(TAG, "desKey is null");
        } else {
            try {
                byte[] rsaDesKeyByte = RsaHelper.encrypt(desKey.getBytes());
                rsaDesKey = new String(Base64.encode(rsaDesKeyByte, 10));
                Logger2.debug(TAG, "getPlayLinkUrl rsaDesKey:" + rsaDesKey);
            } catch (Exception ex) {
                Logger2.error(TAG, "get rsa des key error", ex);
            }
        }
        return rsaDesKey;
    }

    /**
     * The hex text is lowercase ASCII, so its first 8 characters give the 8 key bytes DES needs.
     */
    public static String randomKey() {
        String key = randomString();
        key = key.substring(0, 8);
        return key;
    }

    private static String randomString() {
        try {
            // getInstance throws when no provider offers this algorithm; the empty catch then lets
            // control fall through to the second generator.
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            return HexUtils.toHex(salt).toLowerCase();
        } catch (Exception ex) {
        }
        // fall back to the platform's default strong generator
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return HexUtils.toHex(salt).toLowerCase();
    }
}
