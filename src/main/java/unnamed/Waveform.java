/*
 * Collects up to ten key points, each a time in hundredths with three floats. buildCurve then
 * sorts them by time, keeps one point per distinct time and passes the times scaled by 0.01 to
 * CurveFit.get, storing the result in mCurveFit. evaluateWave separately maps a position to a
 * periodic value in the shape chosen through addPoint.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.CurveFit;

import java.text.DecimalFormat;

public abstract class Waveform {

    public static float TWO_PI = (float) (Math.PI * 2);
    public int mPointCount;
    public int mShape = 0;
    public String mName;
    /**
     * Fixed capacity of ten points; an eleventh addPoint throws ArrayIndexOutOfBoundsException.
     */
    public int mTimes[] = new int[10];
    public float[][] mValues =  new float[10][3];


    public CurveFit mCurveFit;

    public float mTmpValue[] = new float[3];
    public long mDuration;
    public boolean mReverse = false;
    public float mCache = Float.NaN;

    /**
     * Worked values: sawtooth at pos 0.25 gives (1.5 % 2) - 1 = 0.5 and at 0.75 gives -0.5; case 2
     * gives 1 at pos 0 and 0.5 at pos 0.5; square returns 0 at pos 0.
     */
    public float evaluateWave(float pos) {
        switch (mShape) {
            case 3: // sawtooth
                return (pos * 2 + 1) % 2 - 1;
            case 4: // reverse sawtooth
                return 1 - (pos * 2 + 1) % 2;
            case 1: // square
                return (float) Math.signum(Math.sin(Waveform.TWO_PI * pos));
            case 2:
                return 1 - Math.abs(pos);
            case 5: // cosine
                return (float) Math.cos(Waveform.TWO_PI * pos);
            // pos 0.25 gives x0 = 1, x2 = 0, result 1; pos 0.5 gives x0 = 2, x2 = 1, result 0.
            case 6:
                float x0 = pos * 4 % 4;
                float x2 = 1 - Math.abs(x0 - 2);
                return 1 - x2 * x2;
            default: // sine
                return (float) Math.sin(Waveform.TWO_PI * pos);
        }
    }

    /**
     * Add a key point to the waveform.
     *
     * @param position    the position, in hundredths.
     * @param value       the entry value.
     * @param secondValue the second stored value.
     * @param shape       the wave shape; the largest one added is used.
     * @param easein      the third stored value.
     */
    public void addPoint(int position, float value, float secondValue, int shape, float easein) {
        mTimes[mPointCount] = position;
        mValues[mPointCount][0] = value;
        mValues[mPointCount][1] = secondValue;
        mValues[mPointCount][2] = easein;

        mShape = Math.max(mShape, shape);
        mPointCount++;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setName(String name) {
        mName = name;
    }

    public void buildCurve(int easeID) {
        if (mPointCount == 0) { // if there are no points nothing to do
            System.err.println("Error no points added to " + mName);
            return;
        }
        QuickSort.sort(mTimes, mValues, 0, mPointCount - 1);

        // WRITE THE VALUES IN TO THE CURVE FIT

        int unique = 1;
        // Counts distinct times in the sorted prefix, e.g. times 10, 10, 50 give unique = 2.
        for (int i = 1; i < mPointCount; i++) {
            if (mTimes[i - 1] != mTimes[i]) {
                unique++;
            }
        }
        if (unique == 0) {
            unique = 1;
        }

        double[] ts = new double[unique];
        double[][] ys = new double[unique][mValues[0].length];
        int k = 0;
        for (int i = 0; i < mPointCount; i++) {
            // Keeps the first point of each run of equal times; the sort is not stable, so which
            // duplicate that is does not follow insertion order.
            if (i > 0 && mTimes[i] == mTimes[i - 1]) {
                continue;
            }
            // Time 50 becomes 0.5, so positions 0 to 100 map onto 0 to 1.
            ts[k] = mTimes[i] * 0.01;
            ys[k][0] = mValues[i][0];
            ys[k][1] = mValues[i][1];
            ys[k][2] = mValues[i][2];
            k++;
        }

        mCurveFit = CurveFit.get(easeID, ts, ys);
    }

    @Override
    public String toString() {
        // Produces the name followed by one "[time , value]" entry per point, with the first value
        // shown to at most two decimals, e.g. 1.234 prints as 1.23; a null name prints as null.
        String str = mName;
        DecimalFormat df = new DecimalFormat("##.##");
        for (int i = 0; i < mPointCount; i++) {
            str += "[" + mTimes[i] + " , " + df.format(mValues[i][0]) + "] ";
        }
        return str;
    }

    public static class QuickSort {
        /**
         * Iterative quicksort over times[l..h] using an explicit stack of (right, left) pairs;
         * after each partition the right part is popped first, then the left.
         */
        public static void sort(int[] times, float[][] values, int l, int h) {
            int[] stack = new int[times.length + 10];
            int sp = 0;
            stack[sp++] = h;
            stack[sp++] = l;
            while (sp > 0) {
                int left = stack[--sp];
                int right = stack[--sp];
                if (left < right) {
                    int pivot = partition(times, values, left, right);
                    stack[sp++] = pivot - 1;
                    stack[sp++] = left;
                    stack[sp++] = right;
                    stack[sp++] = pivot + 1;
                }
            }
        }

        /**
         * Lomuto partition with times[h] as pivot; e.g. [30, 10, 20] with l 0 and h 2 moves 10 to
         * index 0, then puts 20 at index 1 and returns 1.
         */
        public static int partition(int times[], float values[][], int l, int h) {
            int pivot = times[h];
            int i = l;
            for (int j = l; j < h; j++) {
                if (times[j] <= pivot) {
                    swap(times, values, i, j);
                    i++;
                }
            }
            swap(times, values, i, h);
            return i;
        }

        /**
         * Swaps row references in values rather than copying floats, so each row stays with its
         * time.
         */
        public static void swap(int[] time, float[][] values, int a, int b) {
            int tmp = time[a];
            time[a] = time[b];
            time[b] = tmp;
            float temp_array[] = values[a];
            values[a] = values[b];
            values[b] = temp_array;
        }
    }
}
