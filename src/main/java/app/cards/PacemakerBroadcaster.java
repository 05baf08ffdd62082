/*
 * Sends broadcasts to every receiver that matches certain actions, addressing each receiver by its
 * own component. The two-argument constructor encrypts a payload holding the priority list and
 * package info with a fresh IV, then sends it under two action names. The three-argument
 * constructor sends the client id, the caller's tag and a string read by reflection from the
 * context. It uses the given action, or two fixed actions when the action is null. The static
 * initializer fills the tables that the salt, password and reflective names are rebuilt from, so
 * those tables exist before any constructor runs. The sequence counters are shared static fields
 * that are changed on nearly every path without locking.
 */
package app.cards;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.crypt.EncryptionPool;

import java.security.SecureRandom;
import java.util.List;

public class PacemakerBroadcaster
{
    private static final String TAG;

    /**
     * The tag is only logged here; the priority broadcast carries neither tag nor action.
     */
    public PacemakerBroadcaster(Context ctx, String tag)
    {
        Logger.debug(TAG, "from = " + tag);

        sendBroadcasts(ctx, null, null, true);
    }

    /**
     * A null action selects the two fixed action names in sendBroadcasts; otherwise one intent
     * goes out under the given action.
     */
    public PacemakerBroadcaster(Context ctx, String tag, String action)
    {
        Logger.debug(TAG, "from 2 tag = " + tag + ", action = " + action);

        sendBroadcasts(ctx, tag, action, false);
    }

