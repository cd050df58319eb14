/*
 * Collects index and depth pairs, sorts them by ascending depth with an in-place quicksort over
 * both arrays, then hands the indices back through next, largest depth first when backToFront is
 * set. The cycle is clear, add each entry, sort, then call next at most count times.
 */
package com.selnodex.gumbelmon;

// DrawOrder sortiert eine Liste von Indizes nach ihrer Tiefe
public class DrawOrder {
    private int[] indices;
    private float[] depths;
    private int capacity, cursor;
    private boolean backToFront;

    public int count;

    DrawOrder(int numberOfObjects, boolean backToFront) {
        if (numberOfObjects < 0) throw new RuntimeException("DrawOrder Konstruktor: NumberOfObjects < 0 !!!");
        capacity = numberOfObjects;
        cursor = 0;
        indices = new int[capacity];
        depths = new float[capacity];
        this.backToFront = backToFront;
    }

    // rekursiv
    private void sortRange(int low, int high) {
        if (low < high) {
            int pivot = partition(low, high);
            sortRange(low, pivot - 1);
            sortRange(pivot + 1, high);
        }
    }

    // Quicksort-Partition mit dem letzten Element als Pivot
    private int partition(int low, int high) {
        // With pivot depth 2 in [3,1,2], the scans swap to [1,3,2] and cross at 1; since 3 > 2 the
        // pivot moves there, giving [1,2,3] and returning 1.
        int right = high - 1;
        float pivot = depths[high];
        int left = low;

        while(true) {
            while (depths[left] < pivot && left < high) left++;
            while (depths[right] >= pivot && right > low) right--;
            if (left < right) swap(left, right);
            if (left >= right) {
                if (depths[left] > pivot) swap(left, high);
                return left;
            }
        }
    }

    private void swap(int i, int j) {
        int tempIndex = indices[i];
        float tempDepth = depths[i];
        indices[i] = indices[j];
        depths[i] = depths[j];
        indices[j] = tempIndex;
        depths[j] = tempDepth;
    }

    public int next() {
        return backToFront ? indices[cursor--] : indices[cursor++];
    }

    public void clear() {
        count = 0;
        cursor = 0;
    }

    public void sort() {
        cursor = backToFront ? count - 1 : 0;
        sortRange(0, count - 1);
    }

    public void add(int index, float depth) {
        // add writes at cursor, which next also moves, so clear must come before a new round of
        // adds; writing past capacity throws.
        indices[cursor] = index;
        depths[cursor] = depth;
        count = ++cursor;
    }
}
