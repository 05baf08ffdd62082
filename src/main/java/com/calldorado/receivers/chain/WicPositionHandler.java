/*
 * Handles the WIC position broadcast in the handler chain: it logs the broadcast, keeps it as
 * lastIntent and reads the wicPosition extra, which is 0 if absent. Other actions go to
 * nextHandler.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.Logger;

public class WicPositionHandler extends BaseIntentHandler
{

	private static final String TAG = WicPositionHandler.class.getSimpleName();

	public WicPositionHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.WIC_POSITION"))
		{
			Logger.debug(TAG, " processing intent ...");

			lastIntent = intent;
			lastIntent.getIntExtra("wicPosition", 0);
		} else if (nextHandler != null)
		{
			// Actions that don't match pass on; a null nextHandler ends the chain without any
			// action.
			nextHandler.handleIntent(intent);
		}
	}
}
