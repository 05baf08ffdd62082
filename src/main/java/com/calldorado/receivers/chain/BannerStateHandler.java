/*
 * One link in a chain of intent handlers: it handles the banner-state broadcast and passes every
 * other action to nextHandler. On a match it reads the boolean extra and gets a package name from
 * the application context by reflection, doing this twice. It updates the ad config's banner state
 * only when that name and the intent's target package both pass the NullableStrings check. Any
 * throwable, checked or not, leaves the method through sneakyThrow.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.Logger;
import app.cards.NullableStrings;

import com.calldorado.ClientManager;

public class BannerStateHandler extends BaseIntentHandler
{

	/**
	 * Holds the bytes that decodeString reads; initTables sets it from the static block.
	 */
	public static byte[] stringTable = null;
	public static int tableKey;
	private static final String TAG;

	static
	{
		// tableKey is reset first, so its final value comes from initTables.
		tableKey = 0;
		initTables();
		TAG = BannerStateHandler.class.getSimpleName();
	}

	public BannerStateHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		try
		{
			if (intent.getAction().equals("com.calldorado.android.intent.BANNERSTATE"))
			{
				Logger.debug(TAG, " processing intent ...");
				lastIntent = intent;
				// If the extra is missing, the value is taken as true.
				boolean bannerState = lastIntent.getBooleanExtra("bannerState", true);

				Context applicationContext = context.getApplicationContext();
				String currentPackage;
				try
				{
					byte b = (byte) (tableKey & 7);
					byte b1 = stringTable[38];
					// Gets a class name and a no-argument method name from the table, then calls
					// that method on the application context to get a String.
					Class<?> cls = Class.forName(decodeString(b, b1, (byte) (b1 + 1)));
					byte b2 = stringTable[38];
					currentPackage = (String) cls.getMethod(decodeString(b2, (byte) (b2 + 1), stringTable[38]), null)
							.invoke(applicationContext, null);
				} catch (Throwable e)
				{
					// Reflection wraps the target method's own exception, so its cause is rethrown
					// when there is one; otherwise the reflection error itself is thrown.
					Throwable cause = e.getCause();
					if (cause != null)
					{
						throw cause;
					}
					throw e;
				}
				Logger.debug(TAG, "Current packagename = " + currentPackage + " : Sending packagename = " + lastIntent.getPackage());

				Context applicationContext1 = context.getApplicationContext();
				String ownPackage;
				try
				{
					byte b = (byte) (tableKey & 7);
					byte b1 = stringTable[38];
					Class<?> cls = Class.forName(decodeString(b, b1, (byte) (b1 + 1)));
					byte b2 = stringTable[38];
					ownPackage = (String) cls.getMethod(decodeString(b2, (byte) (b2 + 1), stringTable[38]), null)
							.invoke(applicationContext1, null);
				} catch (Throwable e)
				{
					Throwable cause = e.getCause();
					if (cause != null)
					{
						throw cause;
					}
					throw e;
				}

				// Both names must pass. getPackage() is null when the intent names no package, and
				// that null goes straight into the check.
				if (NullableStrings.isTrustedPackage(ownPackage) && NullableStrings.isTrustedPackage(lastIntent.getPackage()))
				{
					Logger.debug(TAG, "from an cia application and in the CIA/KA App");
					ClientManager.getInstance().getAdConfig().setBannerState(bannerState);
				}
			} else if (nextHandler != null)
			{
				// Actions that don't match go to the next link; if there is no next link, they are
				// dropped.
				nextHandler.handleIntent(intent);
			}
		} catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	private static void initTables()
	{
		stringTable = new byte[]{};
		tableKey = 81;
	}

	/**
	 * Builds lengthSeed*9+14 bytes. The first byte is 103 - valueSeed*6, and each later byte is
	 * the previous one plus table[index] - 8, where index starts at offsetSeed*22+4. For example,
	 * lengthSeed 0, offsetSeed 1 and valueSeed 2 give 14 bytes, start reading at index 26, and
	 * begin with 91. The bytes are turned into a String with high byte 0.
	 */
	private static String decodeString(short lengthSeed, int offsetSeed, byte valueSeed)
	{
		byte[] table = stringTable;
		int value = 103 - valueSeed * 6;
		int index = offsetSeed * 22 + 4;
		int length = lengthSeed * 9 + 14;
		byte[] decoded = new byte[length];
		int pos = -1;
		int last = length - 1;
		if (table == null)
		{
			value = index + value - 8;
			index++;
		}
		while (true)
		{
			pos++;
			decoded[pos] = (byte) value;
			if (pos == last)
			{
				return new String(decoded, 0);
			}
			value = value + table[index] - 8;
			index++;
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Casting to the inferred T lets a checked throwable leave a method that has no throws
		// clause; the declared return value is never produced.
		throw (T) thrown;
	}
}
