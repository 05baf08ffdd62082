package com.calldorado.receivers.chain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.cards.IiG;
import app.cards.L3k;
import app.cards.TJj;
import app.cards.Wp;
import app.cards.ZZQ;
import app.cards.ket;
import app.cards.moD;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.ThirdPartyLibraries;
import com.calldorado.ad.Targeting;
import com.calldorado.configs.Configs;
import com.calldorado.configs.in_app.HostAppData;
import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.data.Country;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Item;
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
public class YpZ extends ugy {
    public static byte[] O_3;
    public static int QT_;
    private static final String qRX;

    static {
        // O_3 and QT_ must be filled before anything calls ugy(short, int, byte), so this call
        // stays first in the static block.
        YpZ();
        qRX = YpZ.class.getSimpleName();
    }

    public YpZ(Context context) {
        super(context);
    }

    /**
     * Handles COMM_END intents and passes every other intent on to the next handler.
     *
     * @param intent an intent with the keys "errorString" and "replyList". The replyList value
     *               is Base64 encoded and encrypted
     */
    @Override
    public final void YpZ(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.COMM_END")) {
            ZZQ.xkk(qRX, " processing intent ...");
            // The intent is kept in a field inherited from ugy, so later steps can read it.
            YpZ_3 = intent;
            String senderClidInit = null;
            try {
                senderClidInit = intent.getStringExtra("senderClidInit");
            } catch (Exception e) {
                ZZQ.xkk(qRX, "No senderPid - old client");
            }

            if (senderClidInit != null) {
                // Only replies whose senderClidInit matches this app's stored value are processed.
                // A missing or different value ignores the intent without notifying waiting
                // threads.
                if (senderClidInit.equals(ORK.p2B().qRX().cMn())) {
                    String errorString = intent.getStringExtra("errorString");
                    String rawReplyList = intent.getStringExtra("replyList");
                    ZZQ.xkk(qRX, "processReply()     errorString = " + errorString);
                    List<Object> replyList = new ArrayList<>();
                    String plainReplyList = "";
                    // Decoding order is the reverse of sending: Base64 over the UTF-8 bytes, then
                    // decryption. Any failure leaves replyList empty, and O then takes the error
                    // path.
                    if (errorString == null && rawReplyList != null) {
                        if (!rawReplyList.isEmpty()) {
                            try {
                                plainReplyList = EncryptionUtil.decrypt(Base64Util.decode(rawReplyList.getBytes("UTF-8")));

                                if (plainReplyList != null) {
                                    JSONObject replyJson = null;
                                    try {
                                        replyJson = new JSONObject(plainReplyList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (replyJson != null) {
                                        ZZQ.O(qRX + " res", replyJson.toString(4));
                                    }
                                    replyList = JsonUtil.parseJsonReply(xkk, replyJson, "");
                                    CalldoradoApplication.ugy(xkk).p2B().ugy().xkk(plainReplyList);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This is called for every matching COMM_END, including errors and empty
                    // replies, so the error path can release threads waiting on p2B_2.
                    O(errorString, replyList, intent);
                } else {
                    ZZQ.xkk(qRX, "SenderGuidInit (" + senderClidInit + ") != Application bndi (" + ORK.p2B().qRX().cMn() + "). Ignore");
                }
            } else {
                ZZQ.xkk(qRX, "SenderGuidInit (" + senderClidInit + ") != Application bndi (" + ORK.p2B().qRX().cMn() + "). Ignore");
            }

        } else {
            // Actions other than COMM_END go to the next handler in the chain, if one is set.
            if (ugy_2 != null) {
                ugy_2.YpZ(intent);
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
    public final void O(String errorString, List<Object> replyList, Intent intent) {
        try {
            ZZQ.QT_(qRX);
            // Success needs no error string and at least one parsed object. Anything else reaches
            // the error path below.
            if (errorString == null && replyList != null && replyList.size() != 0) {
                ZZQ.xkk(qRX, "comm ok ");
                ORK.p2B().YpZ().JY();
                for (Object obj : replyList) {
                    if (obj instanceof com.calldorado.configs.eTk) {
                        com.calldorado.configs.eTk packageInfoJson = (com.calldorado.configs.eTk) obj;
                        ZZQ.xkk(qRX, "return code: " + packageInfoJson.RU0());
                        String message;
                        String resolvedName;
                        // Class and method are resolved by reflection from encoded names
                        try {
                            // The class name and method name come from ugy(short, int, byte) over
                            // O_3. The method is called without arguments on the context xkk. A
                            // failure rethrows the underlying cause, unwrapping the reflection
                            // wrapper, and it aborts the whole reply through the outer catch.
                            byte keyByte = (byte) O_3[38];
                            byte nextByte = (byte) (keyByte + 1);
                            Class<?> targetClass = Class.forName(ugy(keyByte, nextByte, (byte) nextByte));
                            byte maskedSeed = (byte) (QT_ & 7);
                            byte seedByte = (byte) O_3[38];
                            String methodName = ugy(maskedSeed, seedByte, (byte) seedByte);
                            message = null;
                            resolvedName = (String) targetClass.getMethod(methodName, null).invoke(xkk, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        ZZQ.xkk(qRX, "package name: " + resolvedName);
                        // Return code 0 means the server accepted the request, and the config is
                        // applied.
                        if (packageInfoJson.RU0().intValue() == 0) {
                            Configs configs = ORK.p2B();
                            configs.qRX().ugy(packageInfoJson.JY());
                            ORK.p2B().YpZ().qYj(packageInfoJson.cMn().intValue());
                            // While the debug flag is set and the reply lacks the jq9 flag, the
                            // whole server config is skipped, so local debug settings survive.
                            if (configs.ugy().ErS() && !packageInfoJson.jq9()) {
                                ZZQ.QT_(qRX, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored");
                            } else {
                                if (packageInfoJson.moD() != configs.YpZ().Edk()) {
                                    configs.YpZ().qRX(packageInfoJson.moD());
                                    // Edk() already holds the new value here. When nothing is
                                    // stored in xkk().JY(), or its O() matches the new value, the
                                    // host app list is reset to empty and
                                    // "packageRemovedOrCleared" is cleared.
                                    if (configs.xkk().JY() == null || configs.YpZ().Edk() == configs.xkk().JY().O()) {
                                        Wp hostAppList = new Wp();
                                        hostAppList.xkk(new ArrayList());
                                        configs.xkk().O(hostAppList);
                                        PreferenceManager.getDefaultSharedPreferences(xkk).edit().putBoolean("packageRemovedOrCleared", false).apply();
                                    }
                                }
                                configs.YpZ().JY(packageInfoJson.QlF());
                                configs.O().RU0(packageInfoJson.ErS());
                                configs.YpZ().ORK(packageInfoJson.eTk().intValue());
                                configs.YpZ().JY(packageInfoJson.KYC());
                                configs.YpZ().YpZ(packageInfoJson.QT_());
                                configs.YpZ().RU0(packageInfoJson.b9e());
                                configs.O().YpZ(packageInfoJson.TWQ());
                                configs.p2B().QT_(packageInfoJson.zZ());
                                configs.RU0().qRX(packageInfoJson.L3k());
                                configs.O().O(packageInfoJson.rfk());
                                configs.O().O(packageInfoJson.ket());
                                configs.ORK().p2B(packageInfoJson.Wp());
                                // The server value is applied only when nothing is stored yet and
                                // the device language is English. Otherwise the stored value is
                                // kept.
                                if ((configs.O().xkk() == null || configs.O().xkk().length() == 0) && Locale.getDefault().getLanguage().equals("en")) {
                                    configs.O().QT_(packageInfoJson.IiG());
                                }
                                configs.YpZ().QT_(packageInfoJson.R5());
                                configs.YpZ().xkk(packageInfoJson.L3());
                                configs.YpZ().QT_(packageInfoJson.jJK());
                                configs.RU0().p2B(packageInfoJson.QfC());
                                configs.ORK().xkk(packageInfoJson.beA());
                                configs.RU0().RU0(packageInfoJson.zvR());
                                configs.QT_().xkk(packageInfoJson.SSY());
                                configs.YpZ().YpZ(packageInfoJson.MCu());
                                configs.RU0().RU0(packageInfoJson.vMW());
                                configs.RU0().O(packageInfoJson.g3h());
                                configs.xkk().xkk(packageInfoJson.C5d());
                                configs.p2B().ugy(packageInfoJson.jHI());
                                configs.ORK().O(packageInfoJson.aEq());
                                configs.QT_().O(packageInfoJson.YP2());
                                configs.YpZ().p2B(packageInfoJson.SKv());
                                configs.YpZ().R5(packageInfoJson.nBk());
                                configs.ORK().qRX(packageInfoJson.kI7());
                                configs.ORK().ORK(packageInfoJson.Fyk());
                                configs.ORK().JY(packageInfoJson.PL0());
                                configs.O().p2B(packageInfoJson.Jb0());
                                configs.O().ORK(packageInfoJson.rm_());
                                configs.RU0().qRX(packageInfoJson.nnI());
                                // This must follow the stores at 230–231, because it replaces the
                                // server lists with fixed ones whenever ugy() is set.
                                if (configs.ugy().ugy()) {
                                    configs.O().p2B("calendarlauncher,sms,native,reminder,mutemic,muteringtone");
                                    configs.O().ORK("native,cards,sms,native,reminder,more");
                                }
                                if (packageInfoJson.jHI() != null) {
                                    configs.p2B().ugy(packageInfoJson.jHI());
                                }
                                // qYj() overrides the value stored from L3() above only when it is
                                // not null.
                                if (packageInfoJson.qYj() != null) {
                                    configs.YpZ().xkk(packageInfoJson.qYj());
                                }
                                // -1 leaves the stored flag untouched. 0 turns it off, and every
                                // other value turns it on.
                                if (packageInfoJson.p2B() != -1) {
                                    switch (packageInfoJson.p2B()) {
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
                                if (ORK.p2B().YpZ().QfC() == 0) {
                                    ORK.p2B().YpZ().KYC(1);
                                }
                                configs.p2B().ORK(packageInfoJson.ZD0().booleanValue());
                                configs.p2B().qRX(packageInfoJson.EsC());
                                configs.YpZ().QT_(packageInfoJson.Sih());
                                if (packageInfoJson.qRX() != null) {
                                    configs.qRX().YpZ(packageInfoJson.qRX());
                                }
                                configs.p2B().JY(packageInfoJson.Qd());
                                configs.ORK().O(packageInfoJson.ZZQ());
                                // This stores the time of the last applied config.
                                configs.YpZ().eTk(System.currentTimeMillis());
                                ZZQ.xkk(qRX, "procesConfig() serverConfig.getRet() = " + packageInfoJson.RU0() + ", getCfgSrvHandshake() = " + ORK.p2B().qRX().R5());
                                // This runs only on the first accepted handshake. Setting the
                                // handshake flag first keeps the block from repeating on later
                                // replies.
                                if (packageInfoJson.RU0().intValue() == 0 && !ORK.p2B().qRX().R5()) {
                                    ORK.p2B().qRX().O(true);
                                    configs.qRX().QT_();
                                    CalldoradoEventsManager.getInstance().finishedLoadingSDK(xkk);
                                    SharedPreferences sharedPreferences = xkk.getSharedPreferences("conversion_prefs", 0);
                                    // The first-handshake stats are sent once, tracked in
                                    // "conversion_prefs". commit() writes synchronously, so the
                                    // flag is persisted before any later reply can check it.
                                    if (!sharedPreferences.getBoolean("firstHandshakeSent", false) && configs.QT_().Sih()) {
                                        if (!CampaignUtil.isOrganicUser(xkk)) {
                                            StatsReceiver.broadcastStats(xkk, "sdk_first_handshake_campaign", null);
                                        }
                                        StatsReceiver.broadcastStats(xkk, "sdk_first_handshake", null);
                                        sharedPreferences.edit().putBoolean("firstHandshakeSent", true).commit();
                                        // uiMode & 48 isolates the night-mode bits
                                        // (UI_MODE_NIGHT_MASK), and 32 is UI_MODE_NIGHT_YES. API
                                        // 29 and above only.
                                        if (Build.VERSION.SDK_INT >= 29 && (xkk.getResources().getConfiguration().uiMode & 48) == 32) {
                                            Calldorado.sendStat(xkk, "dark_mode_enabled");
                                        }
                                    }
                                }
                                configs.ORK().QT_(packageInfoJson.TJj());
                                com.calldorado.ad.ErS.YpZ(xkk);
                                configs.QT_().ORK(packageInfoJson.Loe());
                                configs.QT_().YpZ(packageInfoJson.PYM());
                                configs.YpZ().ORK(packageInfoJson.beQ());
                                configs.YpZ().p2B(packageInfoJson.yiu());
                                // The old and new values are compared before storing, so the
                                // reaction below runs only when the value actually changes. Value
                                // 4 triggers an SDK re-init. Value 3 empties the card list,
                                // because removeAll on the list itself removes every element.
                                boolean loadTypeChanged = configs.ORK().JY() != packageInfoJson.k88();
                                configs.ORK().ugy(packageInfoJson.k88());
                                ZZQ.xkk(qRX, "SDK loadtype=" + configs.ORK().JY() + ", new loadtype=" + loadTypeChanged);
                                if (loadTypeChanged) {
                                    if (configs.ORK().JY() == 4) {
                                        CalldoradoApplication.ugy(xkk, "INIT_SDK_INTENT");
                                    } else {
                                        if (configs.ORK().JY() == 3) {
                                            app.cards.QT_ cardList = CalldoradoApplication.ugy(xkk).moD();
                                            cardList.removeAll(cardList);
                                        }
                                    }
                                }
                                // The changed flag is taken before the store, for the same reason.
                                // moD().O(configs) runs only when the value differs.
                                boolean settingChanged = packageInfoJson.Edk() != configs.ORK().qRX();
                                configs.ORK().QT_(packageInfoJson.Edk());
                                if (settingChanged) {
                                    ORK.moD().O(configs);
                                }
                                configs.QT_().JY(packageInfoJson.STe());
                                configs.RU0().JY(packageInfoJson.W9M());
                                configs.RU0().JY(packageInfoJson.W9M());
                                configs.YpZ().QlF(packageInfoJson.ZE());
                                configs.YpZ().ErS(packageInfoJson.RlG());
                                configs.YpZ().cMn(packageInfoJson.Kz());
                                configs.YpZ().cMn(packageInfoJson.Klp());
                                configs.YpZ().eTk(packageInfoJson.qlo());
                                configs.RU0().O(packageInfoJson.ht());
                                configs.ORK().QT_(packageInfoJson.bFY());
                                configs.ORK().YpZ(packageInfoJson.tbQ());
                                configs.YpZ().cMn(packageInfoJson.Klp());
                                configs.YpZ().eTk(packageInfoJson.qlo());
                                configs.RU0().O(packageInfoJson.ht());
                                configs.ORK().QT_(packageInfoJson.bFY());
                                configs.ORK().YpZ(packageInfoJson.tbQ());
                                configs.QT_().ugy(packageInfoJson.BSm());
                                configs.QT_().QT_(packageInfoJson.a());
                                configs.QT_().YpZ(packageInfoJson.Rh());
                                configs.QT_().xkk(packageInfoJson.GTc());
                                configs.QT_().ugy(packageInfoJson.KBU());
                                configs.p2B().O(packageInfoJson.nR());
                                configs.p2B().xkk(packageInfoJson.ohk());
                                configs.RU0().QT_(packageInfoJson.cWp());
                                configs.p2B().QT_(packageInfoJson.oC3());
                                configs.RU0().QT_(packageInfoJson.xG1());
                                configs.RU0().ugy(packageInfoJson.Elf());
                                configs.xkk().QT_(packageInfoJson.ugy());
                                configs.xkk().YpZ(packageInfoJson.O());
                                configs.xkk().ugy(packageInfoJson.sZn());
                                configs.qRX().xkk(packageInfoJson.YpZ());
                                configs.YpZ().QlF(packageInfoJson.vDM());
                                configs.YpZ().ZD0(packageInfoJson.bbI());
                                configs.YpZ().Sih(packageInfoJson.Lpn());
                                configs.YpZ().Qd(packageInfoJson.pEG());
                                configs.YpZ().Wp(packageInfoJson.y());
                                configs.YpZ().ket(packageInfoJson.Uey());
                                configs.YpZ().rfk(packageInfoJson.q5l());
                                configs.YpZ().IiG(packageInfoJson.dzL());
                                configs.YpZ().moD(packageInfoJson.Tzu());
                                configs.ORK().RU0(packageInfoJson.Uvd());
                                configs.ORK().cMn(packageInfoJson.jmK());
                                configs.ORK().RU0(packageInfoJson.DL());
                                configs.RU0().YpZ(packageInfoJson.txX());
                                // These four values are taken from the server only when both
                                // checks pass. Otherwise the stored values remain.
                                if (ThirdPartyLibraries.O(xkk) && configs.YpZ().GTc()) {
                                    configs.YpZ().KYC(packageInfoJson.S());
                                    configs.YpZ().ORK(packageInfoJson.Ucj());
                                    configs.YpZ().eTk(packageInfoJson.UOd());
                                    configs.YpZ().qYj(packageInfoJson.WTR());
                                    configs.YpZ().ErS(false);
                                }
                                // Under "install", the dialog activation date is set only while
                                // the user has not accepted yet.
                                if (configs.YpZ().qlo().equals("install") && !PermissionsUtil.isCalldoradoAccepted(xkk)) {
                                    PermissionsUtil.setDialogActivationDate(xkk, configs.QT_().qRX());
                                }
                                if (configs.YpZ().qlo().equals("update")) {
                                    configs.YpZ().QT_(false);
                                }
                                if (!TextUtils.isEmpty(packageInfoJson.xkk())) {
                                    try {
                                        // The expected form is "key=value;key=value". For example,
                                        // "default=3;locked=1" calls p2B().ugy(3) and
                                        // p2B().xkk(1). Keys are matched by substring, so entries
                                        // containing neither word are ignored. An entry without
                                        // "=" or with a non-integer value throws. That stops the
                                        // loop, but values already applied stay.
                                        for (String entry : packageInfoJson.xkk().split(";")) {
                                            int value = Integer.valueOf(entry.split("=")[1]).intValue();
                                            if (entry.contains("default")) {
                                                configs.p2B().ugy(value);
                                            } else if (entry.contains("locked")) {
                                                configs.p2B().xkk(value);
                                            }
                                        }
                                    } catch (Exception e) {
                                        ZZQ.QT_(qRX, e.getMessage());
                                    }
                                }
                                NotificationUtil.scheduleReoptinNotifications(xkk);
                                NotificationUtil.initAftercallNotificationList(configs);
                                ORK.xkk().YpZ(xkk, "endreceiver config");
                                configs.YpZ().JY("");

                                if(packageInfoJson.pG()){
                                    configs.qRX().QT_(true);
                                }
                                if(packageInfoJson.s1C()){
                                    configs.qRX().p2B();
                                }
                            }
                        } else {
                            // Any return code other than 0 skips the config. Known codes get a
                            // fixed message, and 99 uses the text sent by the server.
                            int returnCode = packageInfoJson.RU0().intValue();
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
                                    message = packageInfoJson.ORK();
                                    title = "Calldorado";
                                    break;
                                default:
                                    title = null;
                                    break;
                            }
                            ZZQ.QT_(qRX, message);
                            // Below Android 6 a system alert window dialog is shown, and a failing
                            // show() is swallowed. From Android 6 on, overlay windows need a
                            // user-granted permission, so a toast is used instead.
                            if (!DeviceUtil.isAndroid6OrAbove()) {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(xkk);
                                dialogBuilder.setMessage(message).setTitle(title);
                                Dialog dialog = dialogBuilder.create();
                                // TYPE_SYSTEM_ALERT
                                dialog.getWindow().setType(2003);
                                try {
                                    dialog.show();
                                } catch (Exception ignored) {
                                }
                            } else {
                                Toast.makeText(xkk, title + " - " + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (obj instanceof Search) {
                        ZZQ.xkk(qRX, "reply = " + replyList);
                        Search search = (Search) obj;
                        com.calldorado.ui.debug_dialog_items.YpZ.YpZ(xkk, "INVESTIGATION_KEY_SERVER_RESULT");
                        Bundle bundle = intent.getBundleExtra("requestBundle");
                        boolean isAbSearch = false;
                        // "requestBundle" is optional, so isAbSearch defaults to false.
                        if (bundle != null) {
                            isAbSearch = intent.getBundleExtra("requestBundle").getBoolean("isAb", false);
                        }
                        boolean searchFromWic = intent.getBooleanExtra("searchFromWic", false);
                        ZZQ.xkk(qRX, "search obj = " + search.toString() + " return val : " + search.ugy() + ", isAbSearch:" + isAbSearch);
                        CalldoradoApplication instance = CalldoradoApplication.ugy(xkk);
                        Search.YpZ(instance.ket().qRX(), search);
                        instance.ket().YpZ(search.KYC());
                        Configs configs = instance.p2B();
                        ZZQ.xkk(qRX, "cfg.isManualSearch()=" + configs.YpZ().Sih());
                        // In manual search mode the result is stored without taking p2B_2, JY is
                        // cleared, and the manual search handler gets the outcome. Return code 0
                        // means a result was found.
                        if (configs.YpZ().Sih()) {
                            if (!(search == null || (search.ORK() != null && !search.ORK().isEmpty()))) {
                                Search.YpZ(search.KYC(), search);
                            }

                            if (searchFromWic) {
                                ZZQ.xkk(qRX, "searchFromWic=true");
                                configs.p2B().YpZ(search, qRX + " 1");
                            } else {
                                configs.YpZ().QT_(search, qRX + " 1");
                            }
                            JY = false;
                            if (search.ugy().intValue() == 0) {
                                ZZQ.xkk(qRX, "search.getRet() == 0");
                                com.calldorado.search.manual_search.YpZ.YpZ(xkk).ugy(searchFromWic);
                            } else {
                                com.calldorado.search.manual_search.YpZ.YpZ(xkk).YpZ("ERROR_SERVER_NO_RESULT");
                            }
                        } else {
                            // The result is stored while holding p2B_2, so threads waiting in RU0
                            // see it before ugy() wakes them.
                            synchronized (p2B_2) {
                                ZZQ.xkk(qRX, "Lock held by processSearch: " + p2B_2.isHeldByCurrentThread());
                                if (!(search == null || (search.ORK() != null && !search.ORK().isEmpty()))) {
                                    Search.YpZ(search.KYC(), search);
                                }

                                if (searchFromWic) {
                                    configs.p2B().YpZ(search, qRX + " 2");
                                }
                                configs.YpZ().QT_(search, qRX + " 2");
                                // Only an active search (JY true) is completed here. A late reply
                                // is stored but wakes nobody.
                                if (JY) {
                                    // && binds tighter than ||. Scraping starts when search.xkk()
                                    // holds and either the return code is non-zero or the first
                                    // item is of type "zx-phone".
                                    if (search.xkk() && (search.ugy().intValue() != 0 || search.YpZ().size() > 0 && ((Item) search.YpZ().get(0)).ugy().equals("zx-phone"))) {
                                        ZZQ.xkk(qRX, "seach = " + search.xkk());
                                        String number = CalldoradoApplication.ugy(xkk).ket().qRX();
                                        ZZQ.xkk(qRX, "Scrapping number: " + number);
                                        Country country = TelephonyUtil.extractCountryFromNumber(xkk, search, number);
                                        if (country != null) {
                                            ZZQ.xkk(qRX, "Scrapping Country: " + country.toString());
                                            Intent scrapingIntent = new Intent(xkk, DataUtilityService.class);
                                            scrapingIntent.putExtra("country", country.xkk());
                                            scrapingIntent.putExtra("prefix", country.QT_());
                                            scrapingIntent.putExtra("number", number);
                                            try {
                                                xkk.startService(scrapingIntent);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    }
                                    // This must run inside the synchronized block, because it
                                    // calls notifyAll on p2B_2.
                                    ugy();
                                }
                            }
                        }
                    } else if (obj instanceof com.calldorado.ad.data_models.p2B) {
                        ORK.QT_().ugy((com.calldorado.ad.data_models.p2B) obj);
                    } else if (obj instanceof com.calldorado.ad.data_models.YpZ) {
                        Targeting targetingConfig = ORK.QT_();
                        targetingConfig.ugy((com.calldorado.ad.data_models.YpZ) obj);
                        // This marks the targeting data as received.
                        targetingConfig.ugy(Boolean.TRUE);
                    } else if (obj instanceof com.calldorado.ad.data_models.O) {
                        ORK.QT_().QT_((com.calldorado.ad.data_models.O) obj);
                    } else {
                        if (obj instanceof com.calldorado.data.YpZ) {
                            com.calldorado.data.YpZ adConfig = (com.calldorado.data.YpZ) obj;
                            Configs configs = ORK.p2B();
                            // A non-empty ad list replaces the stored one and resets the counter
                            // to 0. A missing or empty list only sets xkk(false).
                            if (!(adConfig == null || adConfig.YpZ() == null || adConfig.YpZ().size() == 0)) {
                                configs.YpZ().YpZ(adConfig);
                                configs.YpZ().ugy(0);
                            } else {
                                configs.YpZ().xkk(false);
                            }
                        } else if (obj instanceof com.calldorado.data.xkk) {
                            Configs sendRequest = ORK.p2B();
                            sendRequest.YpZ().QT_((com.calldorado.data.xkk) obj);
                            try {
                                xkk.startService(new Intent(xkk, GoogleSyncService.class));
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                        } else if (obj instanceof CalldoradoXML) {
                            CalldoradoXML cXML = (CalldoradoXML) obj;
                            ZZQ.xkk(qRX, "return code: " + cXML.getRet());
                            // The XML is applied only when its return code is 0.
                            if (cXML.getRet().intValue() == 0) {
                                XMLAttributes xmlAttributes = XMLAttributes.getInstance(xkk);
                                xmlAttributes.setXml(xkk, cXML);
                                xmlAttributes.parseXML(cXML);
                            }
                        } else if (obj instanceof app.cards.Sih) {
                            processPackageInfo((app.cards.Sih) obj);
                        } else if (obj instanceof L3k) {
                            O((L3k) obj);
                        } else if (obj instanceof com.calldorado.ui.aftercall.follow_up_list.QT_) {
                            ORK.p2B().RU0().xkk((com.calldorado.ui.aftercall.follow_up_list.QT_) obj);
                        } else if (obj instanceof com.calldorado.ui.shared_wic_aftercall.viewpager.QT_) {
                            ORK.p2B().qRX().xkk((com.calldorado.ui.shared_wic_aftercall.viewpager.QT_) obj);
                        } else if (obj instanceof com.calldorado.ui.aftercall.card_list.O) {
                            com.calldorado.ui.aftercall.card_list.O acList = (com.calldorado.ui.aftercall.card_list.O) obj;
                            Configs configs = ORK.p2B();
                            ZZQ.xkk(qRX, "acList=" + com.calldorado.ui.aftercall.card_list.O.xkk(acList).toString());
                            configs.RU0().xkk(acList);
                        } else if (obj instanceof HostAppDataConfig) {
                            // toJson is called twice only for logging. The store below happens
                            // either way.
                            if (HostAppDataConfig.toJson((HostAppDataConfig) obj) != null) {
                                ZZQ.xkk(qRX, "processGetHostAppData = " + HostAppDataConfig.toJson((HostAppDataConfig) obj).toString());
                            }
                            ORK.p2B().xkk().YpZ((HostAppDataConfig) obj);
                        } else if (obj instanceof String) {
                            String str = (String) obj;
                            if ("referral".equalsIgnoreCase(str)) {
                                ORK.p2B().YpZ().jyW();
                                ZZQ.xkk(qRX, "ReferrerTrack = received by server");
                            }
                            // Each "kill-staging" reply flips the stored jq9 flag.
                            if ("kill-staging".equalsIgnoreCase(str)) {
                                ORK.p2B().YpZ().RU0(!ORK.p2B().YpZ().jq9());
                            }
                            if ("dynamic-config-put".equals(str)) {
                                processPutHostAppData();
                            }
                        }
                    }
                }
                new moD();
                moD.ugy(xkk, qRX);
                return;
            }
            if (replyList == null || replyList.size() == 0) {
                ZZQ.xkk(qRX, "ERROR!!!!! reply list is empty or null!!");
            }
            ZZQ.xkk(qRX, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " + errorString);

            // The error path holds p2B_2, clears the active search, reports the error and wakes
            // all waiters, so none of them stays blocked after a failed request.
            synchronized (p2B_2) {
                ORK.p2B().YpZ().ORK();
                JY = false;
                CalldoradoEventsManager.getInstance().onLoadingError(errorString, xkk);
                p2B_2.notifyAll();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Stores a newer priority list and applies the settings received for this app.
     *
     * @param obj the received priority list
     */
    private void O(L3k obj) {
        try {
            CalldoradoApplication instance = CalldoradoApplication.ugy(xkk);
            ket priorityStore = instance.ORK();
            int i;
            // A missing list counts as one app. That picks the single-app flag below.
            if (!(obj == null || obj.xkk() == null)) {
                i = obj.xkk().size();
                ZZQ.xkk(qRX, "numberOfInitializedApps: " + i);
            } else {
                i = 1;
            }
            // A received list is stored only when none is stored or its O() date is strictly
            // later. Equal dates are ignored.
            if (priorityStore.O() == null || obj.O().after(priorityStore.O().O())) {
                if (!(priorityStore.O() == null || priorityStore.O().xkk() == null)) {

                    for (TJj entry : priorityStore.O().xkk()) {
                        ZZQ.xkk(qRX, "localScreenPriority getPackageName: " + entry.O());
                    }
                }
                instance.ORK().O(obj);
                // A missing app list walks no entries.
                List<TJj> prioListFromBE = obj.xkk() == null ? new ArrayList<>() : obj.xkk();
                int appIndex = 0;
                for (TJj entry : prioListFromBE) {
                    String resolvedName;
                    // Class and method are resolved by reflection from encoded names
                    try {
                        // The same reflective lookup as in the config branch. It runs once per
                        // list entry, and its result is compared case-insensitively with each
                        // entry's name.
                        byte keyByte = (byte) O_3[38];
                        byte nextByte = (byte) (keyByte + 1);
                        Class<?> targetClass = Class.forName(ugy(keyByte, nextByte, (byte) nextByte));
                        byte maskedSeed = (byte) (QT_ & 7);
                        byte seedByte = (byte) O_3[38];
                        resolvedName = (String) targetClass.getMethod(ugy(maskedSeed, seedByte, (byte) seedByte), null).invoke(xkk, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    if (resolvedName.equalsIgnoreCase(entry.O())) {
                        CalldoradoApplication.ugy(xkk).p2B().xkk().RU0();
                        Setting setting = entry.QT_();

                        if(setting.isAllEnabled()){
                            ORK.p2B().qRX().ZD0();
                        }

                        SettingFlag settingFlag;
                        // With more than one app in the list the setting gets flag 4. With a
                        // single app, a stored flag 4 is first reset through L3() and flag -1 is
                        // used.
                        if (i > 1) {
                            settingFlag = new SettingFlag(4);
                        } else {
                            SettingsHandler handler = SettingsHandler.YpZ(xkk);
                            if (handler.cMn().xkk() == 4) {
                                handler.L3();
                            }
                            settingFlag = new SettingFlag(-1);
                        }
                        instance.p2B().qRX().O(setting, settingFlag);
                        ZZQ.xkk(qRX, "Found prio " + setting);
                        // The settings are re-applied after "packageRemovedOrCleared" only in the
                        // single-app case.
                        if (PreferenceManager.getDefaultSharedPreferences(xkk).getBoolean("packageRemovedOrCleared", false) && i == 1) {
                            instance.p2B().xkk().ugy(ORK.ORK().xkk(), settingFlag);
                        }
                    }

                    // The first entry of the server list is stored through YpZ().O, whatever its
                    // name.
                    if (appIndex == 0) {
                        instance.p2B().YpZ().O(entry.O());
                        instance.xkk().YpZ(xkk, "endreceiver prio");
                    }
                    appIndex++;

                }
                new app.cards.R5(xkk, qRX);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The caller must hold the p2B_2 monitor, or notifyAll throws IllegalMonitorStateException.
     * Clearing JY before notifying keeps a second reply from notifying again.
     */
    private void ugy(){
        if (JY) {
            ZZQ.xkk("ReceiverThread", "Search ready. Notifying threads.");
            for (Thread thread : RU0) {
                ZZQ.xkk("ReceiverThread", "Notifying " + thread.getName());
            }
            JY = false;
            Search.ugy(xkk);
            p2B_2.notifyAll();
        } else {
            ZZQ.YpZ("ReceiverThread", "searchActive was already false when the reply arrived...");
        }
    }

    private void processPutHostAppData(){
        Configs configs = ORK.p2B();
        try{
            HostAppDataConfig current = configs.xkk().ugy();
            HostAppDataConfig incoming = configs.xkk().xkk();
            // Merging
            for(int i = 0; i < incoming.getList().size(); i ++){
                HostAppData incomingUpdate = (HostAppData) incoming.getList().get(i);
                int k = -1;
                for(int j = 0; j < current.getList().size(); j++){
                    if(((HostAppData) current.getList().get(j)).getKey().equals(incomingUpdate.getKey())){
                        k = j;
                        break;
                    }
                }
                if(k != -1){
                    ((HostAppData) current.getList().get(k)).setValue(incomingUpdate.getValue());
                }
                else{
                    current.getList().add(incomingUpdate);
                }
            }
            // The merged list is stored, and then the incoming data is cleared so it is not merged
            // again. An exception before this point logs only and stores nothing.
            configs.xkk().YpZ(current);
            configs.xkk().O((HostAppDataConfig) null);

            ZZQ.xkk(qRX, "processPutHostAppData = " + HostAppDataConfig.toJson(current).toString());
        }
        catch(Exception e){
            ZZQ.QT_(qRX, e.getMessage());
        }
    }

    /**
     * The list is stored first and then handed to ZD0.xkk. The loop only logs each entry.
     */
    private void processPackageInfo(app.cards.Sih packageInfoList) {
        ORK.p2B().xkk().ugy(packageInfoList);
        ZZQ.xkk(qRX, "processPackageInfo" + packageInfoList.O());
        for (IiG packag : packageInfoList.YpZ()) {
            ZZQ.xkk(qRX, "processPackageInfo packag.getId(): " + packag.O());
            ZZQ.xkk(qRX, "processPackageInfo  packag.getClid(): " + packag.ugy());
            ZZQ.xkk(qRX, "processPackageInfo packag.getApid():" + packag.QT_());
        }
        new app.cards.ZD0();
        app.cards.ZD0.xkk(xkk, packageInfoList);
    }

    private static void YpZ() {
        O_3 = new byte[]{34, -55, -33, 82, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52,
                -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
        QT_ = 121;
    }

    // Decodes an obfuscated string from O_3
    private static String ugy(short lengthCode, int offsetCode, byte seedCode) {
        // The start index into O_3 is 26 - offsetCode * 22, so offsetCode 1 starts at index 4. The
        // start index plus length - 1 must stay inside O_3, which holds 39 bytes, or the read
        // throws ArrayIndexOutOfBoundsException.
        int current = 26 - offsetCode * 22;
        // The first output byte is 103 - seedCode * 6. For example, seedCode 1 gives 97.
        int delta = 103 - seedCode * 6;
        byte[] source = O_3;
        // The output length is 23 - lengthCode * 9, so lengthCode 1 gives 14. It must be at least
        // 1, because index 0 is always written.
        int length = 23 - lengthCode * 9;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        int sourceIndex = current;
        decode: {
            int writeIndex;
            if (source == null) {
                writeIndex = 0;
            } else {
                current = delta;
                int currentIndex = 0;
                decoded[currentIndex] = (byte) current;
                writeIndex = currentIndex + 1;
                if (currentIndex == lastIndex) {
                    break decode;
                }
                delta = source[sourceIndex];
            }
            while (true) {
                // Each further byte is the previous output minus the next source byte minus 8. For
                // example, previous 97 and source byte 2 give 87. Values wrap to a byte when
                // stored.
                current = current + -delta - 8;
                sourceIndex++;
                int currentIndex = writeIndex;
                decoded[currentIndex] = (byte) current;
                writeIndex = currentIndex + 1;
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

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
