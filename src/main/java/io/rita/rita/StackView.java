/*
 * Shows the first two items of a StackAdapter as stacked CardView children and sends every touch
 * to the top one. reloadData builds any missing card for positions 0 and 1, keeps existing
 * children found by id, and removes children whose id matches no adapter item. pop tells the
 * adapter its top item was dismissed and rebuilds the stack. setAdapter must run before pop or
 * reloadData, because both read adapter without a null check.
 */
package io.rita.rita;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class StackView extends FrameLayout {

    private StackAdapter adapter;
    private CardView currentCard;

    public StackView(Context context) {
        super(context);
        setup();
    }

    public StackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {

    }

    public void pop() {
        adapter.topViewDismissed();
        reloadData();
    }

    public void reloadData() {
        currentCard = null;
        
        // At most two cards exist: with a count of 1 only one is built, and with 0 none, so
        // currentCard stays null.
        for (int i = 0; i < Math.min(2, adapter.getCount()); i++) {
            int cardId = adapter.getId(i);

            // Cards are matched by id, so adapter ids must be distinct and stay with their item,
            // or an old card is reused for another item.
            CardView card = (CardView) findViewById(cardId);
            if (card == null) {
                card = new CardView(this, adapter.getView(i));
                card.setId(cardId);
                // Index 0 puts the card at the bottom of the drawing order: for i=0 then i=1, the
                // second card slides under the first, so position 0 is drawn on top.
                addView(card, 0);
            }
            
            // The first pass sets currentCard, so it is always the card for position 0.
            if (currentCard == null) {
                currentCard = card;
            }
        }

        // Collect stale children first, so removing them doesn't shift the indices being iterated
        ArrayList<View> staleChildren = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            boolean found = false;
            // Ids are checked against every adapter item, not only the first two.
            for (int x = 0; x < adapter.getCount(); x++) {
                if (getChildAt(i).getId() == adapter.getId(x)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                staleChildren.add(getChildAt(i));
            }
        }
        for (View child : staleChildren) {
            removeView(child);
        }
    }

    public void setAdapter(StackAdapter adapter) {
        this.adapter = adapter;
        // Clears the old adapter's cards, which could otherwise be matched by id in reloadData.
        removeAllViews();
        reloadData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the top card gets touches; with no card the event is reported as unhandled.
        if (currentCard != null) {
            return currentCard.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }
}
