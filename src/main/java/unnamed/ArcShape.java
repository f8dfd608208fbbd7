/*
 * Adds to the path a line ending at (r·sin a, r·cos a), where r is offset × maxWidth and a is
 * maxHeight read as degrees.
 */
package unnamed;

public class ArcShape extends PathShape {
    public float sweepAngle  = -1f;

    @Override
    public void draw(PathBuilder path, float maxWidth, float maxHeight, float offset) {
        path.reset(0, offset * maxWidth, 180,  180 - maxHeight);
        // sin(90 − a) equals cos a, so a = 30 and r = 10 give the point (5, 8.66).
        path.lineTo(
                (float) (Math.sin(Math.toRadians(maxHeight)) * offset * maxWidth),
                (float) (Math.sin(Math.toRadians(90 - maxHeight)) * offset * maxWidth)
        );
    }
}
