/*
 * Reads the stored app key from the private elnezo_preference SharedPreferences file. getAppKey
 * returns null when no key is saved.
 */
package com.elnezo.cuebiqsdk.sdk2

import android.content.Context
import android.content.SharedPreferences

class SdkContext(val context: Context) {

    private val sharedPref : SharedPreferences  = context.getSharedPreferences("elnezo_preference", Context.MODE_PRIVATE)

    fun getAppKey() : String? {
        return sharedPref.getString("beaudience_appkey", null)
    }
}
