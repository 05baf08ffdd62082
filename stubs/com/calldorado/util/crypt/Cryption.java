// Stand-in for the Calldorado SDK's cipher (the SDK is not served): AES/CBC with PKCS5 padding,
// keyed by the two key parts it is given, with the IV it is given.
package com.calldorado.util.crypt;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryption {
    private final int mode;
    private final String keyName;
    private final byte[] key;
    private final byte[] iv;

    Cryption(int mode, String keyName, byte[] key, byte[] iv) {
        this.mode = mode;
        this.keyName = keyName;
        this.key = key;
        this.iv = iv;
    }

    /** The result, or null when the data cannot be processed with this key and IV. */
    public byte[] execute(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(keyName.getBytes("UTF-8"));
            digest.update(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest.digest(), 16), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
