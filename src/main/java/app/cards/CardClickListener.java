/*
 * Handles taps on aftercall cards shown by a CardsViewPage by switching on each card's numeric
 * type code: it opens maps, sends a broadcast, shows dialogs, shares text, swaps cards in the
 * page's list or records EULA acceptance. Most branches first send a click statistic unless the
 * page's call data marks a manual search. The reminder, help-us and rate branches hand
 * DialogHandler a callback that holds this listener, and those callbacks reach the page through
 * its cardsViewPage field. After the switch, every tap is counted in CardViewStats, including taps
 * on types with no case. A reflective helper supplies the string used as the broadcast's target
 * package and passed to IntentUtil.getGooglePlayUrl.
 */
package app.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.badge.BadgeHandler;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.card_list.CardItem;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.ui.views.RatingInfo;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.TelephonyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Map;

final class CardClickListener implements CardItem.OnCardClickListener {

    /**
     * Byte table read by decode: each entry after a start position is a delta that, minus 8, is
     * added to a running byte value; invokeEncodedGetter reads the last entry directly as a
     * selector.
     */
    public static final byte[] ENCODED_DATA = {20, -44, 120, 5, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
            7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    /**
     * Only its low two bits are used, as the length selector for the class name.
     */
    public static final int DECODE_SEED = 21;

    /**
     * Owning page; every branch reads its context or call data, and the 350 branch rewrites its
     * cards list.
     */
    final CardsViewPage cardsViewPage;

    CardClickListener(CardsViewPage cardsViewPage) {
        this.cardsViewPage = cardsViewPage;
    }

    /**
     * Cases such as 300, 400, 430 and 520 only log and count, and types without a case skip
     * straight to click tracking.
     */
    @Override
    public final void onCardClick(CardItem cardInfo) {
        Intent intent;
        switch (cardInfo.getType()) {
            case 300:
                Logger.log("CardsViewPage", "CALLINFO");
                // Statistics are sent only when the page's call data does not mark a manual
                // search; the same check guards most cases below.
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_call_counter");
                }
                break;
            case 320: {
                Logger.log("CardsViewPage", "ADDRESS");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_maps");
                }

                // Starts empty so that a null item or an empty address list falls through to the
                // country lookup below.
                String formattedAddress = "";
                if (cardsViewPage.callItem != null) {
                    Logger.log("CardsViewPage", "item not null");
                    AbstractCollection<?> addressList = cardsViewPage.callItem.getAddresses();
                    if (addressList != null && !addressList.isEmpty()) {
                        formattedAddress = cardsViewPage.formatAddress();
                    }

                    // Once address text exists this branch breaks whether or not a maps app
                    // resolves, so the country fallback runs only when no address text was built.
                    if (!(formattedAddress.isEmpty())) {
                        Logger.log("CardsViewPage", "address is not empty");
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + formattedAddress));
                        // Pinning the package makes resolveActivity return null when that maps app
                        // is absent, and the tap then does nothing.
                        intent.setPackage("com.google.android.apps.maps");

                        if (intent.resolveActivity(cardsViewPage.context.getPackageManager()) != null) {
                            cardsViewPage.startActivity(intent);
                            // BadgeHandler takes an Activity, so it is told about the launch only
                            // when the page's context is one.
                            if (cardsViewPage.context instanceof Activity) {
                                BadgeHandler.onActivityLaunched((Activity) cardsViewPage.context);
                            }
                        }
                        break;
                    }
                }
                // Reached when the item is null or gave no address text; the country for the call
                // data's country zip code becomes the map query instead.
                Logger.log("CardsViewPage", "Item is null -Using country from prefix for MAP card");
                if (!TextUtils.isEmpty(cardsViewPage.getCallData(cardsViewPage.context).getCountryZipCode())) {
                    String countryString = TelephonyUtil.getCountryLocaleTranslated(cardsViewPage.context, cardsViewPage.getCallData(cardsViewPage.context).getCountryZipCode(), true);

                    // A null or empty translated country leaves the tap without an action.
                    if (!(countryString == null || countryString.isEmpty())) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + countryString));
                        intent.setPackage("com.google.android.apps.maps");

                        if (intent.resolveActivity(cardsViewPage.context.getPackageManager()) != null) {
                            cardsViewPage.startActivity(intent);

                            if (cardsViewPage.context instanceof Activity) {
                                BadgeHandler.onActivityLaunched((Activity) cardsViewPage.context);
                            }
                        }
                    }

                }
                break;
            }
            case 380:
                Logger.log("CardsViewPage", "BANNERFREE");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_gopremium");
                }
                // Action aimed at the single package returned by invokeEncodedGetter, with a
                // fromCalldorado extra set to true.
                intent = new Intent("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO");
                intent.setPackage(invokeEncodedGetter(cardsViewPage.context));
                intent.putExtra("fromCalldorado", true);

                // From API 26 the intent goes through PacemakerBroadcaster; earlier versions use a
                // plain sendBroadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PacemakerBroadcaster.sendToReceivers(cardsViewPage.context, intent);
                } else {
                    cardsViewPage.context.sendBroadcast(intent);
                }
                break;
            case 440:
                Logger.log("CardsViewPage", "REMINDER");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_reminder");
                }
                // ReminderListener receives this listener so it can reach the page; the time it
                // gets is only logged.
                DialogHandler.showReminderDialog(cardsViewPage.context, new ReminderListener(this));
                break;
            case 430:
                Logger.log("CardsViewPage", "GREETINGS");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_greetings");
                }
                break;
            case 390:
                Logger.log("CardsViewPage", "HELPUS");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_helpusimprove");
                }
                // The manual search flag is also passed to the dialog; non-empty text goes to
                // HelpUsDialogListener, which sends it as a contact update.
                DialogHandler.showHelpUsDialog(cardsViewPage.context, cardsViewPage.getCallData(cardsViewPage.context).isManualSearch(), new HelpUsDialogListener(this));
                break;
            case 350:
                Logger.log("CardsViewPage", "ALTERNATIVEBUSINESS");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_call_ab");
                }

                // Replace the first alternative business card with a follow-up card of type 351
                for (int i = 0; i < cardsViewPage.cards.size(); i++) {
                    // Only the first card of type 350 in the list is swapped, and it may not be
                    // the tapped one; with cards [300, 350, 350], index 1 becomes a 351 card
                    // carrying the tapped card's data. With no 350 card the list is unchanged.
                    if (cardsViewPage.cards.get(i).getType() == 350) {
                        CardItem followUpCard = new CardItem();
                        followUpCard.setType(351);
                        followUpCard.setData(cardInfo.getData());
                        cardsViewPage.cards.set(i, followUpCard);
                        break;
                    }
                }
                break;
            case 370:
                Logger.log("CardsViewPage", "WARN");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_warnyourfriends");
                }
                String number;
                // The first phone of the looked-up item is preferred. Each check guards against a
                // null item, a null or empty list, or a null first entry or number.
                if (cardsViewPage.callItem != null && cardsViewPage.callItem.getPhones() != null && !cardsViewPage.callItem.getPhones().isEmpty() && cardsViewPage.callItem.getPhones().get(0) != null && cardsViewPage.callItem.getPhones().get(0).getNumber() != null) {
                    number = cardsViewPage.callItem.getPhones().get(0).getNumber();
                } else {
                    // Used when the item has no usable first phone number.
                    number = cardsViewPage.getCallData(cardsViewPage.context).getPhone();
                }

                // Each ### in the share text is replaced by the number, then a space and the link
                // are appended, so "Number ### called" with 12345 becomes "Number 12345 called "
                // followed by the link.
                IntentUtil.shareIntent(cardsViewPage.context, StringResources.get(cardsViewPage.context).shareTitle,
                        StringResources.get(cardsViewPage.context).shareText.replace("###", number) + " "
                                + IntentUtil.getGooglePlayUrl(invokeEncodedGetter(cardsViewPage.context)));
                break;
            case 400:
                Logger.log("CardsViewPage", "NATIVE_ACTION");
                break;
            case 450:
                Logger.log("CardsViewPage", "RATE");
                // A fresh RatingInfo per tap is shared by RateDialogListener and, through it,
                // RateFeedbackListener, so the rating and any later feedback end up in one object;
                // this case sends no click statistic.
                RatingInfo ratingInfo = new RatingInfo();
                DialogHandler.showRatingDialog(cardsViewPage.context, new RateDialogListener(this, ratingInfo));
                break;
            case 460:
                Logger.log("CardsViewPage", "SEARCHONGOOGLE");
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_searchongoogle");
                }
                // Nothing happens unless a looked-up item exists.
                if (cardsViewPage.callItem != null) {
                    String googleLink;

                    // With no search object the number comes from the application's call info;
                    // otherwise the item's first phone is used.
                    if (cardsViewPage.search == null) {
                        String rawPhone = cardsViewPage.application.getCallInfo().getPhoneNumber();

                        String urlEncodedPhone = null;
                        try {
                            // URL-encoding makes + and spaces safe in the query, so "+1 555"
                            // becomes "%2B1+555"; Java always supports UTF-8, so the catch is not
                            // expected to run.
                            urlEncodedPhone = URLEncoder.encode(rawPhone, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        googleLink = "https://www.google.com/search?q=" + String.valueOf(urlEncodedPhone);
                        DialogHandler.showWebDialog(cardsViewPage.context, googleLink);
                    } else {

                        // Unlike the branch above, an item without a non-empty first number shows
                        // no dialog.
                        if (cardsViewPage.callItem != null && cardsViewPage.callItem.getPhones() != null && !cardsViewPage.callItem.getPhones().isEmpty() && cardsViewPage.callItem.getPhones().get(0).getNumber() != null && !TextUtils.isEmpty(cardsViewPage.callItem.getPhones().get(0).getNumber())) {
                            String urlEncodedPhone = null;
                            try {
                                urlEncodedPhone = URLEncoder.encode((cardsViewPage.callItem.getPhones().get(0).getNumber()), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            googleLink = "https://www.google.com/search?q=" + String.valueOf(urlEncodedPhone);
                            DialogHandler.showWebDialog(cardsViewPage.context, googleLink);
                        }

                        break;
                    }
                }
                break;
            case 740:

                // Acceptance runs only while the aftercall EULA card state is 1: the state is
                // cleared, then the client config, the accepted conditions and a local preference
                // are updated in turn.
                if (cardsViewPage.application.getConfigs().getAftercallConfig().getEulaCardState() == 1) {
                    cardsViewPage.application.getConfigs().getAftercallConfig().clearEulaCardState();
                    cardsViewPage.application.getConfigs().getClientConfig().onEulaAccepted();
                    Map<Calldorado.Condition, Boolean> conditions = new HashMap<Calldorado.Condition, Boolean>();
                    conditions.put(Calldorado.Condition.EULA, true);
                    conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
                    // One tap accepts both the EULA and the privacy policy.
                    Calldorado.acceptConditions(cardsViewPage.context, conditions);

                    // commit writes synchronously, so the flag is stored before the event below is
                    // sent.
                    cardsViewPage.context.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).edit().putBoolean("optin_eula_accepted", true).commit();
                    IntentUtil.sendFirebaseEventIfPossible(cardsViewPage.context, "WB_User_EULA_Accepted", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
                }
                break;
            case 670:
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_favourite");
                }

                if (cardsViewPage.context instanceof Activity) {
                    // handleCallClick needs an Activity and is given the page's cardsTitle; other
                    // contexts skip it, though the statistic above was already sent.
                    TelephonyUtil.handleCallClick((Activity) cardsViewPage.context, cardsViewPage.cardsTitle);
                }
                break;
            case 520:
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_quotes");
                }
                break;
            case 480:
                if (cardsViewPage.context instanceof Activity) {
                    TelephonyUtil.handleCallClick((Activity) cardsViewPage.context, cardsViewPage.getCallData(cardsViewPage.context).getPhone());
                }
                if (!cardsViewPage.getCallData(cardsViewPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_calllog");
                }
                break;
            case 720:
                // The only statistic in this switch that is sent even for manual searches.
                StatsReceiver.broadCastAfterCallClickEvent(cardsViewPage.context, "aftercall_click_feature");
                intent = new Intent(cardsViewPage.context, SettingsActivity.class);
                intent.putExtra("FromFeature", "FromFeature");
                // CLEAR_TOP removes activities above an existing SettingsActivity in its task, and
                // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cardsViewPage.startActivity(intent);

                // Sets the feature card time to -1 once the card has been opened.
                CalldoradoApplication.getInstance(cardsViewPage.context).getConfigs().getAftercallConfig().setFeatureCardTime(-1L);
                break;
        }


        CardViewStats.getInstance(cardsViewPage.context).trackClick(cardInfo.getType());
    }

    /**
     * Action cards skip the type switch: the action and its value go straight to the page, and the
     * click is then tracked like any other.
     */
    @Override
    public final void onCardActionClick(CardItem cardInfo) {
        String action = cardInfo.getAction();
        String actionValue = cardInfo.getActionValue();
        cardsViewPage.handleCardAction(action, actionValue);
        CardViewStats.getInstance(cardsViewPage.context).trackClick(cardInfo.getType());
    }

    // Looks up a class and a no-argument method by encoded names and calls it on the context
    private static String invokeEncodedGetter(Context context) {
        try {
            // 21 & 3 keeps the low two bits and gives 1, the class name's length selector.
            byte classIndex = (byte) (DECODE_SEED & 3);
            // The table's last entry serves as both the offset and the start selector for the
            // class name.
            byte classOffset = ENCODED_DATA[38];
            Class<?> type = Class.forName(decode(classIndex, classOffset, classOffset));
            byte methodIndex = ENCODED_DATA[38];
            // Raising offset and start by one moves the read position 22 entries on and the first
            // byte 6 higher, so the method name is read from another part of the table.
            byte methodOffset = (byte) (methodIndex + 1);
            // Null parameter types select a method that takes no arguments, and null arguments
            // call it with none, on the context as receiver.
            return (String) type.getMethod(decode(methodIndex, methodOffset, methodOffset), (Class<?>[]) null)
                    .invoke(context, (Object[]) null);
        } catch (Throwable e) {
            // Method.invoke wraps whatever the method throws in InvocationTargetException, so the
            // cause is rethrown; failures without a cause, such as a class that cannot be found,
            // are rethrown as they are.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
    }

    /**
     * Produces index * 9 + 14 bytes: the first is offset * 6 + 97, and each later byte adds
     * table[position] - 8 to the previous one, where position starts at start * 22 + 4 and moves
     * one entry per byte. For example, index 2 gives 32 bytes and start 1 begins reading at entry
     * 26; the table must hold length - 1 entries from that point or indexing fails.
     */
    private static String decode(byte index, short offset, short start) {
        int position = start * 22 + 4;
        int length = index * 9 + 14;
        int value = offset * 6 + 97;
        byte[] table = ENCODED_DATA;
        byte[] out = new byte[length];
        int outIndex = -1;
        int last = length - 1;
        if (table == null) {
            value = value + position - 8;
            position++;
        }
        while (true) {
            outIndex++;
            // The cast keeps only the low eight bits, so the running int may leave a byte's range
            // between steps.
            out[outIndex] = (byte) value;
            if (outIndex == last) {
                // With a high byte of 0 this String constructor maps each byte straight to the
                // character of the same unsigned value, 0 to 255, without charset decoding.
                return new String(out, 0);
            }
            value = value + table[position] - 8;
            position++;
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown without being declared;
     * the RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
     * sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
