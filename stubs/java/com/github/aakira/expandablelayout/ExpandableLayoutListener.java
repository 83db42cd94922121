// Stand-in for expandable-layout (com.github.aakira:expandable-layout), not served here.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();
    void onAnimationEnd();
    void onPreOpen();
    void onPreClose();
    void onOpened();
    void onClosed();
}
