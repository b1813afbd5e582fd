package lib;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener for a list that reports the direction and distance of each scroll, when it
 * stops, and every scroll position through thisScroll (used for paging).
 */
public abstract class OnScrollObserver implements AbsListView.OnScrollListener {
    private int lastFirst = -1;
    private int lastTop;

    public abstract void onScrollUp(int height);

    public abstract void onScrollDown(int height);

    public abstract void onScrollStopped();

    public void thisScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            onScrollStopped();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        if (lastFirst >= 0) {
            // content moving up the screen means the user scrolls down the list
            if (firstVisibleItem > lastFirst || (firstVisibleItem == lastFirst && top < lastTop)) {
                onScrollDown(firstVisibleItem == lastFirst ? lastTop - top : first.getHeight());
            } else if (firstVisibleItem < lastFirst || top > lastTop) {
                onScrollUp(firstVisibleItem == lastFirst ? top - lastTop : first.getHeight());
            }
        }
        lastFirst = firstVisibleItem;
        lastTop = top;
        thisScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
