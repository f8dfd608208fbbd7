package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The colour grid's decoration: its cells need no extra offsets.
 */
public class ColorGridDecoration extends RecyclerView.ItemDecoration {
}
