/*
 * Measures, per adapter position, how long one unbroken run of mostly visible RecyclerView items
 * stays on screen, and at session end passes the totals to CardViewStats by view type. The shared
 * state is a clock start (visibleSince, -1 when stopped), the current run of positions and a map
 * of accumulated milliseconds. onScrolled recomputes the run and, when it changes, credits the old
 * run with the time since visibleSince before restarting the clock. The tracker starts paused, so
 * resume must be called before anything is tracked, and setVisibleRect must be called before
 * onScrolled reaches a shown view.
 */
package app.cards;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.ui.aftercall.card_list.CardListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks how long the cards of a RecyclerView are viewed:
 * - A card counts as visible when more than 80% of its height is visible inside the visible rect
 * - The time a card has been visible is accumulated for that card
 * <p>
 * How to use:
 * Call pause() and resume() when the screen pauses and resumes
 * Call onScrolled() from your recyclerview's onScrollListener onScrolled
 * Call finishSession() to store the accumulated durations and reset the tracker
 */
public final class CardsVisibilityTracker {
    /**
     * Set from construction until resume(); while set, onScrolled does nothing and finishSession
     * adds no time.
     */
    private boolean paused;
    /**
     * Epoch milliseconds at which timing of the current run began, or -1 when no clock is running.
     */
    private long visibleSince;
    /**
     * Positions of the current run; onScrolled builds it from an inclusive range, so it holds
     * consecutive positions in ascending order.
     */
    private ArrayList<Integer> visibleItems;
    /**
     * Accumulated milliseconds per adapter position; finishSession reports the entries and then
     * clears the map.
     */
    HashMap<Integer, Long> viewDurations;
    /**
     * Compared with positions from getLocationOnScreen, so it must be given in screen coordinates;
     * null until setVisibleRect is called.
     */
    private Rect visibleRect;
    /**
     * finishSession only checks this for null: when it is set, each recorded position is also
     * reported to the adapter.
     */
    private VisibilityListener listener;
    private Context context;
    private RecyclerView recyclerView;


