/*
 * Dialog that shows a tinted indeterminate spinner while a drive operation runs, then replaces it
 * with a title and body text once the caller reports the outcome.
 */
package com.elvelor.db.drive;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvelor.R;

public class ProgressDialogDrive extends Dialog {

    private TextView progressTextview;
    private TextView progressBodyTextView;
    private ProgressBar progressBar;
    /**
     * Kept only so onCreate can read the color resource for the spinner tint.
     */
    private Context context;

    public ProgressDialogDrive(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        progressTextview = findViewById(R.id.dialog_layout_textview_progress);
        progressBar = findViewById(R.id.dialog_layout_progressbar);
        progressBodyTextView = findViewById(R.id.textView5);
        // MULTIPLY blends the dialog color into the spinner drawable rather than replacing it.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.dialog_color), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The views are looked up only in onCreate, so this must run after the dialog has been
     * created.
     */
    public void updateProgressTextview(String body, String message){
        progressTextview.setText(message);
        progressBodyTextView.setText(body);
        // The spinner is hidden here and nothing in this class shows it again.
        progressBar.setVisibility(View.GONE);
    }

}
