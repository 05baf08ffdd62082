/*
 * Handles the spam-request broadcast in the handler chain. It records a spam event through
 * EventDao with the screen type, number, status and a UTC time, then queues a "spam-add" bundle as
 * work for the communication service. Other actions go to nextHandler.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;

import java.util.Calendar;
import java.util.TimeZone;

public final class SpamRequestHandler extends BaseIntentHandler
{

	public SpamRequestHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.SPAM_REQUEST"))
		{
			lastIntent = intent;
			// A missing screen_type is read as 0.
			int type = lastIntent.getIntExtra("screen_type", 0);
			String spamNumber = lastIntent.getStringExtra("spam-number");
			String status = lastIntent.getStringExtra("spam-status");

			// This changes the time zone of the shared static formatter itself, so every later use
			// of EventModel.dateFormat also formats in UTC.
			EventModel.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String currentTime = EventModel.dateFormat.format(Calendar.getInstance().getTime());
			{

				// Codes 1 to 6 map to screen types; 0 and any other value hit the default and keep
				// COMPLETED, the same result as code 2.
				EventModel.ScreenType triggeredScreenType = EventModel.ScreenType.COMPLETED;

				switch (type)
				{
					case 1:
						triggeredScreenType = EventModel.ScreenType.SEARCH;
						break;

					case 2:
						triggeredScreenType = EventModel.ScreenType.COMPLETED;
						break;

					case 3:
						triggeredScreenType = EventModel.ScreenType.MISSED;
						break;

					case 4:
						triggeredScreenType = EventModel.ScreenType.REDIAL;
						break;

					case 5:
						triggeredScreenType = EventModel.ScreenType.AUTOSUGGEST;
						break;

					case 6:
						triggeredScreenType = EventModel.ScreenType.UNKNOWN;
						break;

					default:
						break;

				}

				EventDao eventDao = EventDao.getInstance(context);
				// The three false flags and the SPAM type are fixed; only the screen type, time,
				// status and number change.
				eventDao.insertEvent(new EventModel(triggeredScreenType, false, false, false, EventModel.EventType.SPAM, currentTime, status, spamNumber));
			}

			// The event is stored before the work is queued, so it stays recorded even if
			// enqueueing fails.
			Bundle bundle = createBundle("spam-add");

			Intent serviceIntent = new Intent();
			serviceIntent.putExtras(bundle);
			try
			{
				CalldoradoCommunicationService.enqueueWork(context, serviceIntent, "SpamReceiver");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}
}
