package unnamed;

/**
 * The same styleable under the names CustomShapeCardView uses.
 */
public class ShapeAttrs extends ShapeStyleable {
    public static final int[] CUSTOM_SHAPE_ATTRS = ATTRS;
    public static final int GRADIENT_START = GRADIENT_START_COLOR;
    public static final int GRADIENT_END = GRADIENT_END_COLOR;
}
