package unnamed;

import com.renvitec.baselib.R;

public final class LayoutResources {
    public static final int dimmerPositionSelector = R.layout.dimmer_position_selector;
}
