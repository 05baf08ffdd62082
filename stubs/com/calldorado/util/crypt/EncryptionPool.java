// Stand-in for the Calldorado SDK's cipher pool (the SDK is not served).
package com.calldorado.util.crypt;

import javax.crypto.Cipher;

public class EncryptionPool {

    public static Cryption getEncryption(String keyName, byte[] key, byte[] iv, Object options) {
        return new Cryption(Cipher.ENCRYPT_MODE, keyName, key, iv);
    }

    public static void putEncryption(Cryption cryption) {
    }
}
