/*
 * Handles the server's COMM_END broadcasts. It checks the sender's init clid, turns the Base64,
 * encrypted replyList extra into reply objects and dispatches each object by its runtime type into
 * the configs, the targeting data, the XML attributes or the search handling. Search replies meet
 * the threads blocked on the shared searchLock monitor: the result is stored under the monitor,
 * searchActive is cleared and notifyAll wakes the waiters. Every failed or empty reply takes an
 * error path that releases them in the same way. Server configs are applied field by field, with a
 * few reactions to changed values. Priority lists and host app data are replaced or merged, and
 * every other action goes on to nextHandler.
 */
package com.calldorado.receivers.chain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import app.cards.IiG;
import app.cards.L3k;
import app.cards.Logger;
import app.cards.TJj;
import app.cards.Wp;
import app.cards.ket;
import app.cards.moD;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.ThirdPartyLibraries;
import com.calldorado.ad.Targeting;
import com.calldorado.configs.Configs;
import com.calldorado.configs.ServerConfig;
import com.calldorado.configs.in_app.HostAppData;
import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.data.Country;
import com.calldorado.search.Search;
import com.calldorado.services.GoogleSyncService;
import com.calldorado.services.scraping.DataUtilityService;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.settings.SettingsHandler;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.util.Base64Util;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.EncryptionUtil;
import com.calldorado.util.JsonUtil;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.xml.CalldoradoXML;
import com.calldorado.util.xml.XMLAttributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Handles the COMM_END replies from the server.</p>
 * <p>The received objects are stored in the configs according to their type.</p>
 */
public class CommEndReceiver extends BaseIntentHandler {
    /**
     * Filled once by fillEncodedData from the static initializer. decode reads ENCODED_DATA, and
     * the reflective lookups take their decode arguments from one byte of it and from DECODE_SEED
     * masked to its low three bits.
     */
    public static byte[] ENCODED_DATA;
    public static int DECODE_SEED;
    private static final String TAG;
    /** Whether a search is waiting for its reply. */
    protected static boolean searchActive;
    /** The threads waiting for the search. */
    protected static final ArrayList<Thread> waitingThreads = new ArrayList<>();

    static {
        // ENCODED_DATA and DECODE_SEED must be filled before anything calls decode, so this call
        // stays first in the static block.
        fillEncodedData();
        TAG = CommEndReceiver.class.getSimpleName();
    }

    public CommEndReceiver(Context context) {
        super(context);
    }

    /**
     * processReply under another name. Without an intent, as the demo reply comes, processReply
     * gets an empty one: no request bundle, and not from the WIC.
     */
    public void processReply2(String error, List<Object> replies, Intent intent) {
        processReply(error, replies, intent == null ? new Intent() : intent);
    }

