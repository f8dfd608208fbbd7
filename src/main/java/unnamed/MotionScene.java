/*
 * Reads a StateSet block of XML into States, each holding Variants that bound container width and
 * height and name a constraint set id, then picks one of those ids for a given container size. The
 * constructor runs parseXml once, which fills stateSets; the lookup methods only read it.
 * resolveState and findTargetState both look up a start State and choose among its fitting
 * variants and its default id. They differ in whether the current id is kept, which fitting
 * variant wins, and how a missing size or start id is handled.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MotionScene {
  /**
   * Fields of an annotation type are implicitly public static final, so these strings are
   * constants that parseXml can use as switch case labels.
   */
  private @interface Tag {
    final String LAYOUT_DESCRIPTION = "LayoutDescription";
    final String STATE_SET = "StateSet";
    final String STATE = "State";
    final String VARIANT = "Variant";
  }

  /**
   * Filled by parseXml from the StateSet defaultState attribute; stays -1 when that attribute is
   * absent.
   */
  public int layoutDescriptionId = -1;
  public int startStateId = -1;
  /**
   * When not -1, findTargetState keeps this id as long as the start State has a fitting variant
   * carrying it.
   */
  public int currentStateId = -1;
  /**
   * Keyed by State id; put replaces an earlier State that has the same id.
   */
  public SparseArray<State> stateSets = new SparseArray<>();
  public SparseArray<ConstraintSet> constraintSets = new SparseArray<>();

  public MotionScene(Context context, XmlPullParser xml) {
    parseXml(context, xml);
  }

  public static class State {
    public int id;
    public ArrayList<Variant> variants = new ArrayList<>();
    /**
     * Stays -1 until a constraints attribute is read; the lookups return it when no variant fits.
     */
    public int defaultConstraintSetId = -1;
    /**
     * True when the constraints attribute names a layout resource rather than another resource
     * type.
     */
    public boolean isLayoutReference = false;

    /**
     * Reads the attributes of the tag the parser is on, so it must be built while the parser sits
     * on a State start tag.
     */
    public State(Context context, XmlPullParser xml) {
      TypedArray typedArray = context.obtainStyledAttributes(
              Xml.asAttributeSet(xml), R.styleable.State);
      int count = typedArray.getIndexCount();
      for (int i = 0; i < count; i++) {
        int index = typedArray.getIndex(i);
        if (index == R.styleable.State_android_id) {
          id = typedArray.getResourceId(index, id);
        } else if (index == R.styleable.State_constraints) {
          defaultConstraintSetId = typedArray.getResourceId(index, defaultConstraintSetId);
          String key = context.getResources().getResourceTypeName(defaultConstraintSetId);
          String name = context.getResources().getResourceName(defaultConstraintSetId);
          if ("layout".equals(key)) {
            isLayoutReference = true;
          }
        }
      }
      // Returns the array to the framework pool; it must not be read after this.
      typedArray.recycle();
    }

    public void addVariant(Variant variant) {
      variants.add(variant);
    }

    /**
     * Returns the index of the first variant, in add order, whose bounds contain (x, y), or -1 if
     * none does.
     */
    public int findMatchingVariant(float x, float y) {
      for (int i = 0; i < variants.size(); i++) {
        Variant variant = variants.get(i);
        if (variant.matches(x, y)) {
          return i;
        }
      }
      return -1;
    }
  }

  public static class Variant {
    /**
     * NaN means that side is unbounded; a Variant with no region attributes fits every size.
     */
    public float minWidth = Float.NaN;
    public float minHeight = Float.NaN;
    public float maxWidth = Float.NaN;
    public float maxHeight = Float.NaN;
    public int constraintSetId = -1;
    public boolean isLayout = false;

    public Variant(Context context, XmlPullParser xml) {
      TypedArray typedArray = context.obtainStyledAttributes(
              Xml.asAttributeSet(xml), R.styleable.Variant);
      int count = typedArray.getIndexCount();
      for (int i = 0; i < count; i++) {
        int index = typedArray.getIndex(i);
        if (index == R.styleable.Variant_constraints) {
          constraintSetId = typedArray.getResourceId(index, constraintSetId);
          String key = context.getResources().getResourceTypeName(constraintSetId);
          String name = context.getResources().getResourceName(constraintSetId);
          if ("layout".equals(key)) {
            isLayout = true;
          }
        } else if (index == R.styleable.Variant_region_heightLessThan) {
          maxHeight = typedArray.getDimension(index, maxHeight);
        } else if (index == R.styleable.Variant_region_heightMoreThan) {
          minHeight = typedArray.getDimension(index, minHeight);
        } else if (index == R.styleable.Variant_region_widthLessThan) {
          maxWidth = typedArray.getDimension(index, maxWidth);
        } else if (index == R.styleable.Variant_region_widthMoreThan) {
          minWidth = typedArray.getDimension(index, minWidth);
        }
      }
      typedArray.recycle();
    }

    /**
     * Bounds are inclusive: with minWidth 600, x = 600 fits and x = 599 does not. Sides left as
     * NaN are skipped.
     */
    public boolean matches(float x, float y) {
      if (!Float.isNaN(minWidth) && x < minWidth) return false;
      if (!Float.isNaN(minHeight) && y < minHeight) return false;
      if (!Float.isNaN(maxWidth) && x > maxWidth) return false;
      if (!Float.isNaN(maxHeight) && y > maxHeight) return false;
      return true;
    }
  }

  /**
   * Reads attributes at the parser's current position, then walks events from there until the
   * StateSet end tag or the end of the document.
   */
  private void parseXml(Context context, XmlPullParser xml) {
    TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(xml), R.styleable.StateSet);
    int N = a.getIndexCount();
    for (int i = 0; i < N; i++) {
      int attr = a.getIndex(i);
      if (attr == R.styleable.StateSet_defaultState) {
        layoutDescriptionId = a.getResourceId(attr, layoutDescriptionId);
      }
    }
    a.recycle();

    try {
      // The most recent State; each Variant tag is added to it, so Variants before the first State
      // are built and then dropped.
      State state = null;
      int eventType = xml.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            String tag = xml.getName();
            break;
          case XmlPullParser.START_TAG:
            String fullName = xml.getName();
            switch (fullName) {
              case Tag.LAYOUT_DESCRIPTION:
                break;
              case Tag.STATE_SET:
                break;
              case Tag.STATE:
                state = new State(context, xml);
                stateSets.put(state.id, state);
                break;
              case Tag.VARIANT:
                Variant variant = new Variant(context, xml);
                if (state != null) {
                  state.addVariant(variant);
                }
                break;
            }
            break;
          case XmlPullParser.END_TAG:
            tag = xml.getName();
            if (Tag.STATE_SET.equals(tag)) {
              // Returning here leaves the parser on the StateSet end tag and skips the next() call
              // below.
              return;
            }
            break;
        }
        eventType = xml.next();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  /**
   * 以 -1 作为当前 id 查找目标状态。
   */
  public int getNextState(int startId, int x, int y) {
    // x and y widen to float. With startId -1 this matches the -1 id, so the first stored State is
    // used; any other startId takes the plain lookup path.
    return findTargetState(-1, startId, x, y);
  }

  /**
   * If the start id has no State, that id is returned unchanged.
   */
  public int resolveState(int currentStateId, int startStateId, float containerWidth, float
          containerHeight) {
    State startState = stateSets.get(startStateId);
    if (startState == null) {
      return startStateId;
    }

    // A value of -1 for either size means no usable size is known.
    if (containerWidth != -1 && containerHeight != -1) {
      Variant matchedVariant = null;
      // A fitting variant holding the current id returns at once; otherwise the last fitting
      // variant wins. Example: default 10, variants [widthMoreThan 600 → 20, no bounds → 30],
      // width 800, current 10: both fit, so the result is 30.
      for (Variant variant : startState.variants) {
        if (variant.matches(containerWidth, containerHeight)) {
          if (currentStateId == variant.constraintSetId) {
            return currentStateId;
          } else {
            matchedVariant = variant;
          }
        }
      }
      if (matchedVariant != null) {
        return matchedVariant.constraintSetId;
      }
      return startState.defaultConstraintSetId;
    } else { // 宽高中任何一个不可用 则 用默认或者当前ID
      if (startState.defaultConstraintSetId == currentStateId) {
        return currentStateId;
      }
      // With no size, the current id is kept if any variant names it, fitting or not.
      for (Variant variant : startState.variants) {
        if (currentStateId == variant.constraintSetId) {
          return currentStateId;
        }
      }
      return startState.defaultConstraintSetId;
    }
  }

  /**
   * 根据容器宽高查找匹配的约束集 id。
   */
  public int findTargetState(int id, int startId, float containerWidth, float containerHeight) {
    // Only when id equals startId is currentStateId consulted; otherwise the start State's first
    // fitting variant or its default is returned.
    if (id == startId) {
      State startState = null;
      if (startId == -1) {
        // valueAt(0) is the State with the smallest id key, since SparseArray keeps its keys
        // sorted.
        startState = stateSets.valueAt(0);
      } else {
        startState = stateSets.get(startId);
      }
      if (startState == null) return -1;

      // The current set is kept while its variant still matches.
      if (currentStateId != -1) {
        for (Variant variant : startState.variants) {
          if (variant.constraintSetId == currentStateId && variant.matches(containerWidth, containerHeight)) {
            return currentStateId;
          }
        }
      }

      // Here the first fitting variant wins: the earlier example with width 800 gives 20, or 30
      // when currentStateId is 30, because the unbounded variant fits.
      int index = startState.findMatchingVariant(containerWidth, containerHeight);
      if (index != -1 && id == startState.variants.get(index).constraintSetId) {
        return id;
      }

      return index == -1 ? startState.defaultConstraintSetId : startState.variants.get(index).constraintSetId;
    }

    State state = stateSets.get(startId);
    // Returns -1 when startId has no State.
    if (state == null) return -1;
    int index = state.findMatchingVariant(containerWidth, containerHeight);
    return index == -1 ? state.defaultConstraintSetId : state.variants.get(index).constraintSetId;
  }
}
