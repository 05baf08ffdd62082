/*
 * Robolectric tests for the aftercall cards: what each card click does, how long cards count as
 * seen, the repeating timer, the network log adapter, the location lookup and the pacemaker
 * broadcast. setUp builds a settings activity as host, with a CardsViewPage and a
 * CardClickListener bound to it. The tests read effects back from the page's fields and recorded
 * calls, from started intents and dialogs held by Robolectric's shadows, and from the
 * CardViewStats singleton.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.aftercall.card_list.AwarenessApi;
import com.calldorado.ui.aftercall.card_list.CardItem;
import com.calldorado.ui.aftercall.card_list.CardListAdapter;
import com.calldorado.ui.debug_dialog_items.model.NetworkModelList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private Activity activity;
    private CardsViewPage page;
    private CardClickListener listener;

    @Before
    public void setUp() {
        // setTheme runs after setup, so it only affects views and dialogs built later from this
        // activity, such as those the cards open.
        activity = Robolectric.buildActivity(com.calldorado.ui.settings.SettingsActivity.class).setup().get();
        activity.setTheme(com.elvelor.R.style.AppTheme);
        page = new CardsViewPage(activity);
        listener = new CardClickListener(page);
    }

    private static CardItem card(int type) {
        CardItem card = new CardItem();
        card.setType(type);
        return card;
    }

    private static AlertDialog dialog() {
        // Idling the main looper first lets a dialog posted there be shown before the latest one
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cardClicksDoTheirJobs() {
        page.callData.phone = "+4511223344";
        listener.onCardClick(card(370));
        // The started intent wraps the share intent in EXTRA_INTENT, and the share text must carry
        // the phone number.
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("+4511223344"));
        // The call item's only phone is made with the no-argument constructor, and the shared text
        // still carries the number from callData.
        page.callItem = new com.calldorado.search.data_models.Item();
        page.callItem.getPhones().add(new com.calldorado.search.data_models.Phone());
        listener.onCardClick(card(370));
        share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("+4511223344"));

        listener.onCardClick(card(450));
        ((RatingBar) shadowOf(dialog()).getView()).setRating(4.5f);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.calls.contains("review 4 "));

        listener.onCardClick(card(390));
        AlertDialog helpUs = dialog();
        helpUs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK with the text field still empty keeps the dialog open. Only after text is
        // entered does OK close it and record the text.
        assertTrue(helpUs.isShowing());
        ((EditText) shadowOf(helpUs).getView()).setText("The name is wrong");
        helpUs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(helpUs.isShowing());
        assertTrue(page.calls.contains("contact The name is wrong"));

        // Clicking card 740 accepts the privacy policy, stores the EULA flag in "optin_prefs" and
        // sets the EULA card state to 0.
        listener.onCardClick(card(740));
        assertTrue(Calldorado.getAcceptedConditions(activity).get(Calldorado.Condition.PRIVACY_POLICY));
        assertTrue(activity.getSharedPreferences("optin_prefs", 0).getBoolean("optin_eula_accepted", false));
        assertEquals(0, page.application.getConfigs().getAftercallConfig().getEulaCardState());

        CardItem callAb = card(350);
        callAb.setData("ab data");
        page.cards.add(card(300));
        page.cards.add(callAb);
        // Card 350 at index 1 is replaced in place by type 351 with the same data, and card 300
        // stays at index 0.
        listener.onCardClick(callAb);
        assertEquals(351, page.cards.get(1).getType());
        assertEquals("ab data", page.cards.get(1).getData());
        // Clicks are counted per card type, and 740 was clicked once above.
        assertEquals(Integer.valueOf(1), CardViewStats.getInstance(activity).getClicks().get(740));
    }

    @Test
    public void aCardMostlyInViewIsCountedWhenTheSessionEnds() throws Exception {
        List<CardItem> cards = new ArrayList<>();
        for (int type : new int[]{300, 320, 380}) {
            cards.add(card(type));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CardListAdapter adapter = new CardListAdapter(cards);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // top[1] is the list's top edge on screen, so the visible rect set below starts at the
        // list.
        int[] top = new int[2];
        list.getLocationOnScreen(top);

        // An anonymous class with no methods compiles only because the interface leaves none
        // abstract.
        CardsVisibilityTracker visibility = new CardsVisibilityTracker(activity, list, new CardsVisibilityTracker.VisibilityListener() {
        });
        // A 480 × 250 px window from the list's top. The asserts expect cards 0 and 1 to count as
        // viewed and card 380 to get nothing.
        visibility.setVisibleRect(new Rect(0, top[1], 480, top[1] + 250));
        // CardViewStats is a singleton that may already hold time for 320, so the gain is measured
        // from this baseline.
        long before = CardViewStats.getInstance(activity).getViewDurations().getOrDefault(320, 0L);
        visibility.resume();
        visibility.onScrolled();
        // About 300 ms count while resumed, and the 600 ms after pause must not count. The assert
        // therefore allows 300 up to under 900 ms, while counting through the pause would reach
        // about 900.
        Thread.sleep(300);
        visibility.pause();
        Thread.sleep(600);
        // Durations reach CardViewStats when the session finishes. Card 380, never in the counted
        // set, gets no entry.
        visibility.finishSession();
        assertEquals(List.of(0, 1), adapter.getViewed());
        long shown = CardViewStats.getInstance(activity).getViewDurations().get(320) - before;
        assertTrue(shown + " ms", shown >= 300 && shown < 900);
        assertFalse(CardViewStats.getInstance(activity).getViewDurations().containsKey(380));
    }

    @Test
    public void theTimerCallsItsListenerEveryPeriodUntilStopped() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        TimerHandler timer = TimerHandler.getInstance();
        timer.setListener(result -> ticks.incrementAndGet());
        timer.startTimer(20);
        // Waits up to 500 × 10 ms = 5 s for three ticks of the 20 ms timer, so a slow run does not
        // fail.
        for (int i = 0; i < 500 && ticks.get() < 3; i++) {
            Thread.sleep(10);
        }
        timer.cancelTimer();
        int stopped = ticks.get();
        assertTrue(stopped >= 3);
        // 60 ms is three periods, so an unchanged count shows cancelTimer stopped the ticks.
        Thread.sleep(60);
        assertEquals(stopped, ticks.get());
    }

    @Test
    public void theNetworkLogShowsEachEntrysTexts() {
        NetworkModelList entries = new NetworkModelList();
        entries.add(new NetworkModelList.NetworkModel("onLoaded", "wifi", "200 ms", "12:00"));
        NetworkLogAdapter adapter = new NetworkLogAdapter(activity, entries);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        String shown = "";
        // The four texts are joined with "|" and each field only has to appear somewhere, so the
        // test does not fix which view shows which field.
        for (int id : new int[]{R.id.item_debug_network_callback_tv, R.id.item_debug_network_info_tv,
                R.id.item_debug_network_additional_tv, R.id.item_debug_network_timestamp_tv}) {
            shown += ((TextView) holder.itemView.findViewById(id)).getText() + "|";
        }
        assertTrue(shown, shown.contains("onLoaded") && shown.contains("wifi") && shown.contains("200 ms") && shown.contains("12:00"));
    }

    /** The geocoder knows one place. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAPlace {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Copenhagen");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = GeocoderWithAPlace.class)
    public void awarenessHandsBackAndStoresTheLocality() throws Exception {
        // Coarse location is granted and the network provider is enabled with a last known
        // location, giving fetchLocation a position to geocode.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(55.68);
        location.setLongitude(12.57);
        LocationManager locations = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        List<String> fetched = new ArrayList<>();
        new AwarenessApi().fetchLocation(activity, (found, at) -> fetched.add(found.getLocality()));
        // Polls up to 200 × 10 ms, idling the main looper each time so a callback posted to it can
        // run.
        for (int i = 0; i < 200 && fetched.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("Copenhagen"), fetched);
        assertEquals("Copenhagen", CalldoradoApplication.getInstance(activity).getConfigs().getLocationConfig().getLocality());
    }

    @Test
    public void thePacemakerBroadcastCarriesTheEncryptedPayloadAndTheClidTheSdkWasStartedWith() {
        // Starting the SDK first gives the general config the clid that the broadcast must carry.
        Calldorado.start(activity);
        new PacemakerBroadcaster(activity, "test");
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent pacemaker = null;
        for (Intent intent : sent) {
            // If several pacemaker broadcasts were sent, the last one is checked.
            if ("com.calldorado.android.intent.PACEMAKER".equals(intent.getAction())) {
                pacemaker = intent;
            }
        }
        assertTrue(pacemaker.getByteArrayExtra("CALLDORADO_PACKAGES_EXTRA").length > 0);
        // The second extra must be exactly 16 bytes long, and the third must equal the clid as
        // text.
        assertEquals(16, pacemaker.getByteArrayExtra("CALLDORADO_PACKAGES_EXTRA_2").length);
        assertEquals(CalldoradoApplication.getInstance(activity).getConfigs().getGeneralConfig().getClid(),
                pacemaker.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3"));
    }
}
