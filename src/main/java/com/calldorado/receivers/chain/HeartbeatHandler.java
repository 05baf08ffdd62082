/*
 * Updates the stored timestamp of the package entry whose clid matches the heartbeat broadcast's
 * clid extra, then sets the whole list back on the package config. Other actions go to
 * nextHandler.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.AppPackage;
import app.cards.Logger;
import app.cards.PackageInfoList;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

public class HeartbeatHandler extends BaseIntentHandler
{

	private static final String TAG = HeartbeatHandler.class.getSimpleName();

	public HeartbeatHandler(Context context)
	{
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.HEARTBEAT"))
		{
			Logger.debug(TAG, " processing intent ...");
			lastIntent = intent;
			String clid = lastIntent.getStringExtra("clid");

			// Nothing happens if the extra is missing, no list is stored yet, or no entry matches.
			if (clid != null)
			{
				Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
				PackageInfoList packages = configs.getPackageConfig().getPackageInfoList();
				if (packages != null)
				{
					AppPackage app = packages.findByClid(clid);
					if (app != null)
					{
						Logger.info(TAG, "updating timestamp for clid = " + clid);
						// The timestamp is the current time in epoch milliseconds.
						app.setTimestamp(System.currentTimeMillis());
						configs.getPackageConfig().setPackageInfoList(packages);
					}
				}
			}
		} else if (nextHandler != null)
		{
			nextHandler.handleIntent(intent);
		}
	}
}
