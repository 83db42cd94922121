// Stand-in for expandable-layout (com.github.aakira:expandable-layout), not served here: a
// RelativeLayout that opens and closes (shown or gone, without animation) and tells its listener.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {
    private boolean expanded = true;
    private ExpandableLayoutListener listener;

    public ExpandableRelativeLayout(Context context) { super(context); }
    public ExpandableRelativeLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setListener(ExpandableLayoutListener listener) { this.listener = listener; }

    public boolean isExpanded() { return expanded; }

    /**
     * Opening and closing happen at once here, so the listener's start and end callbacks come back
     * to back. In the library, the animation runs between them.
     */
    public void toggle() {
        if (expanded) collapse(); else expand();
    }

    public void expand() {
        if (listener != null) { listener.onAnimationStart(); listener.onPreOpen(); }
        expanded = true;
        setVisibility(VISIBLE);
        if (listener != null) { listener.onOpened(); listener.onAnimationEnd(); }
    }

    public void collapse() {
        if (listener != null) { listener.onAnimationStart(); listener.onPreClose(); }
        expanded = false;
        setVisibility(GONE);
        if (listener != null) { listener.onClosed(); listener.onAnimationEnd(); }
    }
}
