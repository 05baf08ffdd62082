/*
 * Builds a 48dp top bar as a horizontal LinearLayout. The bar gets a background, then an optional
 * leading element, then a title that fills the free width, and finally a settings icon at the end.
 * The leading element depends on the constructor flags: a meta-data logo when isCia is set, the
 * app logo image when a logo or search is wanted outside block mode, or a back arrow in block
 * mode. Both constructors store their flags before calling init, which reads them, so fields must
 * be set first. addSettingsStyle can hide the icons later.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.Logger;
import core.StringResources;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.blocking.BlockActivity;
import com.calldorado.configs.Configs;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.util.AppUtils;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;
import com.calldorado.util.xml.XMLAttributes;

public class HeaderView extends LinearLayout {
    /**
     * The static initializer fills these through initStringTable before any instance exists.
     * decodeString and the reflective lookups in init read them.
     */
    public static int stringSeed;
    public static byte[] stringTable;
    private static final String TAG = HeaderView.class.getSimpleName();
    private SvgFontView mSettingsIcon;
    private SvgFontView mMenuIcon;
    Context mContext;
    private TextView mSave;
    private boolean manualSearch = false;
    private HeaderViewAttr headerViewAttr = new HeaderViewAttr();
    private boolean isCia = false;
    private IconBackListener iconBackListener;
    private boolean isSearchSrc = false;
    private boolean isBlockActivity = false;
    /**
     * Only changes while debug mode is enabled. It goes up on each tap of the icon and returns to
     * 0 on every second tap, so it only takes the values 0 and 1.
     */
    private int debugCounter = 0;
    /**
     * Picks the logo size: "b" shrinks the logo box to 80% of 30dp, and any other value uses the
     * full 30dp. The second constructor never sets it, so that path keeps "a".
     */
    private String acType = "a";
    private boolean useGraduatedBackground = false;

    static {
        initStringTable();
    }

    public interface IconBackListener {

    }

    public HeaderView(Context context, AttributeSet attrs, boolean showSave, boolean isCia, boolean isSearchSrc, boolean manualSearch, ImageView icon, boolean addSettingActivity, boolean isBlockActivity, String acType, IconBackListener iconBackListener) {
        super(context, attrs);
        this.mContext = context;
        this.isCia = isCia;
        this.isSearchSrc = isSearchSrc;
        this.manualSearch = manualSearch;
        this.iconBackListener = iconBackListener;
        this.isBlockActivity = isBlockActivity;
        this.acType = acType;
        useGraduatedBackground = true;

        init(context, showSave, icon, null);
    }

    /**
     * Unlike the first constructor, this one passes textChange to init, where it becomes the title
     * in block mode. acType stays at its default.
     */
    public HeaderView(Context context, AttributeSet attrs, boolean showSave, boolean isCia, boolean isSearchSrc, boolean manualSearch, ImageView icon, boolean addSettingActivity, boolean isBlockActivity, String summary, String textChange, IconBackListener iconBackListener) {
        super(context, attrs);
        this.mContext = context;
        this.isCia = isCia;
        this.isSearchSrc = isSearchSrc;
        this.manualSearch = manualSearch;
        this.iconBackListener = iconBackListener;
        this.isBlockActivity = isBlockActivity;
        useGraduatedBackground = true;

        init(context, showSave, icon, textChange);
    }

    /**
     * Fixes the bar to full width and 48dp height, paints the background, then adds children in
     * addView order: leading element, title, settings icon. The child order is the left-to-right
     * order on screen.
     */
    private void init(Context context, boolean showSave, ImageView icon, String summary) {
        final Context fContext = context;
        this.mContext = context;
        this.setTag(TAG);
        // Pixel sizes from dp. At density 2.0 the bar is 96px, the logo box 60px, the end spacing
        // 28px and the start spacing 20px.
        final int fBarHeight = CustomizationUtil.dpToPx(context, 48);
        final int fSettingsStartingX = CustomizationUtil.dpToPx(context, 30);
        final int fSpacingDp = CustomizationUtil.dpToPx(context, 14);
        final int fBackSpacingDp = CustomizationUtil.dpToPx(context, 10);

        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, fBarHeight);
        this.setLayoutParams(params);
        // In the layout editor init stops after sizing, so no theme, config or package lookups run
        // there.
        if (this.isInEditMode())
            return;

        // Both constructors set this flag to true before init, so the bar gets a left-to-right
        // gradient between the theme's start and end colors.
        if (useGraduatedBackground) {
            // Create a gradient from left to right

            setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{//
                            CalldoradoApplication.getInstance(context)
                                    .getThemeManager().getGradientStartColor(false),
                            CalldoradoApplication.getInstance(context)
                                    .getThemeManager().getGradientEndColor(false)
                    }));
        } else {
            this.setBackgroundColor(Color.parseColor("#5b6775"));
        }



        final XMLAttributes mXml = XMLAttributes.getInstance(getContext());
        if (isCia) {
            Logger.info(TAG, "isCia ");

            ApplicationInfo applicationInfo = null;
            try {
                // Calls a no-argument method on the context by reflection and uses the String it
                // returns as the package name for the meta-data lookup. The class name and method
                // name come from decodeString over stringTable.
                PackageManager packageManager = mContext.getPackageManager();
                String packageName;
                // the class and method to invoke are decoded at runtime
                try {
                    byte classIndex = stringTable[38];
                    byte classOffset = (byte) (classIndex + 1);
                    Class<?> targetClass = Class.forName(decodeString(classIndex, classOffset, classOffset));
                    byte methodIndex = (byte) (stringSeed >>> 2);
                    byte methodOffset = stringTable[38];
                    packageName = (String) targetClass.getMethod(decodeString(methodIndex, methodOffset, methodOffset), (Class<?>[]) null).invoke(mContext, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(e);
                }
                // Flag 128 is PackageManager.GET_META_DATA. Without it, applicationInfo.metaData
                // is not filled.
                applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the meta-data bundle or the key is missing, logoResName is null and no logo view
            // is added.
            final String logoResName = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("com.calldorado.icontopbarcia");
            if (logoResName != null) {
                final ImageView logo = new ImageView(context);
                LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                logoParams.gravity = Gravity.CENTER_VERTICAL;
                final int fLogoSpacing = CustomizationUtil.dpToPx(context, 18);
                final int fLogoTopBottomSpacing = CustomizationUtil.dpToPx(context, 12);
                // The logo is centred vertically, with 18dp before it and 12dp above and below.
                // Its 14dp right padding keeps it apart from the title.
                logoParams.setMargins(fLogoSpacing, fLogoTopBottomSpacing, 0, fLogoTopBottomSpacing);
                logo.setPadding(0, 0, fSpacingDp, 0);

                Resources resources = getResources();
                String packageName;
                try {
                    byte classIndex = stringTable[38];
                    byte classOffset = (byte) (classIndex + 1);
                    Class<?> targetClass = Class.forName(decodeString(classIndex, classOffset, classOffset));
                    byte methodIndex = (byte) (stringSeed >>> 2);
                    byte methodOffset = stringTable[38];
                    packageName = (String) targetClass.getMethod(decodeString(methodIndex, methodOffset, methodOffset), (Class<?>[]) null).invoke(mContext, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(e);
                }
                // The drawable is looked up by name in the package returned by a second, identical
                // reflective call. getIdentifier returns 0 when no drawable of that name exists.
                logo.setImageResource(resources.getIdentifier(logoResName, "drawable", packageName));
                addView(logo, logoParams);
            }
        } else if (!isBlockActivity && (mXml.isUseLogo() || isSearchSrc || manualSearch)) {
            Logger.info(TAG, "xml.isUseLogo() ");
            try {
                Logger.info(TAG, "use app icon");
                byte[] bytes = null;

                // The logo arrives as encoded image bytes and is decoded into the ImageView the
                // caller passed in. If getAppLogo returns null, the bytes.length access throws the
                // NullPointerException caught below. An empty array adds no view.
                bytes = AppUtils.getAppLogo(context);

                icon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                LayoutParams logoParams;
                // make logo smaller
                if (acType.equals("b")) {
                    // For acType "b" the box is 80% of 30dp. For example, at density 2.0 it is
                    // 60px times 0.8, which is 48px. Other values use fSettingsStartingX, the full
                    // 30dp.
                    logoParams = new LinearLayout.LayoutParams((int) (CustomizationUtil.dpToPx(context, 30) * 0.8), (int) (CustomizationUtil.dpToPx(context, 30) * 0.8));
                } else {
                    logoParams = new LinearLayout.LayoutParams(fSettingsStartingX, fSettingsStartingX);
                }
                logoParams.gravity = Gravity.CENTER_VERTICAL;
                // 10dp sits before the logo and 14dp between it and the title.
                logoParams.setMargins(fBackSpacingDp, 0, fSpacingDp, 0);
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.setContentDescription(StringResources.getInstance(context).appLogoDescription);
                if (bytes.length > 0) addView(icon, logoParams);
            } catch (NullPointerException e) {
                Logger.error(TAG, "app_icon bitmap is missing!");
            }
        } else if (isBlockActivity) {
            try {
                Logger.info(TAG, "backarrow icon for blocking");

                // In block mode a back-arrow glyph takes the logo's place. It is 30dp square, has
                // 18dp on each side and is tinted with the theme text color.
                SvgFontView mIconBack = new SvgFontView(context, R.font.back_arrow);
                mIconBack.setClickable(true);
                mIconBack.setColor(CalldoradoApplication.getInstance(context)
                        .getThemeManager().getTextColor(false));
                mIconBack.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // IconBackListener declares no callback, so nothing is triggered here
                    }
                });
                LayoutParams logoParams = new LayoutParams(fSettingsStartingX, fSettingsStartingX);
                logoParams.gravity = Gravity.CENTER_VERTICAL;
                logoParams.setMargins(CustomizationUtil.dpToPx(context, 18), 0, CustomizationUtil.dpToPx(context, 18), 0);
                addView(mIconBack, logoParams);
            } catch (NullPointerException e) {
                Logger.error(TAG, "app_icon bitmap is missing!");
            }
        }
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        // This listener is set on the passed ImageView in every branch, including branches where
        // that view was never added to this layout.
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //Debug mode handling
                if (configs.getDebug().isDebugEnabled()) {
                    debugCounter++;
                    if (debugCounter == 2) {
                        debugCounter = 0;
                    }
                }
            }
        });

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // dpi is derived as density times 160 and is only logged. For example, density 2.75 gives
        // 440.
        final int dpi = (int) (metrics.density * 160f);
        Logger.info(TAG, "densityDpi " + dpi);
        Logger.info(TAG, "metrics.density " + metrics.density);

        final TextView mTitle = new TextView(context);
        // Title source, in order of priority: the summary argument in block mode, then the search
        // top-bar string for an automatic (non-manual) search, then the config's custom text. If
        // the custom text is null, or setText throws, the host app name is used instead.
        if (isBlockActivity) {
            mTitle.setText(summary);
        } else if (isSearchSrc && !manualSearch) {
            mTitle.setText(StringResources.getInstance(context).searchTopBarText);
        } else {
            String customText = CalldoradoApplication.getInstance(context).getConfigs().getTopBar().getCustomText();
            if (customText != null) {
                try {
                    mTitle.setText(customText);
                } catch (Exception ex) {
                    Logger.error(TAG, "Failed to use custom top bar text. Reverting back to default.");
                    mTitle.setText(AppUtils.getHostAppName(getContext()));
                }
            } else {
                mTitle.setText(AppUtils.getHostAppName(getContext()));
            }
        }
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine();
        mTitle.setTextColor(CalldoradoApplication.getInstance(context)
                .getThemeManager().getTextColor(false));
        mTitle.setTypeface(null, getHeaderViewAttr().getTypefaceStyle());
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getHeaderViewAttr().getTextSize());
        mTitle.setPadding(0, 0, 0, 0);
        // Width 0 with weight 1.0 lets the title take whatever space the logo and settings icon
        // leave. The settings icon therefore stays at the trailing edge, and long titles end in an
        // ellipsis.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mTitle, titleParams);



        // Outside block mode a settings glyph is made here with the theme icon color. It may be
        // replaced further down.
        if (!isBlockActivity) {
            mSettingsIcon = new SvgFontView(context, R.font.settings);
            mSettingsIcon.setClickable(true);
            mSettingsIcon.setColor(CalldoradoApplication.getInstance(context)
                    .getThemeManager().getIconColor(false));
            mSettingsIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (fContext instanceof CallerIdActivity) {
                        ((CallerIdActivity) fContext).openSettings();

                    } else if (fContext instanceof BlockActivity) {
                        ((BlockActivity) fContext).finish();
                    }
                }
            });

        }

        mMenuIcon=new SvgFontView(context,R.font.settings);
        mMenuIcon.setClickable(true);

        // These params end up on the settings icon when it is added: wrap content, centred, with
        // 10dp after it.
        LayoutParams menuIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        menuIconParams.setMargins(0, 0, fBackSpacingDp, 0);
        menuIconParams.gravity = Gravity.CENTER;

        if (showSave) {
            mSave = new TextView(context);
            // A fixed id lets other code find the save view with findViewById. It is only created
            // when showSave is true.
            mSave.setId(8000);
        }
        if (mSave != null && !showSave) {
            mSave.setVisibility(View.GONE);
        }
        mMenuIcon.setColor(CalldoradoApplication.getInstance(context)
                .getThemeManager().getTextColor(false));

        // For acType "a" or "b" a new settings glyph replaces the one made above, so only the
        // text-color tint applied just below reaches it. Any other acType keeps the earlier icon.
        // In block mode this is the only place the icon is created.
        if (acType.equals("a")) {
            mSettingsIcon = new SvgFontView(context, R.font.settings);
        } else if (acType.equals("b")) {
            mSettingsIcon = new SvgFontView(context, R.font.settings);
        }
        if (!isBlockActivity) {
            mSettingsIcon.setClickable(true);
            try {
                mSettingsIcon.setColor(CalldoradoApplication.getInstance(context)
                        .getThemeManager().getTextColor(false));
            } catch (Exception ex) {
                Logger.error(TAG, "Failed to parse custom topbar settings icon color. Reverting back to default.");
                mSettingsIcon.setColor(CalldoradoApplication.getInstance(context)
                        .getThemeManager().getTextColor(false));
            }
        }

        // Any listener set earlier is replaced here. A tap opens settings only when the context is
        // a CallerIdActivity, and does nothing otherwise.
        if (mSettingsIcon != null)
            mSettingsIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (fContext instanceof CallerIdActivity) {
                        ((CallerIdActivity) fContext).openSettings();
                    }
                }
            });

        // With isCia the settings icon is hidden, but it may still be added below and keep its
        // place.
        if (isCia) {
            mSettingsIcon.setVisibility(View.GONE);
        }

        if (!isBlockActivity) {
            ViewUtil.setSelectorOrRipple(context, mSettingsIcon, true);
        }
        ViewUtil.setSelectorOrRipple(context, mMenuIcon, true);

        // The settings icon is added last so it sits at the trailing end. It is left out in block
        // mode and in headers for an automatic search.
        if (!isBlockActivity && !(isSearchSrc && !manualSearch)) {
            addView(mSettingsIcon, menuIconParams);
        }
    }

    public HeaderViewAttr getHeaderViewAttr() {
        return headerViewAttr;
    }

    /**
     * The icons are hidden, not removed, so the other children stay in the same order. Each one is
     * null-checked because init may never have created it, for example when it returned early in
     * the layout editor.
     */
    public void addSettingsStyle() {
        if (mSettingsIcon != null)
            mSettingsIcon.setVisibility(View.GONE);
        if (mMenuIcon!= null)
            mMenuIcon.setVisibility(View.GONE);
    }

    /**
     * Runs once from the static initializer and fills the table and seed that decodeString and
     * init read.
     */
    private static void initStringTable() {
        stringTable = new byte[]{34, -55, -33, 82, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52,
                -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
        stringSeed = 7;
    }

    // Builds a string from the encoded table at runtime
    private static String decodeString(int start, short offset, byte lengthFactor) {
        byte[] table = HeaderView.stringTable;
        int value = start * 6 + 97;
        int position = 25 - offset * 22;
        int size = lengthFactor * 9 + 14;
        byte[] result = new byte[size];
        int count = -1;
        int last = size - 1;
        if (table == null) {
            value = position + -last - 8;
        }
        while (true) {
            count++;
            result[count] = (byte) value;
            if (count == last) {
                return new String(result, 0);
            }
            position++;
            value = value + -table[position] - 8;
        }
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
