/*
 * Dialog subclass that adds nothing beyond passing its context to Dialog.
 */
package com.elvelor.act;

import android.app.Dialog;
import android.content.Context;

public class MarshmallowDialog extends Dialog {

	public MarshmallowDialog(Context context) {
		super(context);
	}



}
