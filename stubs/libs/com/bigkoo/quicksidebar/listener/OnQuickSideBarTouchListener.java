// Stand-in for QuickSideBar's OnQuickSideBarTouchListener: the touched letter, its index and the touch's y.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
