/*
 * Encrypts bytes with RSA and PKCS#1 v1.5 padding under a public key that is read from a string
 * resource and parsed again on every call.
 */
package com.dalvavex.utils.rsa;

import android.text.TextUtils;
import android.util.Base64;

import com.dalvavex.utils.AppContext;
import com.dalvavex.video.R;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with the server's public key (X.509, base64) from the SDK's resources. */
public class RsaHelper {

	public static byte[] encrypt(byte[] data) throws Exception {
		String keyText = AppContext.getContext().getString(R.string.sdk_rsa_public_key);
		if (TextUtils.isEmpty(keyText)) {
			// An empty resource stops here, before any base64 or key parsing is tried.
			throw new IllegalStateException("no RSA public key configured");
		}
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT)));
		// PKCS#1 padding caps the input at the key size in bytes minus 11, for example 245 bytes
		// for a 2048-bit key; doFinal throws on anything longer.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
