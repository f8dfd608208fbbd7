/*
 * Sets each grid item's left inset from its column, the adapter position modulo spanCount.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Requires spanCount of at least 2, as the per-column step divides by spanCount - 1; e.g.
        // spacing 12, spanCount 3 gives 12/2 - 12/3 = 2, so columns 0, 1, 2 get left 0, 2, 4.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // left offset grows with the column index
        outRect.left = (column * ((spacing) / (spanCount - 1) - ((spacing) / spanCount)));
    }


}
