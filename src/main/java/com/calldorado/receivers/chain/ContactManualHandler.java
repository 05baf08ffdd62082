/*
 * Handles the contact-manual broadcast in the handler chain. If the intent has a JSON string
 * extra, that string is copied into a bundle from createBundle and queued as work for the
 * communication service. Other actions go to nextHandler.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.cards.Logger;

import com.calldorado.services.CalldoradoCommunicationService;

public class ContactManualHandler extends BaseIntentHandler
{

	private static final String TAG = ContactManualHandler.class.getSimpleName();

	public ContactManualHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.CONTACT_MANUAL"))
		{
			Logger.debug(TAG, " processing intent ...");

			lastIntent = intent;
			String contactManualJson = lastIntent.getStringExtra("contact-manual-data");
			Logger.debug(TAG, "Contact manual json: " + contactManualJson);

			// If the extra is null, handling ends quietly and nothing is queued.
			if (contactManualJson != null)
			{
				Bundle contactManualBundle = createBundle("contact-manual");
				contactManualBundle.putString("contact-manual-data", contactManualJson);

				Intent serviceIntent = new Intent();
				// The bundle is nested under the "bundle" key; it is not merged into the top-level
				// extras.
				serviceIntent.putExtra("bundle", contactManualBundle);
				try
				{
					CalldoradoCommunicationService.enqueueWork(context,
							serviceIntent,
							"ContactManualReceiver");
				} catch (Exception e)
				{
					// Failures to enqueue are only printed, so the broadcast counts as handled
					// even when no work was queued.
					e.printStackTrace();
				}
			}
		} else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}
}
