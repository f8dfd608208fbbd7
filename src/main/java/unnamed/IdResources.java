package unnamed;

import com.renvitec.baselib.R;

/**
 * View ids of the dimmer position selector layout.
 */
public final class IdResources {
    public static final int pointView = R.id.pointView;
    public static final int lineView = R.id.lineView;
    public static final int shapeImageView = R.id.shapeImageView;
    public static final int logoView = R.id.logoView;
    public static final int tipView = R.id.tipView;
}