    /**
     * Handles COMM_END intents and passes every other intent on to the next handler.
     *
     * @param intent an intent with the keys "errorString" and "replyList". The replyList value
     *               is Base64 encoded and encrypted
     */
    @Override
    public final void handleIntent(Intent intent) {
        // ChainReceiver drops intents without an action, so getAction() is non-null here when this
        // handler is reached through the chain.
        if (intent.getAction().equals("com.calldorado.android.intent.COMM_END")) {
            Logger.debug(TAG, " processing intent ...");
            // The intent is kept in a field inherited from BaseIntentHandler, so later steps can read it.
            lastIntent = intent;
            String senderClidInit = null;
            // A missing extra simply yields null, which then takes the ignore branch below. The
            // try block only adds a log line.
            try {
                senderClidInit = intent.getStringExtra("senderClidInit");
            } catch (Exception e) {
                Logger.debug(TAG, "No senderPid - old client");
            }

            if (senderClidInit != null) {
                // Only replies whose senderClidInit matches this app's stored value are processed.
                // A missing or different value ignores the intent without notifying waiting
                // threads.
                if (senderClidInit.equals(calldoradoApplication.getConfigs().getClientConfig().getInitClid())) {
                    String errorString = intent.getStringExtra("errorString");
                    // replyList arrives as a string extra. It is decoded only when errorString is
                    // null.
                    String rawReplyList = intent.getStringExtra("replyList");
                    Logger.debug(TAG, "processReply()     errorString = " + errorString);
                    List<Object> replyList = new ArrayList<>();
                    // plainReplyList starts empty and is replaced only by a successful decryption.
                    String plainReplyList = "";
                    // Decoding order is the reverse of sending: Base64 over the UTF-8 bytes, then
                    // decryption. Any failure leaves replyList empty, and processReply then takes the error
                    // path.
                    if (errorString == null && rawReplyList != null) {
                        // An empty replyList string skips decoding. A reply with no error but no
                        // payload therefore still reaches processReply with an empty list and is
                        // treated as an error.
                        if (!rawReplyList.isEmpty()) {
                            try {
                                // The Base64 step gets the UTF-8 bytes of the extra. A null result
                                // from decrypt skips parsing and storing, so the list stays empty.
                                plainReplyList = EncryptionUtil.decrypt(Base64Util.decode(rawReplyList.getBytes("UTF-8")));

                                if (plainReplyList != null) {
                                    JSONObject replyJson = null;
                                    try {
                                        // A body that is not valid JSON leaves replyJson null, and
                                        // it is still handed to parseJsonReply. Whatever that call
                                        // returns for null decides whether the reply counts as
                                        // empty.
                                        replyJson = new JSONObject(plainReplyList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (replyJson != null) {
                                        Logger.debug(TAG + " res", replyJson.toString(4));
                                    }
                                    replyList = JsonUtil.parseJsonReply(context, replyJson, "");
                                    // The decrypted text is also stored as a whole through
                                    // ugy().xkk, before any object in it is processed.
                                    CalldoradoApplication.getInstance(context).getConfigs().ugy().xkk(plainReplyList);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This is called for every matching COMM_END, including errors and empty
                    // replies, so the error path can release threads waiting on searchLock.
                    processReply(errorString, replyList, intent);
                } else {
                    Logger.debug(TAG, "SenderGuidInit (" + senderClidInit + ") != Application bndi (" + calldoradoApplication.getConfigs().getClientConfig().getInitClid() + "). Ignore");
                }
            } else {
                Logger.debug(TAG, "SenderGuidInit (" + senderClidInit + ") != Application bndi (" + calldoradoApplication.getConfigs().getClientConfig().getInitClid() + "). Ignore");
            }

        } else {
            // Actions other than COMM_END go to the next handler in the chain, if one is set.
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }

    /**
     * Stores each reply object according to its type, or reports the communication error.
     *
     * @param errorString the error of the request, null on success
     * @param replyList   the parsed reply objects
     * @param intent      the COMM_END intent
     */
    public final void processReply(String errorString, List<Object> replyList, Intent intent) {
        // Everything runs in one try that catches Throwable and rethrows it unchanged through
        // rethrow. The checked cause thrown by the reflective lookup therefore leaves this method
        // without a throws clause. Any failure stops the remaining reply objects and skips the
        // error path.
        try {
            Logger.debug(TAG, "start");
            // Success needs no error string and at least one parsed object. Anything else reaches
            // the error path below.
            if (errorString == null && replyList != null && replyList.size() != 0) {
                Logger.debug(TAG, "comm ok ");
                // Called once per successful reply, before any object is handled.
                calldoradoApplication.getConfigs().YpZ().JY();
                // Objects are handled in list order, and each only by the first instanceof test it
                // passes. An object of none of the listed types is skipped.
                for (Object obj : replyList) {
                    if (obj instanceof ServerConfig) {
                        ServerConfig serverConfig = (ServerConfig) obj;
                        Logger.debug(TAG, "return code: " + serverConfig.RU0());
                        String message;
                        String resolvedName;
                        // Class and method are resolved by reflection from encoded names
                        try {
                            // The class name and method name come from decode(short, int, byte) over
                            // ENCODED_DATA. The method is called without arguments on the context. A
                            // failure rethrows the underlying cause, unwrapping the reflection
                            // wrapper, and it aborts the whole reply through the outer catch.
                            byte keyByte = ENCODED_DATA[38];
                            byte nextByte = (byte) (keyByte + 1);
                            // Class.forName resolves with this class's loader. getMethod with a
                            // null parameter array finds a public method with no arguments, and
                            // invoke with a null argument array calls it on context, so that
                            // method must belong to a type context is an instance of.
                            Class<?> targetClass = Class.forName(decode(keyByte, nextByte, nextByte));
                            byte maskedSeed = (byte) (DECODE_SEED & 7);
                            byte seedByte = ENCODED_DATA[38];
                            String methodName = decode(maskedSeed, seedByte, seedByte);
                            // Return codes that the switch below does not list keep this null
                            // value.
                            message = null;
                            resolvedName = (String) targetClass.getMethod(methodName, null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Logger.debug(TAG, "package name: " + resolvedName);
                        // Return code 0 means the server accepted the request, and the config is
                        // applied.
                        if (serverConfig.RU0().intValue() == 0) {
                            // These two stores run for every accepted config, before the debug
                            // check below, so they apply even when the rest of the config is
                            // ignored.
                            Configs configs = calldoradoApplication.getConfigs();
                            configs.qRX().ugy(serverConfig.JY());
                            calldoradoApplication.getConfigs().YpZ().qYj(serverConfig.cMn().intValue());
                            // While the debug flag is set and the reply lacks the jq9 flag, the
                            // whole server config is skipped, so local debug settings survive.
                            if (configs.ugy().ErS() && !serverConfig.jq9()) {
                                Logger.error(TAG, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored");
                            } else {
                                // Only a moD() different from the stored Edk() is written, and
                                // only then can the host app list be reset.
                                if (serverConfig.moD() != configs.YpZ().Edk()) {
                                    configs.YpZ().qRX(serverConfig.moD());
                                    // Edk() already holds the new value here. When nothing is
                                    // stored in xkk().JY(), or its O() matches the new value, the
                                    // host app list is reset to empty and
                                    // "packageRemovedOrCleared" is cleared.
                                    if (configs.xkk().JY() == null || configs.YpZ().Edk() == configs.xkk().JY().O()) {
                                        Wp hostAppList = new Wp();
                                        hostAppList.xkk(new ArrayList());
                                        configs.xkk().O(hostAppList);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("packageRemovedOrCleared", false).apply();
                                    }
                                }
                                // Each line from here copies one server value into a config group.
                                // None of these stores is conditional, so the server values are
                                // passed on as they come.
                                configs.YpZ().JY(serverConfig.QlF());
                                configs.O().RU0(serverConfig.ErS());
                                configs.YpZ().ORK(serverConfig.eTk().intValue());
                                configs.YpZ().JY(serverConfig.KYC());
                                configs.YpZ().YpZ(serverConfig.QT_());
                                configs.YpZ().RU0(serverConfig.b9e());
                                configs.O().YpZ(serverConfig.TWQ());
                                configs.p2B().QT_(serverConfig.zZ());
                                configs.RU0().qRX(serverConfig.L3k());
                                configs.O().O(serverConfig.rfk());
                                configs.O().O(serverConfig.ket());
                                configs.ORK().p2B(serverConfig.Wp());
                                // The server value is applied only when nothing is stored yet and
                                // the device language is English. Otherwise the stored value is
                                // kept.
                                if ((configs.O().xkk() == null || configs.O().xkk().length() == 0) && Locale.getDefault().getLanguage().equals("en")) {
                                    configs.O().QT_(serverConfig.IiG());
                                }
                                configs.YpZ().QT_(serverConfig.R5());
                                configs.YpZ().xkk(serverConfig.L3());
                                configs.YpZ().QT_(serverConfig.jJK());
                                configs.RU0().p2B(serverConfig.QfC());
                                configs.ORK().xkk(serverConfig.beA());
                                configs.RU0().RU0(serverConfig.zvR());
                                configs.QT_().xkk(serverConfig.SSY());
                                configs.YpZ().YpZ(serverConfig.MCu());
                                configs.RU0().RU0(serverConfig.vMW());
                                configs.RU0().O(serverConfig.g3h());
                                configs.xkk().xkk(serverConfig.C5d());
                                configs.p2B().ugy(serverConfig.jHI());
                                configs.ORK().O(serverConfig.aEq());
                                configs.QT_().O(serverConfig.YP2());
                                configs.YpZ().p2B(serverConfig.SKv());
                                configs.YpZ().R5(serverConfig.nBk());
                                configs.ORK().qRX(serverConfig.kI7());
                                configs.ORK().ORK(serverConfig.Fyk());
                                configs.ORK().JY(serverConfig.PL0());
                                configs.O().p2B(serverConfig.Jb0());
                                configs.O().ORK(serverConfig.rm_());
                                configs.RU0().qRX(serverConfig.nnI());
                                // This must follow the stores at 230–231, because it replaces the
                                // server lists with fixed ones whenever ugy() is set.
                                if (configs.ugy().ugy()) {
                                    // These are the same O().p2B and O().ORK setters that stored
                                    // Jb0() and rm_() just above.
                                    configs.O().p2B("calendarlauncher,sms,native,reminder,mutemic,muteringtone");
                                    configs.O().ORK("native,cards,sms,native,reminder,more");
                                }
                                if (serverConfig.jHI() != null) {
                                    configs.p2B().ugy(serverConfig.jHI());
                                }
                                // qYj() overrides the value stored from L3() above only when it is
                                // not null.
                                if (serverConfig.qYj() != null) {
                                    configs.YpZ().xkk(serverConfig.qYj());
                                }
                                // -1 leaves the stored flag untouched. 0 turns it off, and every
                                // other value turns it on.
                                if (serverConfig.p2B() != -1) {
                                    switch (serverConfig.p2B()) {
                                        case 0:
                                            configs.YpZ().O(false);
                                            break;

                                        case 1:
                                            configs.YpZ().O(true);
                                            break;

                                        default:
                                            configs.YpZ().O(true);
                                            break;
                                    }
                                }
                                // This lifts a stored 0 to 1, so after any accepted config the
                                // value is at least 1.
                                if (calldoradoApplication.getConfigs().YpZ().QfC() == 0) {
                                    calldoradoApplication.getConfigs().YpZ().KYC(1);
                                }
                                configs.p2B().ORK(serverConfig.ZD0().booleanValue());
                                configs.p2B().qRX(serverConfig.EsC());
                                configs.YpZ().QT_(serverConfig.Sih());
                                // qRX() is copied only when non-null, so a reply without it keeps
                                // the stored value.
                                if (serverConfig.qRX() != null) {
                                    configs.qRX().YpZ(serverConfig.qRX());
                                }
                                configs.p2B().JY(serverConfig.Qd());
                                configs.ORK().O(serverConfig.ZZQ());
                                // This stores the time of the last applied config.
                                configs.YpZ().eTk(System.currentTimeMillis());
                                Logger.debug(TAG, "procesConfig() serverConfig.getRet() = " + serverConfig.RU0() + ", getCfgSrvHandshake() = " + calldoradoApplication.getConfigs().qRX().R5());
                                // This runs only on the first accepted handshake. Setting the
                                // handshake flag first keeps the block from repeating on later
                                // replies.
                                if (serverConfig.RU0().intValue() == 0 && !calldoradoApplication.getConfigs().qRX().R5()) {
                                    calldoradoApplication.getConfigs().qRX().O(true);
                                    configs.qRX().QT_();
                                    // finishedLoadingSDK is reported only on this first accepted
                                    // handshake, before the first-handshake stats.
                                    CalldoradoEventsManager.getInstance().finishedLoadingSDK(context);
                                    // Mode 0 is Context.MODE_PRIVATE.
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("conversion_prefs", 0);
                                    // The first-handshake stats are sent once, tracked in
                                    // "conversion_prefs". commit() writes synchronously, so the
                                    // flag is persisted before any later reply can check it.
                                    if (!sharedPreferences.getBoolean("firstHandshakeSent", false) && configs.QT_().Sih()) {
                                        // Non-organic installs send the campaign stat in addition
                                        // to the general one, always before it.
                                        if (!CampaignUtil.isOrganicUser(context)) {
                                            StatsReceiver.broadcastStats(context, "sdk_first_handshake_campaign", null);
                                        }
                                        StatsReceiver.broadcastStats(context, "sdk_first_handshake", null);
                                        sharedPreferences.edit().putBoolean("firstHandshakeSent", true).commit();
                                        // API 29 and above only.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                                            Calldorado.sendStat(context, "dark_mode_enabled");
                                        }
                                    }
                                }
                                configs.ORK().QT_(serverConfig.TJj());
                                com.calldorado.ad.ErS.YpZ(context);
                                configs.QT_().ORK(serverConfig.Loe());
                                configs.QT_().YpZ(serverConfig.PYM());
                                configs.YpZ().ORK(serverConfig.beQ());
                                configs.YpZ().p2B(serverConfig.yiu());
                                // The old and new values are compared before storing, so the
                                // reaction below runs only when the value actually changes. Value
                                // 4 triggers an SDK re-init. Value 3 empties the card list,
                                // because removeAll on the list itself removes every element.
                                boolean loadTypeChanged = configs.ORK().JY() != serverConfig.k88();
                                // Example: a stored 2 and a server 4 set loadTypeChanged, store 4
                                // and send INIT_SDK_INTENT. A stored 4 and a server 4 do nothing
                                // further.
                                configs.ORK().ugy(serverConfig.k88());
                                Logger.debug(TAG, "SDK loadtype=" + configs.ORK().JY() + ", new loadtype=" + loadTypeChanged);
                                if (loadTypeChanged) {
                                    // A change to any other value, for example from 4 to 2, only
                                    // stores it.
                                    if (configs.ORK().JY() == 4) {
                                        CalldoradoApplication.sendAction(context, "INIT_SDK_INTENT");
                                    } else {
                                        if (configs.ORK().JY() == 3) {
                                            app.cards.QT_ cardList = CalldoradoApplication.getInstance(context).moD();
                                            cardList.removeAll(cardList);
                                        }
                                    }
                                }
                                // The changed flag is taken before the store, for the same reason.
                                // moD().O(configs) runs only when the value differs.
                                boolean settingChanged = serverConfig.Edk() != configs.ORK().qRX();
                                // A value equal to the stored one is written again, and the
                                // moD().O(configs) call is skipped.
                                configs.ORK().QT_(serverConfig.Edk());
                                if (settingChanged) {
                                    calldoradoApplication.moD().O(configs);
                                }
                                configs.QT_().JY(serverConfig.STe());
                                configs.RU0().JY(serverConfig.W9M());
                                configs.RU0().JY(serverConfig.W9M());
                                configs.YpZ().QlF(serverConfig.ZE());
                                configs.YpZ().ErS(serverConfig.RlG());
                                configs.YpZ().cMn(serverConfig.Kz());
                                configs.YpZ().cMn(serverConfig.Klp());
                                configs.YpZ().eTk(serverConfig.qlo());
                                configs.RU0().O(serverConfig.ht());
                                configs.ORK().QT_(serverConfig.bFY());
                                configs.ORK().YpZ(serverConfig.tbQ());
                                configs.YpZ().cMn(serverConfig.Klp());
                                configs.YpZ().eTk(serverConfig.qlo());
                                configs.RU0().O(serverConfig.ht());
                                configs.ORK().QT_(serverConfig.bFY());
                                configs.ORK().YpZ(serverConfig.tbQ());
                                configs.QT_().ugy(serverConfig.BSm());
                                configs.QT_().QT_(serverConfig.a());
                                configs.QT_().YpZ(serverConfig.Rh());
                                configs.QT_().xkk(serverConfig.GTc());
                                configs.QT_().ugy(serverConfig.KBU());
                                configs.p2B().O(serverConfig.nR());
                                configs.p2B().xkk(serverConfig.ohk());
                                configs.RU0().QT_(serverConfig.cWp());
                                configs.p2B().QT_(serverConfig.oC3());
                                configs.RU0().QT_(serverConfig.xG1());
                                configs.RU0().ugy(serverConfig.Elf());
                                configs.xkk().QT_(serverConfig.ugy());
                                configs.xkk().YpZ(serverConfig.O());
                                configs.xkk().ugy(serverConfig.sZn());
                                configs.qRX().xkk(serverConfig.YpZ());
                                configs.YpZ().QlF(serverConfig.vDM());
                                configs.YpZ().ZD0(serverConfig.bbI());
                                configs.YpZ().Sih(serverConfig.Lpn());
                                configs.YpZ().Qd(serverConfig.pEG());
                                configs.YpZ().Wp(serverConfig.y());
                                configs.YpZ().ket(serverConfig.Uey());
                                configs.YpZ().rfk(serverConfig.q5l());
                                configs.YpZ().IiG(serverConfig.dzL());
                                configs.YpZ().moD(serverConfig.Tzu());
                                configs.ORK().RU0(serverConfig.Uvd());
                                configs.ORK().cMn(serverConfig.jmK());
                                configs.ORK().RU0(serverConfig.DL());
                                configs.RU0().YpZ(serverConfig.txX());
                                // These four values are taken from the server only when both
                                // checks pass. Otherwise the stored values remain.
                                if (ThirdPartyLibraries.O(context) && configs.YpZ().GTc()) {
                                    configs.YpZ().KYC(serverConfig.S());
                                    configs.YpZ().ORK(serverConfig.Ucj());
                                    configs.YpZ().eTk(serverConfig.UOd());
                                    configs.YpZ().qYj(serverConfig.WTR());
                                    configs.YpZ().ErS(false);
                                }
                                // Under "install", the dialog activation date is set only while
                                // the user has not accepted yet.
                                if (configs.YpZ().qlo().equals("install") && !PermissionsUtil.isCalldoradoAccepted(context)) {
                                    PermissionsUtil.setDialogActivationDate(context, configs.QT_().qRX());
                                }
                                // Under "update", QT_(false) is written on every accepted config,
                                // whatever the acceptance state.
                                if (configs.YpZ().qlo().equals("update")) {
                                    configs.YpZ().QT_(false);
                                }
                                if (!TextUtils.isEmpty(serverConfig.xkk())) {
                                    try {
                                        // The expected form is "key=value;key=value". For example,
                                        // "default=3;locked=1" calls p2B().ugy(3) and
                                        // p2B().xkk(1). Keys are matched by substring, so entries
                                        // containing neither word are ignored. An entry without
                                        // "=" or with a non-integer value throws. That stops the
                                        // loop, but values already applied stay.
                                        for (String entry : serverConfig.xkk().split(";")) {
                                            int value = Integer.valueOf(entry.split("=")[1]).intValue();
                                            if (entry.contains("default")) {
                                                configs.p2B().ugy(value);
                                            } else if (entry.contains("locked")) {
                                                configs.p2B().xkk(value);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, e.getMessage());
                                    }
                                }
                                // These run after the server values above are stored, so the
                                // reoptin schedule, the aftercall notification list and the
                                // initializer all see the new config.
                                NotificationUtil.scheduleReoptinNotifications(context);
                                NotificationUtil.initAftercallNotificationList(configs);
                                // The reason strings "endreceiver config" here and "endreceiver
                                // prio" in processPriorityList tell the two initializer calls
                                // apart.
                                calldoradoApplication.getInitializer().initialize(context, "endreceiver config");
                                configs.YpZ().JY("");

                                // pG() and s1C() can only switch something on or trigger a call. A
                                // false value leaves the stored state as it is.
                                if(serverConfig.pG()){
                                    configs.qRX().QT_(true);
                                }
                                if(serverConfig.s1C()){
                                    configs.qRX().p2B();
                                }
                            }
                        } else {
                            // Any return code other than 0 skips the config. Known codes get a
                            // fixed message, and 99 uses the text sent by the server.
                            int returnCode = serverConfig.RU0().intValue();
                            String title;
                            switch (returnCode) {
                                case 11:
                                    message = "Invalid binary id";
                                    title = "Calldorado";
                                    break;
                                case 13:
                                    message = "Package name already in use by another calldorado account!";
                                    title = "Calldorado";
                                    break;
                                case 14:
                                    message = "Invalid account id";
                                    title = "Calldorado";
                                    break;
                                case 15:
                                    message = "Invalid distributor id";
                                    title = "Calldorado";
                                    break;
                                case 16:
                                    message = "Tampering detected!";
                                    title = "Calldorado";
                                    break;
                                case 99:
                                    // Code 99 shows whatever text ORK() carries.
                                    message = serverConfig.ORK();
                                    title = "Calldorado";
                                    break;
                                // Codes not listed, such as 12, leave title null and message as it
                                // was set before the switch.
                                default:
                                    title = null;
                                    break;
                            }
                            Logger.error(TAG, message);
                            // Below Android 6 a system alert window dialog is shown, and a failing
                            // show() is swallowed. From Android 6 on, overlay windows need a
                            // user-granted permission, so a toast is used instead.
                            if (!DeviceUtil.isAndroid6OrAbove()) {
                                // A dialog built from a non-activity context has no window token
                                // of its own. It is therefore given the system alert window type.
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                dialogBuilder.setMessage(message).setTitle(title);
                                Dialog dialog = dialogBuilder.create();
                                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                try {
                                    dialog.show();
                                } catch (Exception ignored) {
                                }
                            } else {
                                Toast.makeText(context, title + " - " + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (obj instanceof Search) {
                        Logger.debug(TAG, "reply = " + replyList);
                        Search search = (Search) obj;
                        com.calldorado.ui.debug_dialog_items.YpZ.YpZ(context, "INVESTIGATION_KEY_SERVER_RESULT");
                        Bundle bundle = intent.getBundleExtra("requestBundle");
                        boolean isAbSearch = false;
                        // "requestBundle" is optional, so isAbSearch defaults to false.
                        if (bundle != null) {
                            isAbSearch = intent.getBundleExtra("requestBundle").getBoolean("isAb", false);
                        }
                        // searchFromWic is a top-level extra of the COMM_END intent, unlike isAb,
                        // which is read from requestBundle.
                        boolean searchFromWic = intent.getBooleanExtra("searchFromWic", false);
                        Logger.debug(TAG, "search obj = " + search.toString() + " return val : " + search.getResultCode() + ", isAbSearch:" + isAbSearch);
                        CalldoradoApplication instance = CalldoradoApplication.getInstance(context);
                        // Both of these run before the choice between manual mode and the
                        // waiting-thread branch, so they happen in every mode.
                        Search.YpZ(instance.ket().qRX(), search);
                        instance.ket().YpZ(search.KYC());
                        Configs configs = instance.getConfigs();
                        Logger.debug(TAG, "cfg.isManualSearch()=" + configs.YpZ().Sih());
                        // In manual search mode the result is stored without taking searchLock, searchActive is
                        // cleared, and the manual search handler gets the outcome. Return code 0
                        // means a result was found.
                        if (configs.YpZ().Sih()) {
                            // The negated test holds when search is non-null and its ORK() is null
                            // or empty. Only then is Search.YpZ called with search.KYC().
                            if (!(search == null || (search.ORK() != null && !search.ORK().isEmpty()))) {
                                Search.YpZ(search.KYC(), search);
                            }

                            // In manual mode a WIC search is stored only in p2B() and any other
                            // search only in the call config. The waiting-thread branch below
                            // stores a WIC search in both.
                            if (searchFromWic) {
                                Logger.debug(TAG, "searchFromWic=true");
                                configs.p2B().YpZ(search, TAG + " 1");
                            } else {
                                configs.getCallConfig().setSearch(search, TAG + " 1");
                            }
                            // Cleared without holding searchLock and without notifyAll. In this
                            // mode the outcome goes only to the manual search handler below.
                            searchActive = false;
                            if (search.getResultCode() == 0) {
                                Logger.debug(TAG, "search.getRet() == 0");
                                com.calldorado.search.manual_search.YpZ.YpZ(context).ugy(searchFromWic);
                            } else {
                                // Any non-zero code is reported as ERROR_SERVER_NO_RESULT,
                                // whatever items it carries.
                                com.calldorado.search.manual_search.YpZ.YpZ(context).YpZ("ERROR_SERVER_NO_RESULT");
                            }
                        } else {
                            // The result is stored while holding searchLock, so threads waiting in waitingThreads
                            // see it before notifySearchReady() wakes them.
                            synchronized (searchLock) {
                                Logger.debug(TAG, "Lock held by processSearch: " + searchLock.isHeldByCurrentThread());
                                // Same store rule as in the manual branch: a non-null search with
                                // no ORK() or an empty one goes through Search.YpZ with its KYC().
                                if (!(search == null || (search.ORK() != null && !search.ORK().isEmpty()))) {
                                    Search.YpZ(search.KYC(), search);
                                }

                                if (searchFromWic) {
                                    configs.p2B().YpZ(search, TAG + " 2");
                                }
                                // Every non-manual search reply ends up in the call config,
                                // whether or not a thread is still waiting.
                                configs.getCallConfig().setSearch(search, TAG + " 2");
                                // Only an active search (searchActive true) is completed here. A late reply
                                // is stored but wakes nobody.
                                if (searchActive) {
                                    // && binds tighter than ||. Scraping starts when search.xkk()
                                    // holds and either the return code is non-zero or the first
                                    // item is of type "zx-phone".
                                    if (search.xkk() && (search.getResultCode() != 0 || search.getItems().size() > 0 && search.getItems().get(0).ugy().equals("zx-phone"))) {
                                        Logger.debug(TAG, "seach = " + search.xkk());
                                        String number = CalldoradoApplication.getInstance(context).ket().qRX();
                                        Logger.debug(TAG, "Scrapping number: " + number);
                                        Country country = TelephonyUtil.extractCountryFromNumber(context, search, number);
                                        if (country != null) {
                                            Logger.debug(TAG, "Scrapping Country: " + country.toString());
                                            Intent scrapingIntent = new Intent(context, DataUtilityService.class);
                                            // The country's xkk() and QT_() travel as the
                                            // "country" and "prefix" extras, together with the
                                            // number from ket().qRX().
                                            scrapingIntent.putExtra("country", country.xkk());
                                            scrapingIntent.putExtra("prefix", country.QT_());
                                            scrapingIntent.putExtra("number", number);
                                            try {
                                                // startService throws IllegalStateException when the
                                                // app may not start a background service, as on
                                                // Android 8 and later. The failure is only printed,
                                                // and the waiters are still notified below.
                                                context.startService(scrapingIntent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // This must run inside the synchronized block, because it
                                    // calls notifyAll on searchLock.
                                    notifySearchReady();
                                }
                            }
                        }
                    } else if (obj instanceof com.calldorado.ad.data_models.p2B) {
                        // The three targeting types each go to a different Targeting setter. Only
                        // the YpZ data model also sets the received flag.
                        calldoradoApplication.getTargeting().ugy((com.calldorado.ad.data_models.p2B) obj);
                    } else if (obj instanceof com.calldorado.ad.data_models.YpZ) {
                        Targeting targetingConfig = calldoradoApplication.getTargeting();
                        targetingConfig.ugy((com.calldorado.ad.data_models.YpZ) obj);
                        // This marks the targeting data as received.
                        targetingConfig.ugy(Boolean.TRUE);
                    } else if (obj instanceof com.calldorado.ad.data_models.O) {
                        calldoradoApplication.getTargeting().QT_((com.calldorado.ad.data_models.O) obj);
                    } else {
                        if (obj instanceof com.calldorado.data.YpZ) {
                            com.calldorado.data.YpZ adConfig = (com.calldorado.data.YpZ) obj;
                            Configs configs = calldoradoApplication.getConfigs();
                            // A non-empty ad list replaces the stored one and resets the counter
                            // to 0. A missing or empty list only sets xkk(false).
                            if (!(adConfig == null || adConfig.YpZ() == null || adConfig.YpZ().size() == 0)) {
                                configs.YpZ().YpZ(adConfig);
                                configs.YpZ().ugy(0);
                            } else {
                                configs.YpZ().xkk(false);
                            }
                        } else if (obj instanceof com.calldorado.data.xkk) {
                            Configs configs = calldoradoApplication.getConfigs();
                            // The object is stored before GoogleSyncService is started. A failed
                            // start is only printed, and the stored value stays.
                            configs.YpZ().QT_((com.calldorado.data.xkk) obj);
                            try {
                                context.startService(new Intent(context, GoogleSyncService.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (obj instanceof CalldoradoXML) {
                            CalldoradoXML calldoradoXml = (CalldoradoXML) obj;
                            Logger.debug(TAG, "return code: " + calldoradoXml.getRet());
                            // The XML is applied only when its return code is 0.
                            if (calldoradoXml.getRet().intValue() == 0) {
                                XMLAttributes xmlAttributes = XMLAttributes.getInstance(context);
                                xmlAttributes.setXml(context, calldoradoXml);
                                xmlAttributes.parseXML(calldoradoXml);
                            }
                        } else if (obj instanceof app.cards.Sih) {
                            processPackageInfo((app.cards.Sih) obj);
                        } else if (obj instanceof L3k) {
                            processPriorityList((L3k) obj);
                        } else if (obj instanceof com.calldorado.ui.aftercall.follow_up_list.QT_) {
                            calldoradoApplication.getConfigs().RU0().xkk((com.calldorado.ui.aftercall.follow_up_list.QT_) obj);
                        } else if (obj instanceof com.calldorado.ui.shared_wic_aftercall.viewpager.QT_) {
                            calldoradoApplication.getConfigs().qRX().xkk((com.calldorado.ui.shared_wic_aftercall.viewpager.QT_) obj);
                        } else if (obj instanceof com.calldorado.ui.aftercall.card_list.O) {
                            com.calldorado.ui.aftercall.card_list.O acList = (com.calldorado.ui.aftercall.card_list.O) obj;
                            Configs configs = calldoradoApplication.getConfigs();
                            Logger.debug(TAG, "acList=" + com.calldorado.ui.aftercall.card_list.O.xkk(acList).toString());
                            configs.RU0().xkk(acList);
                        } else if (obj instanceof HostAppDataConfig) {
                            // toJson is called twice only for logging. The store below happens
                            // either way.
                            if (HostAppDataConfig.toJson((HostAppDataConfig) obj) != null) {
                                Logger.debug(TAG, "processGetHostAppData = " + HostAppDataConfig.toJson((HostAppDataConfig) obj).toString());
                            }
                            calldoradoApplication.getConfigs().xkk().YpZ((HostAppDataConfig) obj);
                        } else if (obj instanceof String) {
                            String str = (String) obj;
                            // The three string commands are separate ifs, but a string matches at
                            // most one of them. "referral" and "kill-staging" ignore case, and
                            // "dynamic-config-put" must match exactly.
                            if ("referral".equalsIgnoreCase(str)) {
                                calldoradoApplication.getConfigs().YpZ().jyW();
                                Logger.debug(TAG, "ReferrerTrack = received by server");
                            }
                            // Each "kill-staging" reply flips the stored jq9 flag.
                            if ("kill-staging".equalsIgnoreCase(str)) {
                                // Example: a stored false becomes true on one kill-staging reply
                                // and false again on a second.
                                calldoradoApplication.getConfigs().YpZ().RU0(!calldoradoApplication.getConfigs().YpZ().jq9());
                            }
                            if ("dynamic-config-put".equals(str)) {
                                processPutHostAppData();
                            }
                        }
                    }
                }
                // moD.ugy runs once after all objects, and only on this success path. The return
                // keeps the error block below from running.
                moD.ugy(context, TAG);
                return;
            }
            // Reached when an error string came or the list is null or empty. An error with a
            // non-empty list is logged only as a communication error.
            if (replyList == null || replyList.size() == 0) {
                Logger.debug(TAG, "ERROR!!!!! reply list is empty or null!!");
            }
            Logger.debug(TAG, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " + errorString);

            // The error path holds searchLock, clears the active search, reports the error and wakes
            // all waiters, so none of them stays blocked after a failed request.
            synchronized (searchLock) {
                calldoradoApplication.getConfigs().YpZ().ORK();
                // Once this is false, a later matching search reply still stores its result but
                // notifies no one.
                searchActive = false;
                CalldoradoEventsManager.getInstance().onLoadingError(errorString, context);
                searchLock.notifyAll();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Stores a newer priority list and applies the settings received for this app.
     *
     * @param priorityList the received priority list
     */
    private void processPriorityList(L3k priorityList) {
        // The outer catch rethrows as in processReply, so a failed reflective lookup stops the
        // walk after some entries were already applied.
        try {
            CalldoradoApplication instance = CalldoradoApplication.getInstance(context);
            ket priorityStore = instance.ORK();
            int numberOfInitializedApps;
            // A missing list counts as one app. That picks the single-app flag below.
            if (!(priorityList == null || priorityList.xkk() == null)) {
                numberOfInitializedApps = priorityList.xkk().size();
                Logger.debug(TAG, "numberOfInitializedApps: " + numberOfInitializedApps);
            } else {
                numberOfInitializedApps = 1;
            }
            // A received list is stored only when none is stored or its O() date is strictly
            // later. Equal dates are ignored.
            if (priorityStore.O() == null || priorityList.O().after(priorityStore.O().O())) {
                // Only logs the names of the stored entries before they are replaced.
                if (!(priorityStore.O() == null || priorityStore.O().xkk() == null)) {

                    for (TJj entry : priorityStore.O().xkk()) {
                        Logger.debug(TAG, "localScreenPriority getPackageName: " + entry.O());
                    }
                }
                // The received list replaces the stored one before its entries are walked, so a
                // failure during the walk still leaves it stored.
                instance.ORK().O(priorityList);
                // A missing app list walks no entries.
                List<TJj> prioListFromBE = priorityList.xkk() == null ? new ArrayList<>() : priorityList.xkk();
                int appIndex = 0;
                for (TJj entry : prioListFromBE) {
                    String resolvedName;
                    // Class and method are resolved by reflection from encoded names
                    try {
                        // The same reflective lookup as in the config branch. It runs once per
                        // list entry, and its result is compared case-insensitively with each
                        // entry's name.
                        byte keyByte = ENCODED_DATA[38];
                        byte nextByte = (byte) (keyByte + 1);
                        Class<?> targetClass = Class.forName(decode(keyByte, nextByte, nextByte));
                        byte maskedSeed = (byte) (DECODE_SEED & 7);
                        byte seedByte = ENCODED_DATA[38];
                        resolvedName = (String) targetClass.getMethod(decode(maskedSeed, seedByte, seedByte), null).invoke(context, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    // Example: with entries for two apps, only an entry whose O() equals
                    // resolvedName, ignoring case, applies its Setting, and it uses flag 4.
                    if (resolvedName.equalsIgnoreCase(entry.O())) {
                        // RU0() runs for each matching entry before its setting is read.
                        CalldoradoApplication.getInstance(context).getConfigs().xkk().RU0();
                        Setting setting = entry.QT_();

                        // isAllEnabled only adds the ZD0() call. The setting is stored with its
                        // flag in either case.
                        if(setting.isAllEnabled()){
                            calldoradoApplication.getConfigs().qRX().ZD0();
                        }

                        SettingFlag settingFlag;
                        // With more than one app in the list the setting gets flag 4. With a
                        // single app, a stored flag 4 is first reset through L3() and flag -1 is
                        // used.
                        if (numberOfInitializedApps > 1) {
                            settingFlag = new SettingFlag(4);
                        } else {
                            SettingsHandler handler = SettingsHandler.getInstance(context);
                            if (handler.getHandshakeState().getCode() == 4) {
                                handler.L3();
                            }
                            settingFlag = new SettingFlag(-1);
                        }
                        // The setting and its flag are stored through qRX().O only for the
                        // matching entry.
                        instance.getConfigs().qRX().O(setting, settingFlag);
                        Logger.debug(TAG, "Found prio " + setting);
                        // The settings are re-applied after "packageRemovedOrCleared" only in the
                        // single-app case.
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("packageRemovedOrCleared", false) && numberOfInitializedApps == 1) {
                            instance.getConfigs().xkk().ugy(calldoradoApplication.ORK().xkk(), settingFlag);
                        }
                    }

                    // The first entry of the server list is stored through YpZ().O, whatever its
                    // name.
                    if (appIndex == 0) {
                        instance.getConfigs().YpZ().O(entry.O());
                        // This initializer call follows that store and happens once per accepted
                        // list, with the reason "endreceiver prio".
                        instance.getInitializer().initialize(context, "endreceiver prio");
                    }
                    appIndex++;

                }
                // Constructed after the walk, and the instance is not kept.
                new app.cards.R5(context, TAG);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The caller must hold the searchLock monitor, or notifyAll throws IllegalMonitorStateException.
     * Clearing searchActive before notifying keeps a second reply from notifying again.
     */
    private void notifySearchReady(){
        // searchActive is checked again here under the monitor. When it is false, only a warning
        // is logged.
        if (searchActive) {
            Logger.debug("ReceiverThread", "Search ready. Notifying threads.");
            // Only logs the names of the registered waiting threads. They are woken by notifyAll
            // on the monitor, not one by one.
            for (Thread thread : waitingThreads) {
                Logger.debug("ReceiverThread", "Notifying " + thread.getName());
            }
            searchActive = false;
            // Search.notifySearchReady runs while the caller still holds the monitor, before the
            // waiters are woken.
            Search.notifySearchReady(context);
            // notifyAll wakes every thread waiting on the monitor. They resume only after the
            // caller leaves its synchronized block.
            searchLock.notifyAll();
        } else {
            Logger.warn("ReceiverThread", "searchActive was already false when the reply arrived...");
        }
    }

    /**
     * Merges the data from xkk().xkk() into the data from xkk().ugy() by key: a matching key takes
     * the incoming value, and a new key is appended at the end. Example: current a=1, b=2 and
     * incoming b=5, c=7 give a=1, b=5, c=7. A key repeated in the incoming list is appended the
     * first time and updated the second, so its last value wins. A null config or list throws
     * inside the try, which only logs and stores nothing.
     */
    private void processPutHostAppData(){
        Configs configs = calldoradoApplication.getConfigs();
        try{
            HostAppDataConfig current = configs.xkk().ugy();
            HostAppDataConfig incoming = configs.xkk().xkk();
            // Merging
            for(int i = 0; i < incoming.getList().size(); i ++){
                HostAppData incomingUpdate = incoming.getList().get(i);
                // A linear search. -1 marks no match, and only the first matching entry is
                // updated.
                int k = -1;
                for(int j = 0; j < current.getList().size(); j++){
                    // Keys match only by exact, case-sensitive equals.
                    if(current.getList().get(j).getKey().equals(incomingUpdate.getKey())){
                        k = j;
                        break;
                    }
                }
                if(k != -1){
                    // Only the value is copied, and the rest of the existing entry stays.
                    current.getList().get(k).setValue(incomingUpdate.getValue());
                }
                else{
                    // The incoming entry object itself is added to the list that getList()
                    // returns.
                    current.getList().add(incomingUpdate);
                }
            }
            // The merged list is stored, and then the incoming data is cleared so it is not merged
            // again. An exception before this point logs only and stores nothing.
            configs.xkk().YpZ(current);
            configs.xkk().O((HostAppDataConfig) null);

            Logger.debug(TAG, "processPutHostAppData = " + HostAppDataConfig.toJson(current).toString());
        }
        catch(Exception e){
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * The list is stored first and then handed to ZD0.xkk. The loop only logs each entry.
     */
    private void processPackageInfo(app.cards.Sih packageInfoList) {
        calldoradoApplication.getConfigs().xkk().ugy(packageInfoList);
        Logger.debug(TAG, "processPackageInfo" + packageInfoList.O());
        for (IiG app : packageInfoList.YpZ()) {
            Logger.debug(TAG, "processPackageInfo app.getId(): " + app.O());
            Logger.debug(TAG, "processPackageInfo  app.getClid(): " + app.ugy());
            Logger.debug(TAG, "processPackageInfo app.getApid():" + app.QT_());
        }
        app.cards.ZD0.xkk(context, packageInfoList);
    }

    /**
     * Called only from the static initializer. decode depends on both values being set.
     */
    private static void fillEncodedData() {
        ENCODED_DATA = new byte[]{34, -55, -33, 82, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52,
                -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
        DECODE_SEED = 121;
    }

    // Decodes an obfuscated string from ENCODED_DATA
    private static String decode(short lengthCode, int offsetCode, byte seedCode) {
        // The start index into ENCODED_DATA is 26 - offsetCode * 22, so offsetCode 1 starts at index 4. The
        // start index plus length - 1 must stay inside ENCODED_DATA, which holds 39 bytes, or the read
        // throws ArrayIndexOutOfBoundsException.
        int current = 26 - offsetCode * 22;
        // The first output byte is 103 - seedCode * 6. For example, seedCode 1 gives 97.
        int delta = 103 - seedCode * 6;
        byte[] source = ENCODED_DATA;
        // The output length is 23 - lengthCode * 9, so lengthCode 1 gives 14. It must be at least
        // 1, because index 0 is always written.
        int length = 23 - lengthCode * 9;
        // decoded is sized exactly to the output length. A negative length from a large lengthCode
        // throws NegativeArraySizeException here.
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        int sourceIndex = current;
        // The first byte is written from delta alone, before the loop. A length of 1 therefore
        // returns without reading any byte of ENCODED_DATA.
        decode: {
            int writeIndex;
            if (source == null) {
                writeIndex = 0;
            } else {
                // From here, current holds the last output value rather than the start index, and
                // sourceIndex keeps the position.
                current = delta;
                int currentIndex = 0;
                decoded[currentIndex] = (byte) current;
                writeIndex = currentIndex + 1;
                if (currentIndex == lastIndex) {
                    break decode;
                }
                // delta now takes the source byte at the start index and feeds the next output
                // byte.
                delta = source[sourceIndex];
            }
            while (true) {
                // Each further byte is the previous output minus the next source byte minus 8. For
                // example, previous 97 and source byte 2 give 87. Values wrap to a byte when
                // stored.
                current = current + -delta - 8;
                // Each output byte after the first consumes one source byte, so length - 1 bytes
                // are read from the start index onward.
                sourceIndex++;
                int currentIndex = writeIndex;
                decoded[currentIndex] = (byte) current;
                writeIndex = currentIndex + 1;
                // The loop stops right after writing lastIndex, so it reads no source byte beyond
                // the ones it needs.
                if (currentIndex == lastIndex) {
                    break;
                }
                delta = source[sourceIndex];
            }
        }
        // String(byte[], int hibyte) maps each byte to the char with high byte 0 and the byte's
        // unsigned value as low byte. No charset is involved.
        return new String(decoded, 0);
    }

    /**
     * The cast to an unchecked type variable is erased, so the original Throwable is thrown as it
     * is, and checked exceptions pass through unwrapped. The declared RuntimeException return lets
     * callers write throw rethrow(...), which ends their code path there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