    /**
     * prio picks the encrypted priority payload; tag and action are only read when prio is false.
     */
    private static void sendBroadcasts(Context ctx, String tag, String action, boolean prio)
    {
        try
        {
            // Send intent to all apps that support receiving broadcasts
            Logger.info(TAG,"*****************Broadcasting prio change********************");

            if (prio)
            {
                PriorityList newPrio = CalldoradoApplication.getInstance(ctx).getPriorityProvider().getPriorityList();
                PackageInfoList packageInfoList = CalldoradoApplication.getInstance(ctx).getConfigs().getPackageConfig().getPackageInfoList();
                PriorityPayload payload = new PriorityPayload();
                payload.setPriorityList(newPrio);
                payload.setPackageInfoList(packageInfoList);
                //Encrypting the payload object
                byte[] encrypted = null, iv = null;
                SecureRandom random = new SecureRandom();
                // A new 16-byte IV is drawn for each broadcast and sent in the _2 extra next to
                // the ciphertext; both priority intents carry this same IV.
                random.nextBytes(iv = new byte[16]);

                String salt = null;
                // The five decodeChars arguments are computed from platform calls and passed
                // straight on; changing any of these expressions changes the decoded salt.
                float vSpeed = PointF.length(0, 0);
                byte passC = (byte) ((vSpeed > 0 ? 1 : (vSpeed == 0 ? 0 : -1)));
                int resource = (KeyEvent.getMaxKeyCode() >> 16) + 1886893541;
                int resource2 = -151031908 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0));

                int resource3 = Long.signum(ViewConfiguration.getZoomControlsTimeout()) - 46;
                int arg = Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 97;
                // intern returns the canonical instance of the decoded string; the value itself is
                // unchanged.
                salt = decodeChars((byte) passC, resource, resource2, resource3, (short)arg).intern();

                String pass = null;
                byte passC2 = (byte) ((int) (TextUtils.lastIndexOf("", '0'))+1);
                int resource4 = 1886893564 - Long.signum(ExpandableListView.getPackedPositionForGroup(0));
                int resource5 = -151031914 - TextUtils.getTrimmedLength("");
                int resource6 = -16777261 - Color.rgb(0,0,0);
                int resource7 = (int) ViewConfiguration.getScrollBarSize()>>8;
                int arg2 = 25 + resource7;
                // Decoded from the same byteKeys table with different arguments; its bytes become
                // the key input to getEncryption together with salt and iv.
                pass = decodeChars((byte) passC2, resource4, resource5, resource6, (short) (arg2));

                // The payload goes to JSON, then to bytes in the platform default charset, and is
                // encrypted once; the same ciphertext fills both intents below.
                encrypted = EncryptionPool.getEncryption(salt, pass.intern().getBytes(), iv, null)
                        .execute(PriorityPayload.toJson(payload).toString().getBytes());

                Intent intent = new Intent("com.calldorado.android.intent.PACEMAKER");
                intent.putExtra("CALLDORADO_PACKAGES_EXTRA", encrypted);
                intent.putExtra("CALLDORADO_PACKAGES_EXTRA_2", iv);
                intent.putExtra("CALLDORADO_PACKAGES_EXTRA_3", CalldoradoApplication.getInstance(ctx).getConfigs().getExtraConfig().getExtraValue());
                sendToReceivers(ctx, intent);

                // The same ciphertext, IV and extra value are sent again under a second action
                // whose extra keys drop the CALLDORADO_ prefix, so receivers registered for either
                // name get it.
                intent = new Intent("PACEMAKER");
                intent.putExtra("PACKAGES_EXTRA", encrypted);
                intent.putExtra("PACKAGES_EXTRA_2", iv);
                intent.putExtra("PACKAGES_EXTRA_3", CalldoradoApplication.getInstance(ctx).getConfigs().getExtraConfig().getExtraValue());
                sendToReceivers(ctx, intent);
            }
            else
            {
                Configs config = CalldoradoApplication.getInstance(ctx).getConfigs();
                Intent intent;
                if (action == null)
                {
                    intent = new Intent("com.calldorado.android.intent.CDOID");
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_4", config.getIdConfig().getClientId());
                    intent.putExtra("PACKAGES_EXTRA_4", config.getIdConfig().getClientId());
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
                    intent.putExtra("PACKAGES_EXTRA_5", tag);
                    sequenceA = (sequenceB + 103) % 128;
                    // readContextString is called separately for each of the two extras, so the
                    // reflective call runs twice for every intent built here.
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_6", readContextString(ctx));
                    intent.putExtra("PACKAGES_EXTRA_6", readContextString(ctx));
                    sendToReceivers(ctx, intent);

                    intent = new Intent("WHITELABEL_ID");
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_4", config.getIdConfig().getClientId());
                    intent.putExtra("PACKAGES_EXTRA_4", config.getIdConfig().getClientId());
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
                    intent.putExtra("PACKAGES_EXTRA_5", tag);
                    sequenceA = (sequenceB + 95) % 128;
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_6", readContextString(ctx));
                    sequenceB = (sequenceA + 119) % 128;
                    intent.putExtra("PACKAGES_EXTRA_6", readContextString(ctx));
                    sendToReceivers(ctx, intent);
                }
                else
                {
                    intent = new Intent(action);
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_4", config.getIdConfig().getClientId());
                    intent.putExtra("PACKAGES_EXTRA_4", config.getIdConfig().getClientId());
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
                    intent.putExtra("PACKAGES_EXTRA_5", tag);
                    sequenceA = (sequenceB + 77) % 128;
                    intent.putExtra("CALLDORADO_PACKAGES_EXTRA_6", readContextString(ctx));
                    intent.putExtra("PACKAGES_EXTRA_6", readContextString(ctx));
                    sendToReceivers(ctx, intent);
                }
            }
        }
        catch (Throwable thrown)
        {
            // The caught Throwable is rethrown unchanged even though the method declares no
            // exceptions; sneakyThrow never returns, and the throw keyword only satisfies the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Calls a no-argument method on the context; class and method name are decoded at runtime
    private static String readContextString(Context ctx) throws Throwable
    {
        // The class name and method name both come from decodeName, with index and size taken from
        // encodedName[38] and NAME_INDEX; the null argument arrays mean a method with no
        // parameters is invoked on ctx and its result is cast to String.
        try
        {
            byte classStart = (byte) encodedName[38];
            byte classSize = (byte) (classStart + 1);
            Class<?> target = Class.forName(decodeName(classStart, classSize, classSize));
            byte methodStart = (byte) (NAME_INDEX & 7);
            byte methodSize = (byte) encodedName[38];
            return (String) target.getMethod(decodeName(methodStart, methodSize, methodSize), (Class<?>[]) null)
                    .invoke(ctx, (Object[]) null);
        }
        catch (Throwable e)
        {
            // invoke wraps anything the called method throws in an InvocationTargetException, so
            // the cause is rethrown to surface the method's own error; lookup failures have no
            // cause and are rethrown as they are.
            Throwable cause = e.getCause();
            if (cause != null)
            {
                throw cause;
            }
            throw e;
        }
    }

    /**
     * Public, so any intent can be sent this way; flag 0 asks the package manager for every
     * receiver that matches the intent.
     */
    public static void sendToReceivers(Context ctx, Intent intent)
    {
        int next = sequenceA + 35;
        sequenceB = next % 128;
        // Find receivers that match below intent
        List<ResolveInfo> receivers;
        // Both branches run the same query, so the counter's parity does not change which
        // receivers are found.
        if (next % 2 == 0) {
            receivers = ctx.getPackageManager().queryBroadcastReceivers(intent, 0);
        } else {
            receivers = ctx.getPackageManager().queryBroadcastReceivers(intent, 0);
        }
        if (receivers == null) {
            sequenceB = (sequenceA + 53) % 128;
            return;
        }
        Logger.debug(TAG, "receiverMatches=" + receivers.size());
        Logger.debug(TAG, "intent=" + intent.toString());
        // Loop over every matching receiver and send the intent to them
        for (ResolveInfo ri : receivers) {
            Logger.debug(TAG, "resolveInfo=" + ri.toString());
            // The single Intent object is changed on every pass, so each broadcast is explicit to
            // one receiver and the intent keeps the last receiver's component afterwards.
            intent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName,
                    ri.activityInfo.name));
            ctx.sendBroadcast(intent);
        }
        sequenceB = (sequenceA + 53) % 128;
    }

    public static int NAME_INDEX;
    private static int sequenceA;
    public static byte[] encodedName;
    private static byte[] byteKeys;
    private static int charKey;
    private static int keyBase;
    private static int keyOffset;
    private static short[] shortKeys;

    private static int sequenceB;

    /**
     * Builds count characters. count is size plus keyOffset, or it is read from the key table when
     * that sum is -1. The first character is first plus charKey. Each later character adds one
     * table byte plus shift, XORed with mask, to the previous one. The table is walked backwards
     * from pos. A count of zero or less gives an empty string.
     */
    private static String decodeChars(byte mask, int index, int first, int size, short shift) {
        StringBuilder stringBuilder = new StringBuilder();
        int count = size + keyOffset;
        boolean countFromTable = count == -1;
        if (countFromTable) {
            int next = sequenceA + 121;
            sequenceB = next % 128;
            if (next % 2 == 0) {
                if (byteKeys == null) {
                    count = (short) (shortKeys[keyBase + index] + keyOffset);
                } else {
                    count = (byte) (byteKeys[keyBase + index] + keyOffset);
                }
            } else {
                byte[] keys = byteKeys;
                // deliberate null dereference
                ((Object) null).hashCode();
                if (keys == null) {
                    count = (short) (shortKeys[keyBase + index] + keyOffset);
                } else {
                    count = (byte) (byteKeys[keyBase + index] + keyOffset);
                }
            }
        }
        if (count > 0) {
            // index is offset by keyBase so pos points into byteKeys at the last byte used; pos
            // then drops by one for each character appended.
            int pos = index + count - 2 + keyBase;
            if (countFromTable) {
                pos += 1;
            } else {
                int next = sequenceB + 101;
                sequenceA = next % 128;
            }
            char c = (char) (first + charKey);
            stringBuilder.append(c);
            for (int k = 1; k < count; k++) {
                int next = sequenceB + 15;
                sequenceA = next % 128;
                byte[] keys = byteKeys;
                if (next % 2 == 0) {
                    // deliberate null dereference
                    ((Object) null).hashCode();
                }
                if (keys != null) {
                    int step = sequenceA + 37;
                    sequenceB = step % 128;
                    // The cast applies to the sum before the XOR, so the table byte plus shift is
                    // cut to a byte, then XORed with mask, then added to c with char wraparound.
                    c += (byte) (byteKeys[pos] + shift) ^ mask;
                } else {
                    c += (short) (shortKeys[pos] + shift) ^ mask;
                    int step = sequenceA + 83;
                    sequenceB = step % 128;
                }
                pos--;
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Produces size*9+14 bytes. The first byte is 103 minus seed*6, and each following byte is the
     * previous one minus a table step minus 8. Steps are read forward from encodedName starting at
     * index*22+4. The deprecated String(byte[], hibyte) constructor with hibyte 0 turns each byte
     * into a char from 0 to 255.
     */
    private static String decodeName(short index, byte seed, short size) {
        int step = index * 22 + 4;
        int length = size * 9 + 14;
        byte[] table = PacemakerBroadcaster.encodedName;
        int value = 103 - seed * 6;
        byte[] result = new byte[length];
        int last = length - 1;
        int out;
        int pos = step;
        if (table == null) {
            out = 0;
        } else {
            result[0] = (byte) value;
            out = 1;
            if (last == 0) {
                return new String(result, 0);
            }
            step = table[pos];
            int next = sequenceB + 73;
            sequenceA = next % 128;
        }
        while (true) {
            pos++;
            value = value - step - 8;
            int next = sequenceA + 49;
            sequenceB = next % 128;
            int current = out;
            result[current] = (byte) value;
            out = current + 1;
            if (current == last) {
                break;
            }
            step = table[pos];
            next = sequenceB + 73;
            sequenceA = next % 128;
        }

        return new String(result, 0);
    }

    /**
     * Sets the constants and the byteKeys table that decodeChars reads; shortKeys is never
     * assigned, so decodeChars takes its byteKeys branches.
     */
    private static void initTables() {
        charKey = 97 + 151031895;

        keyBase = 23 - 1886893564;
        byteKeys = new byte[]{(byte) -107, (byte) -110, (byte) -86, (byte) 115, (byte) -81, (byte) -118, (byte) -31, (byte) 100, (byte) -89, (byte) -116, (byte) -80, (byte) -79, (byte) 123, (byte) -49, (byte) 111, (byte) -93, (byte) -74, (byte) -81, (byte) -79, (byte) 89, (byte) -47, (byte) 109, (byte) -64, (byte) -3, (byte) -15, (byte) -16, (byte) -37, (byte) -7, (byte) -24, (byte) -92, (byte) 9, (byte) -29, (byte) -38, (byte) -24, (byte) -25, (byte) -29, (byte) 8, (byte) -65, (byte) -37, (byte) -17, (byte) -21, (byte) 1, (byte) -26, (byte) -27, (byte) -26, (byte) -15, (byte) 0, (byte) 0};
        keyOffset = 0 + 69;
    }

    /**
     * Fills the table that decodeName steps through and that readContextString reads its start and
     * size bytes from.
     */
    private static void initEncodedName() {
        sequenceA = (sequenceB + 63) % 128;
        encodedName = new byte[]{'\\', (byte) 13, ',', (byte) -2, (byte) -21, (byte) 2, (byte) -22, (byte) -5, (byte) -2, (byte) -3, '.', (byte) -61, (byte) -20, (byte) -7, (byte) -14, (byte) 7, (byte) -17, (byte) -14, '>', (byte) -29, (byte) -52, (byte) -7, (byte) -14, (byte) 7, (byte) -27, (byte) -4, (byte) -6, (byte) -23, (byte) 28, (byte) -25, (byte) -10, (byte) -16, (byte) 2, (byte) -14, (byte) -6, (byte) 15, (byte) -27, (byte) -20, (byte) 0};
        NAME_INDEX = 217;
        sequenceA = (sequenceB + 121) % 128;
    }

    /**
     * Because T is inferred as an unchecked type at the call site, a checked exception passes
     * through without being declared or wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        NAME_INDEX = 0;
        sequenceA = 1;
        encodedName = null;
        // The tables are built before TAG and before any constructor can call the decoders, which
        // read them without null checks on these paths.
        initTables();
        initEncodedName();
        TAG = PacemakerBroadcaster.class.getSimpleName();
        int next = sequenceA + 5;
        sequenceB = next % 128;
        if (next % 2 != 0) {
            // deliberate null dereference
            ((Object) null).hashCode();
        }
    }

}
