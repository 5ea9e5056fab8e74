// Stand-in for the ad SDK's RSA helper (the SDK is not rebuilt). The app's public key is the manifest
// meta-data "callshow.public_key" (Base64 of an X.509 key); texts travel as Base64 of RSA/ECB/PKCS1Padding blocks.
package com.xm.ark.encode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncodeUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // PKCS#1 v1.5 padding takes 11 bytes of every block
    private static final int PADDING_BYTES = 11;

    private static RSAPublicKey publicKey;

    /** Decrypts a text that the server encrypted with the private key. */
    public static String decryptByPublic(String data) {
        try {
            RSAPublicKey key = publicKey();
            int blockSize = (key.getModulus().bitLength() + 7) / 8;
            byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(runBlocks(cipher, encrypted, blockSize), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decryptByPublic failed", e);
        }
    }

    /** Encrypts a text with the public key; only the private key's holder can read it back. */
    public static String encryptByPublic(String data) {
        try {
            RSAPublicKey key = publicKey();
            int blockSize = (key.getModulus().bitLength() + 7) / 8 - PADDING_BYTES;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = runBlocks(cipher, data.getBytes(StandardCharsets.UTF_8), blockSize);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encryptByPublic failed", e);
        }
    }

    private static byte[] runBlocks(Cipher cipher, byte[] input, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }

    private static synchronized RSAPublicKey publicKey() throws Exception {
        if (publicKey == null) {
            Context app = Utils.getApp();
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            String encoded = info.metaData.getString("callshow.public_key");
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(encoded, Base64.DEFAULT));
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
        }
        return publicKey;
    }
}
