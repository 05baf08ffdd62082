/*
 * Drives broadcast actions through the chain receiver under Robolectric and checks the side effect
 * each handler leaves behind: package timestamps, ad targeting, queued server requests, processed
 * searches, host-app counts and upgrade runs. Most tests go through send, which delivers the
 * broadcast and drains the main looper so the handler has finished before the assertions run. Two
 * tests call onReceive directly to see whether it returns quietly or throws. setUp empties the
 * request queue and the upgrade-run log, so the size and last-entry checks see only what the
 * current test sent.
 */
package com.calldorado.receivers.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.cards.AppPackage;
import app.cards.ConfigBroadcaster;
import app.cards.HostAppList;
import app.cards.PackageInfoList;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.ClientManager;
import com.calldorado.configs.Configs;
import com.calldorado.search.Search;
import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.services.GoogleSyncService;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.util.UpgradeUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChainReceiverTest {

    private Application app;
    private Configs configs;
    /**
     * Held from getRequests and cleared in setUp; lastRequest and the size checks all read through
     * this reference.
     */
    private List<Intent> requests;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        configs = CalldoradoApplication.getInstance(app).getConfigs();
        requests = CalldoradoCommunicationService.getRequests();
        requests.clear();
        UpgradeUtil.getRuns().clear();
    }

    /**
     * Limiting the intent to this app's package keeps the broadcast to the app's own receivers,
     * and idling the main looper delivers it before send returns, so callers can assert straight
     * afterwards.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prefixes the action with the shared intent namespace, so sdk("HEARTBEAT") yields
     * com.calldorado.android.intent.HEARTBEAT.
     */
    private static Intent sdk(String action) {
        return new Intent("com.calldorado.android.intent." + action);
    }

    /**
     * Takes the newest queued request and first checks that its from extra names the expected
     * handler; with an empty queue the get throws, which also fails the test.
     */
    private Bundle lastRequest(String from) {
        Intent request = requests.get(requests.size() - 1);
        assertEquals(from, request.getStringExtra("from"));
        return request.getExtras();
    }

    @Test
    public void heartbeatUpdatesTheSendersTimestamp() {
        // Seeds one package with clid 4711 and timestamp 5; the heartbeat carries the same clid,
        // so a stored timestamp above 5 shows the handler found the entry by clid.
        PackageInfoList packages = new PackageInfoList();
        packages.add(new AppPackage("com.other.app", "4711", 5L));
        configs.getPackageConfig().setPackageInfoList(packages);
        send(sdk("HEARTBEAT").putExtra("clid", "4711"));
        assertTrue(configs.getPackageConfig().getPackageInfoList().findByClid("4711").getTimestamp() > 5L);
    }

    @Test
    public void targetingReachesTheAdTargeting() {
        // Type 0 carries a JSON profile and type 1 a JSON array of numbers; both are sent before
        // either check, so the second message must not wipe the gender the first one set.
        send(sdk("TARGETING").putExtra("targeting_type", 0).putExtra("targeting_info", "{\"age\":\"30\",\"gender\":\"f\"}"));
        send(sdk("TARGETING").putExtra("targeting_type", 1).putExtra("targeting_phone_numbers", "[\"+4512345678\"]"));
        assertEquals("f", CalldoradoApplication.getInstance(app).getTargeting().getTargetingInfo().getGender());
        assertEquals("[\"+4512345678\"]", CalldoradoApplication.getInstance(app).getTargeting().getTargetingPhoneNumbers());
    }

    @Test
    public void requestsAreQueuedForTheServerWithTheClidTheSdkWasStartedWith() {
        // The SDK is started first so that queued requests can carry the clid recorded at start;
        // PREMIUMUPDATE starts the sync service instead of queuing a request.
        Calldorado.start(Robolectric.buildActivity(Activity.class).setup().get());
        send(sdk("PREMIUMUPDATE"));
        assertEquals(GoogleSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Screen type 3 is stored as a MISSED event, and the report is queued as a spam-add
        // request from SpamReceiver.
        send(sdk("SPAM_REQUEST").putExtra("screen_type", 3).putExtra("spam-number", "+4511").putExtra("spam-status", "spam"));
        List<EventModel> events = EventDao.getInstance(app).getEvents();
        assertEquals(EventModel.ScreenType.MISSED, events.get(events.size() - 1).getScreenType());
        assertEquals("spam-add", lastRequest("SpamReceiver").getString("type"));

        // Without the contact-manual-data extra nothing is queued, so the spam request is still
        // the only entry; with the extra, the data arrives nested in the request's bundle extra.
        send(sdk("CONTACT_MANUAL"));
        assertTrue(requests.size() == 1);
        send(sdk("CONTACT_MANUAL").putExtra("contact-manual-data", "{\"name\":\"Bo\"}"));
        assertEquals("{\"name\":\"Bo\"}", lastRequest("ContactManualReceiver").getBundle("bundle").getString("contact-manual-data"));

        send(sdk("SEND_RATING_REQ"));
        assertEquals("review", lastRequest("SendRatingReqReceiver").getString("type"));
        // The rating request must carry the clid held in the general config.
        assertEquals(configs.getGeneralConfig().getClid(), lastRequest("SendRatingReqReceiver").getString("clid"));

        // The caller's from extra is copied onto the request, so lastRequest expects "test" rather
        // than a receiver name.
        send(sdk("TRIGGER_SEND").putExtra("from", "test"));
        assertEquals("trigger-send", lastRequest("test").getString("type"));
        // Has no assertion; the position update only has to run without throwing.
        send(sdk("WIC_POSITION").putExtra("wicPosition", 3));
    }

    @Test
    public void scrapingCommEndIsTakenOnlyFromTheInitClid() {
        // Only a reply whose senderClidInit equals the client's init clid is processed: the
        // foreign clid leaves the count unchanged, and the matching one adds exactly one search.
        List<Search> processed = ClientManager.getInstance().getSearchManager().getProcessed();
        int before = processed.size();
        send(sdk("SCRAPPING_COMM_END").putExtra("senderClidInit", "other").putExtra("search", new Search()));
        assertEquals(before, processed.size());
        send(sdk("SCRAPPING_COMM_END").putExtra("senderClidInit", ClientManager.getInstance().getClientConfig().getInitClid())
                .putExtra("search", new Search()));
        assertEquals(before + 1, processed.size());
    }

    @Test
    public void dataClearedForAnotherAppIsCountedAndTheConfigBroadcast() {
        // Clearing data for another package records that package once in the host-app list and
        // then broadcasts the config-changed action, which is checked as the newest broadcast.
        send(sdk("DATA_CLEARED").putExtra("packageName", "com.other.app"));
        HostAppList hostApps = configs.getHostAppConfig().getHostAppList();
        assertEquals(1, hostApps.getCount());
        assertEquals("com.other.app", hostApps.getAppNames().get(0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ConfigBroadcaster.ACTION_CONFIG_CHANGED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void packageReplacedRunsTheUpgradeWhenTheConfigSaysSo() {
        // With the default upgrade config a package replacement logs two runs, one of them tagged
        // with the handler's log tag; once setShouldUpgrade(false) is set, only the Oreo
        // receiver's run remains.
        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(2, UpgradeUtil.getRuns().size());
        assertTrue(UpgradeUtil.getRuns().contains(PackageReplacedHandler.logTag));

        UpgradeUtil.getRuns().clear();
        configs.getUpgradeConfig().setShouldUpgrade(false);
        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(List.of(OreoReplacedReceiver.TAG), UpgradeUtil.getRuns());
    }

    @Test
    public void anActionNoHandlerTakesPassesThrough() {
        // Runs without the looper: an action no handler takes must neither throw nor queue a
        // request.
        new ChainReceiver().onReceive(app, new Intent("com.calldorado.android.intent.UNKNOWN"));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void handlersWithHiddenTablesStopThere() {
        // Each of these actions must throw from onReceive, either as a runtime exception or as an
        // initializer error; fail names any action that gets through.
        for (Intent intent : new Intent[]{sdk("BANNERSTATE"), sdk("PACEMAKER").putExtra("CALLDORADO_PACKAGES_EXTRA", new byte[16]),
                sdk("SEARCH").putExtra("phone", "AAAA").putExtra("iv", new byte[16])}) {
            try {
                new ChainReceiver().onReceive(app, intent);
                fail(intent.getAction() + " went through");
            } catch (RuntimeException | ExceptionInInitializerError expected) {
                // the hidden key or table is empty
            }
        }
    }
}
