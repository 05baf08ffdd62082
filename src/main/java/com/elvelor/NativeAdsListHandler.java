/*
 * Inserts native ad items into a note list shown by a RecyclerView adapter. updateAdapterWithAds
 * copies the notes into a shared working list, works out how many ads fit from the screen height
 * and the item height, grows a reused pool of AdLoader builders to that count, and starts the
 * loads. Each load callback checks the current ad count with addMoreAds before adding an
 * UnifiedAdItem. Short lists get their ad at the end, and longer lists have ads placed at fixed
 * positions by arrangeAdsInList. A failed load pushes the working list to the adapter unchanged.
 */
package com.elvelor;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.elvelor.adapters.NoteListRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class NativeAdsListHandler {
    private static final String TAG = "NativeAdsListHandler";


    /**
     * Pool of loader builders reused across calls. It grows to the largest ad count requested and
     * never shrinks, so a later call may start more loads than it allows ads, and addMoreAds then
     * turns the extra ones away.
     */
    private ArrayList<AdLoader.Builder> myNativeBannerAdsList;
    /**
     * Working copy of the notes plus any ads added so far. It is cleared and refilled on each
     * update, and the asynchronous load callbacks write into it.
     */
    private ArrayList<Object> tempListForUpdate;

    private static NativeAdsListHandler nativeAdsListHandler;


    public NativeAdsListHandler() {
        myNativeBannerAdsList = new ArrayList<>();
        tempListForUpdate = new ArrayList<>();
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards, so the
     * pool and the working list persist between updates.
     */
    public static NativeAdsListHandler getInstance() {
        if (nativeAdsListHandler == null) {
            nativeAdsListHandler = new NativeAdsListHandler();
        }
        return nativeAdsListHandler;
    }

    /**
     * Returns the display height in pixels minus the theme's action bar height; for example, 1920
     * minus 168 gives 1752.
     */
    public static int getScreenHeight(Context context) {
        int actionBarHeight = 0;
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = null;
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        Point screenSize = new Point();
        // If the window service or the display is missing, the point stays at (0, 0) and the
        // result is zero minus the action bar height.
        if (display != null) {
            display.getSize(screenSize);
        }
        final TypedValue tv = new TypedValue();
        // When the theme does not resolve actionBarSize, the action bar height stays 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        return screenSize.y - actionBarHeight;
    }

    /**
     * Starts the ad loads for noteList and returns before any ad has arrived; the adapter is
     * refreshed later from the callbacks. A null adapter still lets ads collect in the working
     * list.
     */
    public void updateAdapterWithAds(Context context, ArrayList<Object> noteList, NoteListRecyclerAdapter adapter) {
        tempListForUpdate.clear();
        tempListForUpdate.addAll(noteList);
        final ArrayList<Integer> listOfPos;
        int numberOfAds;
        double numberOfItemsPerAd;
        // getDimension returns pixels, truncated to int here, so the division below compares
        // pixels with pixels.
        int itemHeightDp = (int) context.getResources().getDimension(R.dimen.list_item_height);

        // Spacing is one screenful plus one item: with 1752 px and 200 px items, ceil(8.76) = 9,
        // plus 1 gives 10 items between ads.
        double numberofitemsPerScreen = Math.ceil(getScreenHeight(context) / (double) itemHeightDp) + 1;

        // One to four notes get a single ad. An empty list takes the other branch, where the loop
        // starting at 4 never runs and the count comes out 0.
        if (tempListForUpdate.size() < 5 && tempListForUpdate.size() > 0) {
            numberOfAds = 1;
            numberOfItemsPerAd = numberofitemsPerScreen;
        } else {
            numberOfItemsPerAd = numberofitemsPerScreen;
            Log.d(TAG, "items per ad = " + numberOfItemsPerAd);
            listOfPos = new ArrayList<>();
            // Positions start at index 4 and step by the spacing; the compound += narrows the
            // double sum back to int. With 25 notes and a spacing of 10 this yields 4, 14 and 24,
            // so three ads.
            for (int index = 4; index < tempListForUpdate.size(); index += numberOfItemsPerAd) {
                Log.d(TAG, "Adding NativeBannerAd pos to list at index " + index);
                listOfPos.add(index);
            }
            numberOfAds = listOfPos.size();

        }
        Log.d(TAG, "number of ads = " + numberOfAds);
        //if ad list is smaller than the number of ads to show
        if (myNativeBannerAdsList.size() < numberOfAds) {
            //add ads to the ad list to match the number of ads to show
            while (myNativeBannerAdsList.size() < numberOfAds) {
                // Builders are only ever added, one per missing ad, and all of them target the
                // same ad unit.
                Log.d(TAG, "updateAdapter: add nativeBannerAd");
                myNativeBannerAdsList.add(new AdLoader.Builder(context, "/00000000/YOUR_AD_UNIT_ID"));
            }
        }
        Log.d(TAG, "updateAdapter: ad list size = " + myNativeBannerAdsList.size());
        //if there are notes to show ads with
        if (!tempListForUpdate.isEmpty()) {

            //if the note list is smaller than 5 notes

            if (tempListForUpdate.size() < 5) {
                int finalNumberOfAds = numberOfAds;
                // Only the first builder is used for short lists, since at most one ad is allowed
                // there.
                AdLoader adLoader = myNativeBannerAdsList.get(0).forUnifiedNativeAd(ad -> {

                    // With one ad allowed, this passes only while the working list holds no
                    // UnifiedAdItem yet.
                    if (addMoreAds(finalNumberOfAds)) {
                        UnifiedAdItem adItem = new UnifiedAdItem();
                        adItem.setUnifiedNativeAd(ad);
                        // The list holds wrapper items, so the ad is looked for inside them.
                        boolean adListed = false;
                        for (Object item : tempListForUpdate) {
                            adListed |= item instanceof UnifiedAdItem && ((UnifiedAdItem) item).getUnifiedNativeAd() == ad;
                        }
                        // The ad is appended after the last note; the size check keeps it from
                        // becoming the list's only item.
                        if (!adListed) {
                            Log.d(TAG, "onAdLoaded: Adding end of list");
                            if (tempListForUpdate.size() > 0) {
                                tempListForUpdate.add(adItem);
                            }
                        }

                        // The working list is handed to the adapter and a full redraw is
                        // requested.
                        if(adapter != null) {
                            adapter.setNoteList(tempListForUpdate);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        Log.d(TAG, "onUnifiedNativeAdLoaded: too many ads already");
                    }

                    Log.e(TAG, "onUnifiedNativeAdLoaded: headline" + ad.getHeadline());

                }).withAdListener(new AdListener() {
                    // On failure the adapter still gets the notes, so the list shows without the
                    // ad.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if(adapter != null) {
                            adapter.setNoteList(tempListForUpdate);
                            adapter.notifyDataSetChanged();
                        }
                        Log.d(TAG, "onAdFailedToLoad: " + errorCode);
                        // Handle the failure by logging, altering the UI, and so on.
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)

                        .build()).build();
                String id = "";
                // These extras ask the mediation adapter for the native banner format.
                Bundle extras =
                        new FacebookExtras().setNativeBanner(true).build();
                PublisherAdRequest request = new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                        .build();

                // Before each load, the empty id is registered as a test device with the Audience
                // Network settings and becomes the only test device id in the MobileAds request
                // configuration.
                AdSettings.addTestDevice(id);
                RequestConfiguration requestConfiguration
                        = new RequestConfiguration.Builder()
                        .setTestDeviceIds(Collections.singletonList(id))
                        .build();
                // This configuration is global to MobileAds and is set again before every load.
                MobileAds.setRequestConfiguration(requestConfiguration);
                //below method will start loading ads
                adLoader.loadAd(request);

            } else {
                Log.d(TAG, "items per ad = " + numberOfItemsPerAd);
                final ArrayList<Integer> listOfPos1 = new ArrayList<>();
                Log.d(TAG, "tempListForUpdate size = " + tempListForUpdate.size());
                // These are the same positions that were counted above, rebuilt here for use by
                // the callbacks.
                for (int index = 4; index < tempListForUpdate.size(); index += numberOfItemsPerAd) {
                    Log.d(TAG, "Adding NativeBannerAd pos to list at index " + index);
                    listOfPos1.add(index);
                }
                // One load starts per builder in the pool, and the pool may hold more builders
                // than this call's ad count.
                for (AdLoader.Builder adLoaderBuilder : myNativeBannerAdsList) {


                    // Effectively final copies for the anonymous listener below.
                    int finalNumberOfAds1 = numberOfAds;
                    double finalNumberOfItemsPerAd = numberOfItemsPerAd;
                    AdLoader adLoader = adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            if (addMoreAds(finalNumberOfAds1)) {
                                UnifiedAdItem adItem = new UnifiedAdItem();
                                adItem.setUnifiedNativeAd(ad);
                                // The new ad goes to the end of the working list; arrangeAdsInList
                                // then builds the ordered list for the adapter.
                                tempListForUpdate.add(adItem);
                                arrangeAdsInList(listOfPos1, finalNumberOfItemsPerAd, adapter);
                            } else {
                                Log.d(TAG, "onAdLoaded: else too many ads already");
                            }

                            Log.e(TAG, "onUnifiedNativeAdLoaded: headline" + ad.getHeadline());

                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure the adapter gets the working list as it stands.
                            if(adapter != null) {
                                adapter.setNoteList(tempListForUpdate);
                                adapter.notifyDataSetChanged();
                            }
                            Log.d(TAG, "onAdFailedToLoad: " + errorCode);
                            // Handle the failure by logging, altering the UI, and so on.
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build()).build();

                    String id = "";
                    Bundle extras =
                            new FacebookExtras().setNativeBanner(true).build();
                    PublisherAdRequest request = new PublisherAdRequest.Builder()
                            .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                            .build();

                    AdSettings.addTestDevice(id);
                    RequestConfiguration requestConfiguration
                            = new RequestConfiguration.Builder()
                            .setTestDeviceIds(Collections.singletonList(id))
                            .build();
                    MobileAds.setRequestConfiguration(requestConfiguration);
                    //below method will start loading ads
                    adLoader.loadAd(request);

                }
            }
        }
    }


    /**
     * Builds the list the adapter shows: notes in their original order, with ads inserted at the
     * positions in listOfPos. tempListForUpdate itself keeps its ads at the end, and that is the
     * list addMoreAds counts.
     */
    private void arrangeAdsInList(ArrayList<Integer> listOfPos, double numberOfItemsPerAd, NoteListRecyclerAdapter adapter) {
        ArrayList<Object> reArrangedList;
        ArrayList<Object> noteList = new ArrayList<>();
        ArrayList<Object> adList = new ArrayList<>();
        // Splits the working list by type, keeping the relative order of the notes and of the ads.
        for (Object model : tempListForUpdate) {

            if (model instanceof UnifiedAdItem) {
                adList.add(model);
            } else {
                noteList.add(model);
            }
        }

        // This is the same list object as noteList, so ads are inserted into it directly.
        reArrangedList = noteList;
        Log.d(TAG, "arrangeAdsInList: adlist size " + adList.size());
        boolean isFirstAd = true;
        for (int i = 0; i < adList.size(); i++) {
            if (isFirstAd) {
                // The first ad goes in at listOfPos[0] when the working list is longer than that
                // position; otherwise it is appended to the working list and not to the rearranged
                // list.
                if (tempListForUpdate.size() > listOfPos.get(i)) {
                    reArrangedList.add(listOfPos.get(i), adList.get(i));
                } else {
                    if (tempListForUpdate.size() > 0) {
                        tempListForUpdate.add(adList.get(i));
                    }
                }
                isFirstAd = false;
            } else {
                // A later ad is placed only if its position exists and the working list reaches
                // past the previous position plus the spacing. With 27 items, a previous position
                // of 4 and a spacing of 10, 27 > 14, so the ad goes in at 14.
                if (listOfPos.size() > i && tempListForUpdate.size() > listOfPos.get(i - 1) + numberOfItemsPerAd) {
                    reArrangedList.add(listOfPos.get(i), adList.get(i));
                }
            }
        }
        if(adapter != null) {
            adapter.setNoteList(reArrangedList);
        }
    }

    /**
     * Counts UnifiedAdItem entries anywhere in the working list and returns true while that count
     * is below the allowed number; with 3 allowed and 3 present it returns false.
     */
    private boolean addMoreAds(double numberOfAdsAllowed) {
        boolean addmore;
        int count = 0;
        for (Object model : tempListForUpdate) {
            if (model instanceof UnifiedAdItem) {
                count++;
            }
        }
        Log.d(TAG, "addMoreAds: count = " + count);
        Log.d(TAG, "addMoreAds: numberOfAdsAllowed = " + numberOfAdsAllowed);
        addmore = !(numberOfAdsAllowed <= count);
        Log.d(TAG, "addMoreAds: admore = " + addmore);
        return addmore;
    }
}