    /**
     * Starts paused with no clock running (visibleSince -1); nothing is tracked until resume() is
     * called.
     */
    public CardsVisibilityTracker(Context context, RecyclerView recyclerView, VisibilityListener listener) {
        this.paused = true;
        this.visibleSince = -1;
        this.visibleItems = new ArrayList<>();
        this.viewDurations = new HashMap<>();
        this.listener = listener;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * isViewHeightMostlyVisible
     *
     * @param view A view with known visible height
     * @return True if more than 80% of the views height is currently visible. False in any other case
     */
    private boolean isMostlyVisible(View view) {
        if (view == null) {
            //No view for this position
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        // A view with zero height returns below, before any division by it.
        int viewHeight = view.getHeight();
        int visiblePercent = 0;
        if (viewHeight == 0) {
            return false;
        }
        // After this call loc[1] holds the view's top edge in screen pixels.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        // setVisibleRect() must have been called before a shown view reaches this point.
        int top = loc[1];
        int bottom = loc[1] + view.getHeight();
        // A view reaching the rect bottom is measured from its top down to that bottom, otherwise
        // from the rect top down to its bottom. Height 200, top 900, rect bottom 1060: 160*100/200
        // = 80, not over 80, so the card does not count.
        if (bottom >= visibleRect.bottom) {
            int visibleHeight = (visibleRect.bottom - top);
            visiblePercent = visibleHeight * 100 / viewHeight;
        } else {
            // Example: rect top 100, view top 50, height 200: bottom is 250, and (250-100)*100/200
            // = 75, so the card does not count.
            visiblePercent = (bottom - visibleRect.top) * 100 / viewHeight;
        }
        // A view taller than the rect or lying outside it gives a percentage beyond 0..100.
        if (visiblePercent > 100) {
            // A view wholly inside the rect, top 300 and height 200 in a rect from 100 to 1060,
            // gives (500-100)*100/200 = 200 here, which is clamped to 100.
            visiblePercent = 100;
        } else if (visiblePercent < 0) {
            // A view wholly above the rect, top -300 and height 200 with rect top 100, gives
            // (-100-100)*100/200 = -100, which is clamped to 0.
            visiblePercent = 0;
        }
        return visiblePercent > 80;
    }

    /**
     * A second call in a row adds no time, because it finds paused already set.
     */
    public final void pause() {
        Logger.debug("CardsVisibilityTracker", "pause: Tracker paused!");
        // Time is added only while a clock is running and not already paused; visibleSince is
        // left as is and resume() restarts it.
        if (!this.paused && this.visibleSince != -1) {
            this.accumulateDurations();
        }
        this.paused = true;
    }

    /**
     * Restarts the clock at now without crediting anything, so the time between pause and resume
     * never counts; visibleItems is kept, so the old run is credited again from now on until it
     * changes.
     */
    public final void resume() {
        Logger.debug("CardsVisibilityTracker", "resume: Tracker resumed!");
        this.paused = false;
        this.visibleSince = System.currentTimeMillis();
    }

    /**
     * Recomputes the run of mostly visible items and, when its set of positions differs from the
     * current one, credits the old run and starts timing the new one.
     */
    public final void onScrolled() {
        Logger.debug("CardsVisibilityTracker", "onScrolled: ");
        if (this.recyclerView != null && !paused) {
            // After finishSession() the clock is stopped; the first scroll restarts it.
            if (this.visibleSince == -1) {
                this.visibleSince = System.currentTimeMillis();
            }

            int newList[] = null;

            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                // Every adapter position is scanned, not just the attached ones;
                // findViewByPosition gives null for positions with no laid-out view, and
                // isMostlyVisible rejects null.
                int startItem = -1;
                int[] visibles = new int[]{-1, -1};
                //Find the visible item child starting with first item
                for (int i = 0; i < layoutManager.getItemCount(); i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (isMostlyVisible(view)) {
                        //We only need the first item visible at over 80%
                        visibles[0] = i;
                        startItem = i;
                        break;
                    }
                }

                //startItem is not -1
                if (visibles[0] != -1) {
                    // visibles holds the inclusive first and last positions of the run; it starts
                    // as a one-item range.
                    visibles[1] = visibles[0];
                    // Only one unbroken run starting at the first mostly visible item is tracked;
                    // items after the first gap are ignored even if visible.
                    for (int i = startItem + 1; i < layoutManager.getItemCount(); i++) {
                        View view = layoutManager.findViewByPosition(i);
                        if (isMostlyVisible(view)) {
                            //Extend the range while the following items stay visible
                            visibles[1]++;

                        } else {
                            break;
                        }
                    }
                    newList = visibles;
                }
            }

            // When no item is mostly visible, the old run is kept, so its items go on gaining time
            // until a later change, pause or finishSession.
            if (newList == null) {
                Logger.debug("CardsVisibilityTracker", "onScrolled: Visibles are null");
                return;
            }
            ArrayList<Integer> newVisibleList = new ArrayList<>();
            // Expands the inclusive range into positions, e.g. {3, 5} gives [3, 4, 5].
            for (int i = newList[0]; i <= newList[1]; i++) {
                newVisibleList.add(i);
            }

            Logger.debug("CardsVisibilityTracker", "onScrolled: size: " + newVisibleList.size());
            // The comparison ignores order, so an unchanged set keeps accumulating under the same
            // start time.
            if (isSameVisibleItems(newVisibleList)) {
                //Nothing important changed
                Logger.debug("CardsVisibilityTracker", "onScrolled: Lists are same");
                return;
            } else {
                // The old items are credited up to now before the lists are swapped and the clock
                // restarted, or that time would be lost.
                accumulateDurations();
                // The list is replaced, not changed in place, so the old list is not touched after
                // it has been credited.
                this.visibleItems = newVisibleList;
                this.visibleSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * Expects visibleSince to hold a real start time, which each caller's guards or an empty list
     * arrange. Example: run [2, 3] with visibleSince 10000 and now 13000 adds 3000 ms to both
     * position 2 and position 3.
     */
    private void accumulateDurations() {

        for (int i = 0; i < this.visibleItems.size(); i++) {


            // A position seen for the first time starts from zero.
            Long oldValue = 0L;
            if (this.viewDurations.containsKey(this.visibleItems.get(i))) {
                oldValue = this.viewDurations.get(this.visibleItems.get(i));


            }
            // Every item in the current range gets the same elapsed time; visibleSince is not
            // reset here.
            this.viewDurations.put(this.visibleItems.get(i), oldValue + (System.currentTimeMillis() - this.visibleSince));
        }
    }

    /**
     * Keeps the reference, not a copy, so later changes to the caller's Rect change the
     * measurements.
     */
    public final void setVisibleRect(Rect visibleRect) {
        this.visibleRect = visibleRect;
    }

    /**
     * finishSession
     * Stores the accumulated durations, then tidies up and gets ready for a fresh start.
     */
    public final void finishSession() {
        Logger.debug("CardsVisibilityTracker", "finishSession: ");
        // A pause has already added the time shown.
        if (!this.paused) {
            accumulateDurations();
        }
        // Each entry is printed to standard output as well as logged.
        for (Map.Entry<Integer, Long> entry : this.viewDurations.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());

            Logger.debug("CardsVisibilityTracker", "finishSession: " + entry.getKey() + " = " + entry.getValue());

            // Keys are adapter positions; item types of -1 are not recorded.
            int cardType = recyclerView.getAdapter().getItemViewType(entry.getKey());
            if (cardType != -1) {
                // Positions that share a view type are passed in separate calls for that type, one
                // per position.
                CardViewStats.getInstance(context).addViewDuration(cardType, entry.getValue());
                // VisibilityListener declares no methods, so a non-null listener only turns on the
                // adapter's onItemViewed call; the cast throws ClassCastException if the adapter
                // is not a CardListAdapter.
                if (this.listener != null) {
                    ((CardListAdapter) recyclerView.getAdapter()).onItemViewed(entry.getKey());
                }
            }
        }
        // Stops the clock and empties both collections so the next session starts from zero.
        this.visibleSince = -1;
        this.visibleItems.clear();
        this.viewDurations.clear();
    }

    /**
     * Compares the lists as sets: equal sizes plus containment both ways. Because runs hold
     * distinct consecutive positions, a true result means the same range.
     */
    private boolean isSameVisibleItems(ArrayList<Integer> arrayList) {

        if (arrayList.size() != this.visibleItems.size()) {
            return false;
        }
        if (!arrayList.containsAll(this.visibleItems)) {
            return false;
        }

        if (!this.visibleItems.containsAll(arrayList)) {
            return false;
        }
        return true;
    }

    /**
     * Declares no methods; finishSession only checks whether one was given.
     */
    public interface VisibilityListener {


    }
}
