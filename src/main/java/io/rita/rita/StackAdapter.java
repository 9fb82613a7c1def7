/*
 * A StackView calls these methods to count and build its cards. After topViewDismissed, getCount
 * must be one lower, and every remaining index moves down by one.
 */
package io.rita.rita;

import android.view.View;

/**
 * Supplies a StackView's cards. Item 0 is the top card.
 */
public abstract class StackAdapter {

    public abstract int getCount();

    /**
     * A distinct view id for item i.
     */
    public abstract int getId(int i);

    public abstract View getView(int i);

    /**
     * The top card was thrown away: drop item 0.
     */
    public abstract void topViewDismissed();
}
