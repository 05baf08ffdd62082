/*
 * Receives the time chosen in the reminder dialog and only logs it in milliseconds; nothing is
 * scheduled here.
 */
package app.cards;

import com.calldorado.ui.dialogs.DialogHandler;

final class ReminderListener implements DialogHandler.ReminderCallback {

    final CardClickListener cardClickListener;

    ReminderListener(CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    @Override
    public final void onReminderSet(long millis) {
        Logger.log("CardsViewPage", "millis " + millis);
    }
}
