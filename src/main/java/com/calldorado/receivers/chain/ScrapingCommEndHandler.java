/*
 * Handles the end-of-scraping broadcast in the handler chain. It passes the broadcast's Search to
 * the search manager only when the sender's init clid extra equals this client's own init clid, so
 * each instance acts only on results addressed to it. That processing happens while holding
 * searchLock.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.Logger;

import com.calldorado.ClientManager;
import com.calldorado.search.Search;

public class ScrapingCommEndHandler extends BaseIntentHandler
{

	private static final String TAG = ScrapingCommEndHandler.class.getSimpleName();

	public ScrapingCommEndHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.SCRAPPING_COMM_END"))
		{
			Logger.debug(TAG, " processing intent ...");

			lastIntent = intent;

			String senderPid = null;
			try
			{
				// getStringExtra returns null when the extra is absent, and a null value stops at
				// the clid comparison below.
				senderPid = intent.getStringExtra("senderClidInit");
			} catch (Exception e)
			{
				Logger.debug(TAG, "No senderPid - old client");
			}

			// Make sure the right instance receives the result

			if (senderPid != null && senderPid.equals(ClientManager.getInstance().getClientConfig().getInitClid()))
			{
				String errors = intent.getStringExtra("errorString");
				Search search = (Search) intent.getSerializableExtra("search");
				Logger.debug(TAG, "search = " + search + ": errors = " + errors);

				synchronized (searchLock)
				{
					Logger.debug(TAG, "Lock held by processSearch: " + searchLock.isHeldByCurrentThread());
					// If the search extra is missing, search is null and nothing is processed; the
					// error string is only logged.
					if (search != null)
					{
						ClientManager.getInstance().getSearchManager().processSearch(search, TAG);
					}
				}
			}
		} else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}
}
