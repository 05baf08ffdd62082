/*
 * Applies ad targeting data delivered with the custom TARGETING action, and forwards all other
 * actions. A targeting_type of 0 reads age and gender from a JSON object into TargetingInfo. A
 * type of 1 checks that the phone-number extra parses as a JSON array and stores the raw string.
 * Any other type is ignored.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.data_models.TargetingInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetingHandler extends BaseIntentHandler {


    private static final String logTag = TargetingHandler.class.getSimpleName();

    public TargetingHandler(Context con) {
        super(con);
    }

    @Override
    public final void handleIntent(Intent intent) {
        // A null action throws here, since nothing catches it.
        if (intent.getAction().equals("com.calldorado.android.intent.TARGETING")) {
            Logger.d(logTag, " processing intent ...");
            lastIntent = intent;


            if (intent != null) {
                // A missing type defaults to 0, which selects the JSON object path.
                int action = intent.getIntExtra("targeting_type", 0);

                switch (action) {
                    case 0:
                        if (intent.getStringExtra("targeting_info") != null) {
                            //JSON DATA RECEIVED

                            JSONObject json = null;
                            try {
                                json = new JSONObject(intent.getStringExtra("targeting_info"));

                                // getString throws JSONException when a key is absent, so a
                                // partial object stores nothing.
                                String age = json.getString("age");
                                String gender = json.getString("gender");

                                TargetingInfo targetingInfo = new TargetingInfo(age, gender);

                                CalldoradoApplication.getInstance(context).getTargeting().setTargetingInfo(targetingInfo);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case 1:
                        if (intent.getStringExtra("targeting_phone_numbers") != null) {
                            //JSON PHONE NUMBERS RECEIVED

                            JSONArray phoneArray;
                            try {

                                String phones = intent.getStringExtra("targeting_phone_numbers");
                                // Parsing only checks and logs the array; the stored value is the
                                // original string, so malformed JSON is never stored.
                                phoneArray = new JSONArray(phones);

                                Logger.d(logTag, "Phone numbers now in calldorado " + phoneArray);

                                CalldoradoApplication.getInstance(context).getTargeting().setTargetingPhoneNumbers(phones);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Types other than 0 and 1 fall through without effect.
                        break;
                }
            }


        } else {
            // Forwarding stops when nextHandler is null.
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
