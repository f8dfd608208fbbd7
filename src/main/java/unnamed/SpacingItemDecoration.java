/*
 * Spaces RecyclerView items by giving every item after the first a left offset of totalWidth split
 * over the gaps between spanCount items, with no right offset.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int totalWidth;

    public SpacingItemDecoration(int totalWidth, int spanCount) {
        this.spanCount = spanCount;
        this.totalWidth = totalWidth; // 你期望的 RecyclerView 总宽度
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Needs spanCount above 1. Integer division drops the remainder: 52 px over 4 spans gives
        // 52 / 3 = 17 per gap.
        int size = totalWidth / (spanCount - 1);// 每两个 item 之间的间距
        Logger.d("=====","view w:" + view.getMeasuredWidth() + ",RecyclerView w:" + parent.getWidth());
        // Position 0 and views with no adapter position (-1) get no left offset, so the first item
        // stays at the start.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = size;
        }
        outRect.right = 0; // 右边距不使用，靠 left 控制位置

    }
}
