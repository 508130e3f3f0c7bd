/*
 * Callbacks for a swipeable list: the receiver is told about item opening, closing and moving,
 * taps on the front or back view, dismissed positions, choice mode changes, and when either end of
 * the list is reached.
 */
package com.privero.daiyanren.widgets;

public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);

    /**
     * The implementer returns the swipe mode to use for the item at this position.
     */
    int onChangeSwipeMode(int position);

    void onChoiceStarted();

    void onChoiceEnded();

    void onFirstListItem();

    void onLastListItem();

    void onChoiceChanged(int position, boolean selected);
}
