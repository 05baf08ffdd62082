// Stand-in for the SDK's after-call card page (the host screen is not rebuilt): the fields the
// card listeners read, and the calls they make on it, kept so they can be seen.
package app.cards;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Address;
import com.calldorado.search.data_models.Item;
import com.calldorado.ui.aftercall.card_list.CardItem;

import java.util.ArrayList;
import java.util.List;

public class CardsViewPage {
    public Context context;
    public Item callItem;
    public List<CardItem> cards = new ArrayList<>();
    public Search search;
    public CalldoradoApplication application;
    public String cardsTitle;
    public final CallData callData = new CallData();
    public final List<String> calls = new ArrayList<>();

    public CardsViewPage(Context context) {
        this.context = context;
        this.application = CalldoradoApplication.getInstance(context);
    }

    public CallData getCallData(Context context) {
        return callData;
    }

    /** The first address of the caller, or "" when there is none. */
    public String formatAddress() {
        if (callItem == null || callItem.getAddresses().isEmpty()) {
            return "";
        }
        Address address = callItem.getAddresses().get(0);
        return address.getStreet() + " " + address.getStreetNumber() + ", " + address.getZip() + " " + address.getCity();
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void handleCardAction(String action, String actionValue) {
        calls.add("action " + action + " " + actionValue);
    }

    public void sendReviewEvent(int rating, String feedback) {
        calls.add("review " + rating + " " + feedback);
    }

    public void sendContactUpdate(String text) {
        calls.add("contact " + text);
    }

    /** What the page knows of the call. */
    public static class CallData {
        public boolean manualSearch;
        public String countryZipCode = "";
        public String phone;

        public boolean isManualSearch() {
            return manualSearch;
        }

        public String getCountryZipCode() {
            return countryZipCode;
        }

        public String getPhone() {
            return phone;
        }
    }
}
