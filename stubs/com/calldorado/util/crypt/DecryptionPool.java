// Stand-in for the Calldorado SDK's cipher pool (the SDK is not served).
package com.calldorado.util.crypt;

import javax.crypto.Cipher;

public class DecryptionPool {

    public static Cryption getDecryption(String keyName, byte[] key, byte[] iv, Object options) {
        return new Cryption(Cipher.DECRYPT_MODE, keyName, key, iv);
    }

    public static void putDecryption(Cryption cryption) {
    }
}
