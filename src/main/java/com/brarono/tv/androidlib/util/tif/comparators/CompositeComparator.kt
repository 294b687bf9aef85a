package com.brarono.tv.androidlib.util.tif.comparators

/**
 * A comparator composition that returns the first non-zero comparison of multiple comparators.
 */
class CompositeComparator<T>(vararg comparators: Comparator<T>): Comparator<T> {

    /**
     * Comparators run in the order given; with none, every pair compares equal.
     */
    private val mComparators: Array<out Comparator<T>> = comparators

    override fun compare(lhs: T, rhs: T): Int {
        for (comparator in mComparators) {
            val comparison = comparator.compare(lhs, rhs)
            if (comparison != 0) {
                return comparison
            }
        }
        return 0
    }
}
