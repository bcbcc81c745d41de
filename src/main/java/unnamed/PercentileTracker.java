/*
 * Keeps a sliding window of weighted float samples whose total weight is capped at maxWeight and
 * answers weighted percentile queries. All samples sit in one list that is re-sorted on demand: by
 * arrival index when adding, so the oldest are trimmed first, and by value when querying. sortMode
 * remembers the current order, so repeated calls of the same kind skip the sort. Up to five
 * discarded Sample objects are kept in pool for reuse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PercentileTracker {

    /**
     * Used as a stack; poolSize counts the filled slots from index 0.
     */
    public final Sample[] pool = new Sample[MAX_RECYCLED_SAMPLES];
    public final ArrayList samples;

    public final int maxWeight;
    public int poolSize;
    public int totalWeight;
    public int nextIndex;
    /**
     * -1 means unknown order, which forces a sort on the next call of either kind.
     */
    public int sortMode;


    private static final int STATE_BY_INDEX = 1;


    private static final int STATE_BY_VALUE = 0;


    private static final int MAX_RECYCLED_SAMPLES = 5;


    public static final Comparator indexComparator = (Comparator<Sample>) (a, b) -> compareByIndex(a, b);


    public static final Comparator valueComparator = (Comparator<Sample>) (a, b) -> compareByValue(a, b);


    public PercentileTracker(int maxWeight) {
        this.maxWeight = maxWeight;
        this.samples = new ArrayList();
        sortMode = -1;
    }

    public static int compareByValue(Sample a, Sample b) {
        return Float.compare(a.value, b.value);
    }

    public static int compareByIndex(Sample a, Sample b) {
        return a.index - b.index;
    }

    /**
     * 增加样本
     * @param weight 样本权重
     * @param value 样本值
     */
    public void addSample(int weight, float value) {
        ensureSortedByIndex();
        Sample newSample;
        if (poolSize > 0) {
            // Reuses a pooled sample; all three fields are overwritten below.
            newSample = pool[--poolSize];
        } else {
            newSample = new Sample();
        }
        newSample.index = nextIndex++;
        newSample.weight = weight;
        newSample.value = value;
        samples.add(newSample);
        totalWeight += weight;
        // Trims the oldest weight until the total fits. For example, with maxWeight 10, weights 4
        // and 5, and a new weight 3, the total is 12 and the excess is 2; the oldest sample's
        // weight 4 exceeds 2, so it is cut to 2 and the total becomes 10.
        while (totalWeight > maxWeight) {
            int excessWeight = totalWeight - maxWeight;
            Sample oldestSample = (Sample) samples.get(0);
            if (oldestSample.weight <= excessWeight) {
                totalWeight -= oldestSample.weight;
                samples.remove(0);
                // Removed samples go back to the pool only while it has room; any extra ones are
                // dropped.
                if (poolSize < MAX_RECYCLED_SAMPLES) {
                    pool[poolSize++] = oldestSample;
                }
            } else {
                oldestSample.weight -= excessWeight;
                totalWeight -= excessWeight;
            }
        }
    }

    /**
     * 重置样本
     */
    public void reset() {
        // The pool is kept; cleared samples are not recycled into it.
        samples.clear();
        sortMode = -1;
        nextIndex = 0;
        totalWeight = 0;
    }

    /**
     * 获取样本
     * @param percentile 百分比例
     * @return 样本数据
     */
    public float getPercentile(float percentile) {
        ensureSortedByValue();
        // For example, with weights 2, 3 and 5 on values 1.0, 2.0 and 3.0, the total is 10 and
        // percentile 0.5 gives a target of 5. The running sum goes 2, then 5, which meets 5, so
        // 2.0 is returned.
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample currentSample = (Sample) samples.get(i);
            accumulatedWeight += currentSample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return currentSample.value;
            }
        }
        // Reached when the target is never met, for example with a percentile above 1, or when the
        // list is empty, which gives NaN.
        return samples.isEmpty() ? Float.NaN : ((Sample) samples.get(samples.size() - 1)).value;
    }

    /**
     * 按序号排序
     */
    public final void ensureSortedByIndex() {
        if (sortMode != STATE_BY_INDEX) {
            Collections.sort(samples, indexComparator);
            sortMode = STATE_BY_INDEX;
        }
    }

    /**
     * 按值排序
     */
    public final void ensureSortedByValue() {
        if (sortMode != STATE_BY_VALUE) {
            Collections.sort(samples, valueComparator);
            sortMode = STATE_BY_VALUE;
        }
    }

    /**
     * 采样对象
     */
    public static class Sample {

        public int index;


        public int weight;


        public float value;
    }
}
