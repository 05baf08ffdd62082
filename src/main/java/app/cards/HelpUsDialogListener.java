/*
 * Takes the help-us dialog's text and, when it is non-empty, dismisses the dialog, sends the text
 * as a contact update through the page and shows a thanks toast.
 */
package app.cards;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.calldorado.ui.dialogs.TextInputCallback;

final class HelpUsDialogListener implements TextInputCallback {

    final CardClickListener cardClickListener;

    HelpUsDialogListener(CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    @Override
    public final void onTextEntered(Dialog dialog, String entry) {
        // A null or empty entry leaves the dialog open and sends nothing.
        if (!TextUtils.isEmpty(entry)) {
            dialog.dismiss();
            cardClickListener.cardsViewPage.sendContactUpdate(entry);
            Toast.makeText(cardClickListener.cardsViewPage.context, StringResources.get(cardClickListener.cardsViewPage.context).thanksMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
