/*
 * Handles the rating-request broadcast in the handler chain by queuing a "review" bundle from
 * createBundle as work for the communication service. Other actions go to nextHandler.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.cards.Logger;

import com.calldorado.services.CalldoradoCommunicationService;

public class RatingRequestHandler extends BaseIntentHandler
{

	private static final String TAG = RatingRequestHandler.class.getSimpleName();

	public RatingRequestHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.SEND_RATING_REQ"))
		{
			Logger.debug(TAG, " processing intent ...");

			lastIntent = intent;
			Bundle bundle = createBundle("review");
			Intent serviceIntent = new Intent();
			// putExtras merges the bundle's keys into the intent as top-level extras; they are not
			// nested under a key.
			serviceIntent.putExtras(bundle);
			try
			{
				CalldoradoCommunicationService.enqueueWork(context,
						serviceIntent,
						"SendRatingReqReceiver");
			} catch (Exception e)
			{
				// Failures to enqueue are only printed.
				e.printStackTrace();
			}
		} else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}
}
