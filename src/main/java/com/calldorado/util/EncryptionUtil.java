package com.calldorado.util;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import cipher.PlayfairGrid;

import com.calldorado.util.crypt.Cryption;
import com.calldorado.util.crypt.DecryptionPool;
import com.calldorado.util.crypt.EncryptionPool;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

public final class EncryptionUtil {
    private static final String TAG;
    private static int rotationCounter = 0;
    private static int rotationState = 1;
    // Table and key used by decodeString
    private static char[] cipherTable;
    private static char cipherKey;

    static void initDefaults() {
        cipherTable = new char[]{};
        cipherKey = '\u0007';
    }

    static {
        initDefaults();
        TAG = EncryptionUtil.class.getSimpleName();
        int i = rotationState + 15;
        rotationCounter = i % 128;
        if ((i % 2 != 0 ? 'U' : 'C') != 'C') {
            try {
                int i2 = 96 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public static byte[] generateIv() {
        Random random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        int i = rotationState + 25;
        rotationCounter = i % 128;
        int parity = i % 2;
        return iv;
    }

    /**
     * Encrypt a byte buffer
     *
     * @param datas The byte buffer to encrypt
     * @return A new byte buffer
     */
    public static byte[] encrypt(byte[] datas, byte[] additionalEntropy) {
        int i = rotationCounter + 95;
        rotationState = i % 128;
        int parity = i % 2;
        Cryption cryption = EncryptionPool.getEncryption(decodeString((byte) (120 - TextUtils.lastIndexOf("", '0')), "", (KeyEvent.getMaxKeyCode() >> 16) + 24).intern(), decodeString((byte) (45 - (ViewConfiguration.getLongPressTimeout() >> 16)), "", 24 - (android.os.Process.myTid() >> 22)).intern().getBytes(), additionalEntropy, null);
        byte[] finalResult = cryption.execute(datas);
        EncryptionPool.putEncryption(cryption);
        int i2 = rotationState + 63;
        rotationCounter = i2 % 128;
        if ((i2 % 2 != 0 ? 63 : 18) != 63) {
            return finalResult;
        }
        try {
            int i3 = 30 / 0;
            return finalResult;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Decrypt a byte buffer
     *
     * @param datas The IV (first 16 bytes) followed by the bytes to decrypt
     * @return The decrypted text, or null
     */
    public static String decrypt(byte[] datas) throws UnsupportedEncodingException {
        if (datas == null || datas.length == 0) {
            return null;
        }
        String str = "";
        byte[] iv = new byte[16];
        byte[] cipherText = new byte[datas.length - 16];
        System.arraycopy(datas, 0, iv, 0, 16);
        System.arraycopy(datas, 16, cipherText, 0, datas.length - 16);
        Cryption cryption = DecryptionPool.getDecryption(decodeString((byte) (121 - Color.alpha(0)), str, 24 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern(), decodeString((byte) (45 - (ViewConfiguration.getDoubleTapTimeout() >> 16)), str, ImageFormat.getBitsPerPixel(0) + 25).intern().getBytes(), iv, null);
        byte[] finalResult = cryption.execute(cipherText);
        DecryptionPool.putDecryption(cryption);

        if (!(finalResult == null)) {
            return new String(finalResult, 0, finalResult.length, "UTF-8");
        }
        int i = rotationState + 101;
        rotationCounter = i % 128;
        int parity = i % 2;
        int i2 = rotationCounter + 9;
        rotationState = i2 % 128;
        if ((i2 % 2 == 0 ? 70 : 35) != 35) {
            try {
                int length = ((Object[]) null).length;
                return null;
            } catch (Throwable th) {
                throw th;
            }
        }
        return null;
    }

    /**
     * Decrypt a byte buffer
     *
     * @param datas The byte buffer to decrypt
     * @return The decrypted text, or null
     * @param entropy The IV
     */
    public static String decrypt(byte[] datas, byte[] entropy) throws UnsupportedEncodingException {
        String str = "";
        Cryption cryption = DecryptionPool.getDecryption(decodeString((byte) (121 - (ViewConfiguration.getFadingEdgeLength() >> 16)), str, 24 - Color.red(0)).intern(), decodeString((byte) (45 - Color.red(0)), str, ExpandableListView.getPackedPositionType(0L) + 24).intern().getBytes(), entropy, null);
        byte[] decrypted = cryption.execute(datas);
        DecryptionPool.putDecryption(cryption);

        if (!(decrypted == null)) {
            String text = new String(decrypted, 0, decrypted.length, "UTF-8");
            int i = rotationCounter + 51;
            rotationState = i % 128;
            int parity = i % 2;
            return text;
        }
        int i2 = rotationState + 49;
        rotationCounter = i2 % 128;
        int parity = i2 % 2;
        return null;
    }


    private static byte[] createIV() {
        Random random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        int i = rotationCounter + 85;
        rotationState = i % 128;
        if ((i % 2 == 0 ? 1 : 0) != 0) {
            try {
                int length = ((Object[]) null).length;
                return iv;
            } catch (Throwable th) {
                throw th;
            }
        }
        return iv;
    }

    public static String encryptStatsData(String str) {
        byte[] iv = createIV();
        String cipherName = decodeString((byte) (115 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), "", 25 - TextUtils.getOffsetBefore("", 0)).intern();
        byte keyShift = (byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 79);
        float minVolume = AudioTrack.getMinVolume();
        Cryption cryption = EncryptionPool.getEncryption(cipherName, decodeString(keyShift, "", (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)) + 25).intern().getBytes(), iv, null);

        String result = "Encryption of DATA failed";
        try {
            byte[] encrypted = cryption.execute(str.getBytes("UTF-8"));
            EncryptionPool.putEncryption(cryption);
            result = "" + "" + Base64Util.encodeBytes(iv);
            result = result + "&DATA=" + Base64Util.encodeBytes(encrypted);
        } catch (UnsupportedEncodingException unused) {
            return result;
        }
        int i = rotationState + 105;
        rotationCounter = i % 128;
        return result;

    }

    /**
     * Decodes a string hidden with a digraph cipher over {@code cipherTable}.
     */
    private static String decodeString(byte shift, String str, int length) {
        Object source = str;
        if ((str instanceof String ? 'F' : '2') == 'F') {
            source = str.toCharArray();
            int state = rotationState + 15;
            rotationCounter = state % 128;
            int parity = state % 2;
        }
        char[] input = (char[]) source;
        char[] table = cipherTable;
        char key = cipherKey;
        char[] output = new char[length];
        // A trailing odd char is only shifted
        if ((length % 2 == 0 ? '^' : ')') == ')') {
            length--;
            output[length] = (char) (input[length] - shift);
        }
        if (length > 1) {
            int pos = 0;
            while (pos < length) {
                char first = input[pos];
                int next = pos + 1;
                char second = input[next];
                if (first == second) {
                    output[pos] = (char) (first - shift);
                    output[next] = (char) (second - shift);
                    int pairState = rotationState + 3;
                    rotationCounter = pairState % 128;
                    if (!(pairState % 2 != 0)) {
                    }
                } else {
                    int firstRow = PlayfairGrid.rowOf(first, key);
                    int firstColumn = PlayfairGrid.columnOf(first, key);
                    int secondRow = PlayfairGrid.rowOf(second, key);
                    int secondColumn = PlayfairGrid.columnOf(second, key);
                    if (firstColumn == secondColumn) {
                        int shiftedFirstRow = PlayfairGrid.shift(firstRow, key);
                        int shiftedSecondRow = PlayfairGrid.shift(secondRow, key);
                        int firstCell = PlayfairGrid.cellAt(shiftedFirstRow, firstColumn, key);
                        int secondCell = PlayfairGrid.cellAt(shiftedSecondRow, secondColumn, key);
                        output[pos] = table[firstCell];
                        output[next] = table[secondCell];
                    } else {
                        if (firstRow == secondRow) {
                            int rowState = rotationState + 73;
                            rotationCounter = rowState % 128;
                            int parity = rowState % 2;
                            int shiftedFirstColumn = PlayfairGrid.shift(firstColumn, key);
                            int shiftedSecondColumn = PlayfairGrid.shift(secondColumn, key);
                            int firstCell = PlayfairGrid.cellAt(firstRow, shiftedFirstColumn, key);
                            int secondCell = PlayfairGrid.cellAt(secondRow, shiftedSecondColumn, key);
                            output[pos] = table[firstCell];
                            output[next] = table[secondCell];
                        } else {
                            int firstCell = PlayfairGrid.cellAt(firstRow, secondColumn, key);
                            int secondCell = PlayfairGrid.cellAt(secondRow, firstColumn, key);
                            output[pos] = table[firstCell];
                            output[next] = table[secondCell];
                        }
                    }
                }
                pos += 2;
                int loopState = rotationState + 85;
                rotationCounter = loopState % 128;
                int loopParity = loopState % 2;
            }
        }
        return new String(output);
    }
}
