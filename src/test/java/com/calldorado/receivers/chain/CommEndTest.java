/*
 * Tests the handler for COMM_END replies. The first test goes through a real broadcast to check
 * the sender-clid filter. The others parse JSON with JsonUtil.parseJsonReply and pass the result
 * straight to processReply, so configs and searches can be written as readable text. Results are
 * read from the events-manager singleton, the app's configs and the latest toast.
 */
package com.calldorado.receivers.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.cards.moD;

import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.configs.Configs;
import com.calldorado.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommEndTest {

    private Application app;
    private Configs configs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        configs = CalldoradoApplication.getInstance(app).getConfigs();
    }

    private static Intent commEnd(String senderClid) {
        return new Intent("com.calldorado.android.intent.COMM_END").putExtra("senderClidInit", senderClid).putExtra("replyList", "AAAA");
    }

    /**
     * Turns JSON text into the list of reply objects that processReply consumes.
     */
    private List<Object> reply(String json) throws Exception {
        return JsonUtil.parseJsonReply(app, new JSONObject(json), "");
    }

    @Test
    public void aReplyForAnotherClidIsIgnoredAndOneForThisAppEndsOnTheErrorPath() {
        // Both values are recorded before any broadcast: a foreign clid must leave the loading
        // error unchanged, while the init clid takes the error path, which sets it to the text
        // "null" and adds nothing to moD's handled list.
        int handled = moD.getHandled().size();
        String error = CalldoradoEventsManager.getInstance().getLoadingError();
        app.sendBroadcast(commEnd("another").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, CalldoradoEventsManager.getInstance().getLoadingError());

        app.sendBroadcast(commEnd(configs.getClientConfig().getInitClid()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null", CalldoradoEventsManager.getInstance().getLoadingError());
        assertEquals(handled, moD.getHandled().size());
    }

    @Test
    public void aServerConfigIsAppliedAndAnErrorCodeShown() throws Exception {
        CommEndReceiver handler = new CommEndReceiver(app);
        // A config whose RU0 is 0 marks loading finished and stores 4, which is read back through
        // configs.ORK().JY().
        handler.processReply(null, reply("{\"config\":{\"RU0\":0,\"ZD0\":false,\"qlo\":\"update\",\"eTk\":0,\"cMn\":2,\"k88\":4,\"JY\":\"client-x\"}}"), commEnd("1"));
        assertTrue(CalldoradoEventsManager.getInstance().isLoadingFinished());
        assertEquals(4, configs.ORK().JY());

        // A non-zero RU0 is reported by toast: 14 gives the fixed invalid-account message, and 99
        // shows the reply's own ORK text behind the same prefix.
        handler.processReply(null, reply("{\"config\":{\"RU0\":14}}"), commEnd("1"));
        assertEquals("Calldorado - Invalid account id", ShadowToast.getTextOfLatestToast());
        handler.processReply(null, reply("{\"config\":{\"RU0\":99,\"ORK\":\"Update the app\"}}"), commEnd("1"));
        assertEquals("Calldorado - Update the app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchReplyIsStoredAndOutlastsLaterConfigsWhichRunTheFirstHandshakeOnce() throws Exception {
        // The search reply becomes the call config's search. The same config is then applied
        // twice: the first application finishes loading, and after the flag is reset the second
        // leaves it unfinished, so that step runs only once. The stored search remains the
        // identical object throughout.
        List<Object> replies = reply("{\"search\":{\"ret\":0,\"items\":[\"Pizza place\"]}}");
        CommEndReceiver handler = new CommEndReceiver(app);
        handler.processReply(null, replies, commEnd("1"));
        assertEquals("Pizza place", configs.getCallConfig().getSearch().getItems().get(0).getName());

        handler.processReply(null, reply("{\"config\":{\"RU0\":0,\"ZD0\":false,\"cMn\":1,\"eTk\":0}}"), commEnd("1"));
        assertTrue(CalldoradoEventsManager.getInstance().isLoadingFinished());
        // The flag is reset by reflection so the effect of the second config on it can be
        // observed.
        ReflectionHelpers.setField(CalldoradoEventsManager.getInstance(), "loadingFinished", false);
        handler.processReply(null, reply("{\"config\":{\"RU0\":0,\"ZD0\":false,\"cMn\":1,\"eTk\":0}}"), commEnd("1"));
        assertFalse(CalldoradoEventsManager.getInstance().isLoadingFinished());
        assertSame(replies.get(0), configs.getCallConfig().getSearch());
    }

    @Test
    public void theDemoReplyWithoutAnIntentIsStoredAsTheCallsSearch() throws Exception {
        List<Object> replies = reply("{\"search\":{\"ret\":0,\"items\":[\"Demo Pizza\"]}}");
        // processReply2 with a null intent still stores the parsed search object itself as the
        // call's search.
        new CommEndReceiver(app).processReply2(null, replies, null);
        assertSame(replies.get(0), configs.getCallConfig().getSearch());
    }
}
