/*
 * Handles pacemaker broadcasts from other apps in the handler chain. It reads an encrypted package
 * payload, a key and the sender's clid, trying a prefixed extra name first and then an unprefixed
 * one for each. Broadcasts carrying this client's own clid are ignored. Otherwise it updates the
 * sender's stored timestamp, decrypts the payload to JSON and parses it into a PriorityPayload;
 * the priority list and the package list in it replace the stored ones only when their timestamps
 * are later. counter and state are static ints that the methods recompute from each other modulo
 * 128, and some decode paths pick a branch by the parity of that value.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.AppPackage;
import app.cards.Logger;
import app.cards.PackageInfoList;
import app.cards.PriorityEntry;
import app.cards.PriorityList;
import app.cards.PriorityPayload;
import app.cards.PriorityStore;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.util.crypt.DecryptionPool;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PacemakerHandler extends BaseIntentHandler
{

	/**
	 * The byte table read by decodeTableString; applyConfig also indexes it directly.
	 */
	public static byte[] stringTable;
	public static int tableKey = 0;
	/**
	 * A key mixed into each char by decodeXorString; initXorKey sets it.
	 */
	private static long xorKey;
	private static int counter;
	private static final String TAG;
	private static int state;

	static
	{
		// initTables picks its branch from the parity of state + 27. With state 1 that sum is 28,
		// which is even, so the first branch runs and tableKey becomes 120.
		state = 1;
		stringTable = null;
		initXorKey();
		initTables();
		TAG = PacemakerHandler.class.getSimpleName();
		// counter is 28 after initTables, so state becomes 129 % 128 = 1.
		int i = counter + 101;
		state = i % 128;
		int i1 = i % 2;
	}

	public PacemakerHandler(Context context)
	{
		super(context);

	}

	@Override
	public final void handleIntent(Intent intent)
	{
		// Each call moves counter on from state; for example, state 1 gives counter 20.
		int i = state + 19;
		counter = i % 128;
		int i1 = i % 2;

		// Both the prefixed action and the plain "PACEMAKER" action are accepted.
		if (intent.getAction().equals("com.calldorado.android.intent.PACEMAKER") || intent.getAction().equals("PACEMAKER"))
		{
			Logger.debug(TAG, " processing intent ...");
			lastIntent = intent;

			// Precondition: the intent must carry extras, because getExtras() returns null when
			// there are none.
			byte[] encryptedPackages = lastIntent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA");

			// For each of the three values, the prefixed extra name is tried first and the
			// unprefixed name is the fallback.
			if (encryptedPackages == null)
			{
				encryptedPackages = lastIntent.getExtras().getByteArray("PACKAGES_EXTRA");
			}

			byte[] encryptionKey = lastIntent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA_2");

			if (encryptionKey == null)
			{
				encryptionKey = lastIntent.getExtras().getByteArray("PACKAGES_EXTRA_2");
			}


			String senderClid = lastIntent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3");

			if (senderClid == null)
			{
				senderClid = lastIntent.getStringExtra("PACKAGES_EXTRA_3");
			}

			Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

			// A null sender clid is still processed; only a clid equal to this client's own clid
			// stops handling.
			Logger.info(TAG, "Broadcast received from clid: " + senderClid);

			// Only continue if broadcast is not from own clid
			if (senderClid == null || (senderClid != null && !senderClid.equals(configs.getClientConfig().getClid())))
			{
				// Immediately update packages timestamp for senderClid if we've already got it
				PackageInfoList packages = configs.getPackageConfig().getPackageInfoList();
				// The sender's timestamp is updated before decryption, so it changes even if the
				// payload later fails to decrypt or parse.
				if (packages != null)
				{
					int i3 = counter + 51;
					state = i3 % 128;
					int i4 = i3 % 2;
					AppPackage app = packages.findByClid(senderClid);
					if (app != null){
						app.setTimestamp(System.currentTimeMillis());
						configs.getPackageConfig().setPackageInfoList(packages);
						int i5 = counter + 31;
						state = i5 % 128;
						if (i5 % 2 == 0) {}
					}
				}

				String rawJsonStr = null;
				try
				{
					// The decryptor comes from DecryptionPool, built from two strings from
					// decodeXorString and the key taken from the broadcast; it is then run on the
					// encrypted bytes.
					byte[] decrypted = DecryptionPool.getDecryption(decodeXorString("").intern(), decodeXorString("").intern().getBytes(), encryptionKey, null).execute(encryptedPackages);

					// A null decryption result leaves rawJsonStr null. UTF-8 is always supported
					// in Java, so the catch only meets the checked signature.
					rawJsonStr = decrypted != null ? new String(decrypted, 0, decrypted.length, "UTF-8") : null;

				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}

				if (rawJsonStr != null)
				{
					Logger.debug(TAG, "rawJsonStr" + rawJsonStr);
					JSONObject json = null;
					try
					{
						// Malformed JSON is printed and dropped; json stays null and nothing is
						// applied.
						json = new JSONObject(rawJsonStr);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

					if (json != null)
					{
						CalldoradoApplication app = CalldoradoApplication.getInstance(context);
						PriorityPayload payload = PriorityPayload.fromJson(json);
						// The priority list is applied first, then the package list; each is
						// compared only with its own stored counterpart.
						applyConfig(app, payload.getPriorityList());

						PackageInfoList packageInfoList = payload.getPackageInfoList();
						if (packageInfoList != null)
						{
							int i3 = counter + 95;
							state = i3 % 128;
							int i4 = i3 % 2;
							PackageInfoList storedPackageInfoList = app.getConfigs().getPackageConfig().getPackageInfoList();

							// Equal timestamps keep the stored list; only a strictly later one
							// replaces it.
							if (storedPackageInfoList == null || packageInfoList.getTimestamp().after(storedPackageInfoList.getTimestamp()))
							{
								app.getConfigs().getPackageConfig().setPackageInfoList(packageInfoList);
							}
						}
					}
				}
			} else
			{
				Logger.info(TAG, "Broadcast received from self...returning");
			}
		} else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}

	/**
	 * Stores the new priority list if none is stored or if it is strictly newer, then goes through
	 * its entries. For each entry whose package name matches, ignoring case, a name read from the
	 * context by reflection, the entry's setting key is set to SettingFlag(4). The first entry
	 * also becomes the priority package and starts initialization with the tag "inforeceiver".
	 */
	private void applyConfig(CalldoradoApplication application, PriorityList priorityList)
	{
		try
		{
			if (priorityList == null)
			{
				return;
			}

			PriorityStore store = application.getPriorityStore();
			PriorityList current = store.getPriorityList();
			int index = 0;

			// Only apply a list that is newer than the stored one
			if (current != null)
			{
				int i1 = state + 81;
				counter = i1 % 128;
				int i2 = i1 % 2;
				// The ternary turns "not after" into 1, so an equal or older timestamp returns
				// without any change.
				if ((priorityList.getTimestamp().after(store.getPriorityList().getTimestamp()) ? 0 : 1) == 1)
				{
					return;
				}
			}

			application.getPriorityStore().setPriorityList(priorityList);

			for (PriorityEntry entry : priorityList.getEntries())
			{
				Context ctx = this.context;
				int i1 = counter + 59;
				state = i1 % 128;
				int i2 = i1 % 2;
				String packageName;
				try
				{
					// Gets class and method names from stringTable and calls the method on this
					// handler's context with no arguments to get a String; if a reflective call
					// fails, its wrapped cause is rethrown.
					byte b = (byte) (stringTable[5] - 1);
					byte b1 = stringTable[38];
					Class<?> cls = Class.forName(decodeTableString(b, b1, (byte) (b1 + 1)));
					byte b2 = stringTable[38];
					packageName = (String) cls.getMethod(decodeTableString(b2, (byte) (b2 + 1), stringTable[38]), null).invoke(ctx, null);
				} catch (Throwable e)
				{
					Throwable cause = e.getCause();
					if (cause != null)
					{
						throw cause;
					}
					throw e;
				}

				if (packageName.equalsIgnoreCase(entry.getPackageName()))
				{
					application.getConfigs().getClientConfig().setSettingFlag(entry.getSettingKey(), new SettingFlag(4));
				}

				// Only the first entry is registered
				if ((index == 0 ? 71 : 93) != 93)
				{
					int i3 = state + 81;
					counter = i3 % 128;
					int i4 = i3 % 2;
					// index 0 maps to 71, which is not 93, so this block runs for the first entry
					// and for no other.
					application.getConfigs().getAppConfig().setPriorityPackage(entry.getPackageName());
					application.getInitializer().initialize(this.context, "inforeceiver");
				}
				// index counts every entry, matched or not, so "first" here means first by
				// position.
				index++;
			}
		} catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Uses the first char as a per-string key. On the even-parity path, each later char at
	 * position p becomes char ^ (p * key) ^ xorKey and is stored at p - 1, so the result is one
	 * char shorter than the input. Which path runs depends on the parity of state + 89, and other
	 * methods keep changing state.
	 */
	private static String decodeXorString(String orig)
	{
		Object source = orig;
		int i = counter + 27;
		state = i % 128;
		int i1 = i % 2;
		// A non-null input is turned into its char array, which the cast below needs.
		if ((orig != null ? 88 : 98) != 98)
		{
			int i2 = state + 79;
			counter = i2 % 128;
			int i3 = i2 % 2;
			source = orig.toCharArray();
			int i4 = counter + 117;
			state = i4 % 128;
			if (i4 % 2 == 0) {}
		}
		char[] arr = (char[]) source;
		char xor = arr[0];
		char[] decoded = new char[arr.length - 1];
		int pos = 1;
		while (pos < arr.length)
		{
			int i3 = state + 89;
			counter = i3 % 128;
			if (i3 % 2 != 0)
			{
				decoded[pos << 0] = (char) (int) ((arr[pos] | pos * xor) - xorKey);
				pos += 33;
				continue;
			}
			decoded[pos - 1] = (char) (int) (arr[pos] ^ pos * xor ^ xorKey);
			pos++;
		}
		return new String(decoded);
	}

	/**
	 * Works like the banner handler's decoder, except each step subtracts the table byte: value =
	 * value - delta - 8. The parity of counter + 31 chooses the seed formulas; on the odd path,
	 * lengthSeed 0 gives 14 bytes starting at 103 - valueSeed*6.
	 */
	private static String decodeTableString(short valueSeed, short offsetSeed, byte lengthSeed)
	{
		int i = counter + 31;
		state = i % 128;
		byte[] dst;
		done:
		{
			byte[] table;
			int pos;
			int length;
			int delta;
			int index;
			int value;
			start:
			{
				if ((i % 2 == 0 ? 26 : 70) != 26)
				{
					index = offsetSeed * 22 + 4;
					length = lengthSeed * 9 + 14;
					value = 103 - valueSeed * 6;
					table = stringTable;
					dst = new byte[length];
					if ((table == null ? 1 : 0) == 1)
					{
						pos = 0;
						delta = length;
						break start;
					}
				} else
				{
					index = 37 % offsetSeed + 1;
					length = (110 >>> lengthSeed) + 82;
					value = 25 >>> (3 << valueSeed);
					table = stringTable;
					dst = new byte[length];
					if (table == null)
					{
						pos = 0;
						delta = length;
						break start;
					}
				}
				int first = 0;
				pos = first + 1;
				dst[first] = (byte) value;
				if (pos == length)
				{
					break done;
				}
				delta = table[index];
			}
			while (true)
			{
				index++;
				value = value + -delta - 8;
				int current = pos;
				pos = current + 1;
				dst[current] = (byte) value;
				if (pos == length)
				{
					break;
				}
				delta = table[index];
			}
		}
		String result = new String(dst, 0);
		int i1 = state + 73;
		counter = i1 % 128;
		int i2 = i1 % 2;
		return result;
	}

	static void initXorKey()
	{
		xorKey = 7579233387530424682L;
	}

	/**
	 * The branch depends on the parity of state + 27: even sets tableKey to 120, odd sets it to
	 * 25.
	 */
	private static void initTables()
	{
		int i = state + 27;
		counter = i % 128;
		int key;
		if ((i % 2 != 0 ? 33 : 56) != 33)
		{
			stringTable = new byte[]{};
			key = 120;
		} else {
			stringTable = new byte[]{};
			key = 25;
		}
		tableKey = key;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Lets any throwable escape without a throws clause; the return is never reached.
		throw (T) thrown;
	}

}
