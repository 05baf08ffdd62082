/*
 * Shows a short guide sheet pinned to the bottom of the screen, with a layout chosen from the
 * stored overlay A11 strategy and the Android version. Above Q with a strategy greater than zero,
 * the alternative layout is inflated and selectRightAnimation configures it for strategy 1, 2 or
 * 3. Otherwise the default layout is shown and a Handler closes the activity after
 * ACTIVITY_LIFE_TIME. Any dispatched touch, a click on the root view or the back key closes the
 * guide, and the overridden finish plays the slide-down exit animation.
 */
package com.calldorado.optin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.transition.Explode;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.Calldorado;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OverlayGuideActivity extends AppCompatActivity
{
    private static final String TAG = "OverlayGuideActivity";
    /**
     * Lifetime in milliseconds of the default guide before it closes itself. The alternative
     * layout path sets no such timer.
     */
    private static final int ACTIVITY_LIFE_TIME = 3000;
    private WindowManager.LayoutParams wlp;
    private Window window;
    private ConstraintLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        window = getWindow();
        // These window flags let touches outside the sheet reach the windows behind it and keep
        // the screen on. They also allow the guide to show over the lock screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager
                .LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams
                .FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams
                .FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setFinishOnTouchOutside(true);

        // The slide-up animation is requested both before and after super.onCreate. The enter and
        // exit transitions are set only from Lollipop on.
        overridePendingTransition(R.anim.optin_slide_up, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setEnterTransition(new Explode());
            window.setExitTransition(new Explode());
        }

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.optin_slide_up, 0);

        // The display is logged on every version above Q, even when the strategy is 0 and the
        // default layout is used. For example, strategy 2 sends the stat "optin2_a11_displayed".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
        {
            // for continuously tracking how many A11 strategies are shown
            Bundle param = new Bundle();
            param.putString("strategy", PreferencesManager.getInstance(this).getOverlayA11StrategyText());
            FirebaseAnalytics.getInstance(this).logEvent("optin_a11_displayed", param);
            Calldorado.sendStat(getApplicationContext(), "optin" + PreferencesManager.getInstance(this).getOverlayA11Strategy() + "_a11_displayed");
        }
        // The strategy is read again here. A value of 0 or below falls through to the default
        // layout on any version.
        long a11Strategy = PreferencesManager.getInstance(this).getOverlayA11Strategy();
        // Android 10 and below always use the default guide layout
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && a11Strategy > 0)
        {
            setContentView(R.layout.activity_overlay_guide_11);
            selectRightAnimation();
        }
        else
        {
            setContentView(R.layout.activity_overlay_guide);
            // Default path: closes the guide after 3000 ms. Any exception thrown by finish()
            // inside the runnable is caught and ignored.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        finish();
                    }
                    catch (Exception err)
                    {
                    }
                }
            }, ACTIVITY_LIFE_TIME);
        }

        // Window attributes are applied after the content is set: bottom gravity, full width,
        // height wrapping the content, and 0.2 dim behind the sheet.
        wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.x = 1;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.dimAmount = 0.2f;

        window.setAttributes(wlp);

        // overlay_root is looked up in whichever layout was inflated. A click on it closes the
        // guide.
        root = findViewById(R.id.overlay_root);

        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OverlayGuideActivity.this.finish();
            }
        });
    }

    private void selectRightAnimation()
    {
        TextView topText = findViewById(R.id.overlay_guide_activity_top_tv);
        TextView bottomAppName = findViewById(R.id.overlay_guide_app_name_bottom);
        AppCompatImageView topAppIcon = findViewById(R.id.overlay_guide_app_icon_top);
        AppCompatImageView bottomAppIcon = findViewById(R.id.overlay_guide_app_icon_bottom);
        AppCompatImageView constantAsset = findViewById(R.id.overlay_guide_constant_asset_iv);

        long a11Strategy = PreferencesManager.getInstance(this).getOverlayA11Strategy();

        Log.d(TAG, "selectRightAnimation: " + a11Strategy);

        // The long strategy is cast to int for the switch. Strategy 1 puts the icon and name at
        // the bottom and bold-name text at the top. Strategy 2 hides the bottom name, bottom icon
        // and constant asset, shows the top icon with start-aligned text, and reveals the
        // animation view. Strategy 3 uses the static text and the search image and copies the app
        // name to the clipboard. Any other value leaves the layout as inflated.
        switch ((int) a11Strategy)
        {
            case 1:
                setAppIcon(bottomAppIcon);
                setAppName(bottomAppName);
                setupSpannableText(topText);
                break;
            case 2:
                bottomAppName.setVisibility(View.GONE);
                bottomAppIcon.setVisibility(View.GONE);
                constantAsset.setVisibility(View.GONE);
                topAppIcon.setVisibility(View.VISIBLE);
                setAppIcon(topAppIcon);
                topText.setGravity(Gravity.START);
                setupSpannableText(topText);
                findViewById(R.id.overlay_guide_activity_animation).setVisibility(View.VISIBLE);
                break;
            case 3:
                setAppIcon(bottomAppIcon);
                setAppName(bottomAppName);
                topText.setText(getString(R.string.overlay_guide_static_2));
                constantAsset.setImageResource(R.drawable.ic_optin_overlay_static_search);
                copyAppNameToClipboard();
                break;
        }
    }

    private void copyAppNameToClipboard()
    {
        // The clip is labelled "App name". Nothing is copied when the clipboard service is
        // unavailable.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("App name", Utils.getAppName(this));
        if (clipboard != null)
        {
            clipboard.setPrimaryClip(clipData);
        }
    }

    /**
     * Replaces the "app-name" placeholder with the app name and bolds one occurrence of it. For
     * example, "Find app-name here" with the name "Dialer" becomes "Find Dialer here", with the
     * bold span covering 5 to 11.
     */
    private void setupSpannableText(TextView tv)
    {
        String appName = Utils.getAppName(this);
        String text = getString(R.string.overlay_guide_static_1).replace("app-name", appName);
        // indexOf returns the first occurrence of the name. That can come before the substituted
        // placeholder if the name also appears earlier in the text.
        int spanStart = text.indexOf(appName);

        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanStart + appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableText);
    }

    private void setAppIcon(AppCompatImageView appCompatImageView)
    {
        try
        {
            // If the package is not found, the stack trace is printed and the view keeps whatever
            // drawable the layout gave it.
            appCompatImageView.setImageDrawable(getPackageManager().getApplicationIcon(getPackageName()));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void setAppName(TextView tv)
    {
        tv.setText(Utils.getAppName(this));
    }

    /**
     * Back goes through the overridden finish, so the slide-down animation plays.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish()
    {
        // The exit animation is set after super.finish. The activity beneath gets no enter
        // animation and this one slides down.
        super.finish();
        overridePendingTransition(0, R.anim.optin_slide_down);
    }


    /**
     * Every touch closes the guide before the event is dispatched. The event is still passed on to
     * the views, but the activity is already finishing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        finish();
        return super.dispatchTouchEvent(ev);
    }
}
