package unnamed;

import com.renvitec.baselib.R;

/**
 * The CustomShape styleable that the shaped views read their background from.
 */
public class ShapeStyleable {
    public static final int[] ATTRS = R.styleable.CustomShape;
    public static final int SOLID_COLOR = R.styleable.CustomShape_cs_solidColor;
    public static final int GRADIENT_START_COLOR = R.styleable.CustomShape_cs_gradientStartColor;
    public static final int GRADIENT_END_COLOR = R.styleable.CustomShape_cs_gradientEndColor;
    public static final int STROKE_COLOR = R.styleable.CustomShape_cs_strokeColor;
    public static final int STROKE_WIDTH = R.styleable.CustomShape_cs_strokeWidth;
    public static final int CORNER_RADIUS = R.styleable.CustomShape_cs_cornerRadius;
    public static final int TOP_LEFT_RADIUS = R.styleable.CustomShape_cs_topLeftRadius;
    public static final int TOP_RIGHT_RADIUS = R.styleable.CustomShape_cs_topRightRadius;
    public static final int BOTTOM_LEFT_RADIUS = R.styleable.CustomShape_cs_bottomLeftRadius;
    public static final int BOTTOM_RIGHT_RADIUS = R.styleable.CustomShape_cs_bottomRightRadius;
    public static final int DASH_WIDTH = R.styleable.CustomShape_cs_dashWidth;
    public static final int DASH_GAP = R.styleable.CustomShape_cs_dashGap;
    public static final int GRADIENT_ORIENTATION = R.styleable.CustomShape_cs_gradientOrientation;
    public static final int SHAPE = R.styleable.CustomShape_cs_shape;
}
