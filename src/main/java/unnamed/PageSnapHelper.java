/*
 * Snaps a horizontal list to pages one list width wide, keeping the scroll position as a running
 * sum of dx in offsetX. While scrolling, it reports offsetX divided by the width as the current
 * page. When scrolling goes idle, it either smooth-scrolls the leftover pixels to the nearest page
 * or, once aligned, records and announces that page.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a horizontally scrolling list into pages as wide as the list: a scroll that stops between
 * pages settles on the nearest one, and the listener hears which page is shown.
 */
public class PageSnapHelper {

    public interface Listener {
        void onPageSelected(int page);

        void onPageScrolled(int page);
    }

    private Listener listener;
    private int offsetX;
    private int page;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                offsetX += dx;
                if (listener != null && rv.getWidth() > 0) {
                    // Integer division truncates: with width 1000, offsets 1000 to 1999 all report
                    // page 1.
                    listener.onPageScrolled(offsetX / rv.getWidth());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int width = rv.getWidth();
                if (newState != RecyclerView.SCROLL_STATE_IDLE || width == 0) {
                    return;
                }
                // Example: width 1000 and offsetX 1600 give target 2 and rest 400, so the list
                // scrolls 400 more; the idle that follows has rest 0 and selects page 2.
                int target = Math.round(offsetX / (float) width);
                int rest = target * width - offsetX;
                if (rest != 0) {
                    rv.smoothScrollBy(rest, 0);
                } else if (target != page) {
                    page = target;
                    if (listener != null) {
                        listener.onPageSelected(page);
                    }
                }
            }
        });
    }
}
