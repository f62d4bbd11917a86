/*
 * Binary searches over the first length elements of sorted int and long arrays, plus shared
 * zero-length arrays.
 */
package util.sorted

val EMPTY_OBJECT_ARRAY: Array<Any?> = Array<Any?>(0, {})
val EMPTY_INT_ARRAY: IntArray = IntArray(0)
fun binarySearchInt(length: Int, key: Int, array: IntArray): Int
{
    var lo = 0
    var hi = length - 1
    while (lo <= hi)
    {
        // ushr keeps the midpoint non-negative even if lo + hi overflows Int.
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]
        if (midVal < key) lo = mid + 1
        else if (midVal > key) hi = mid - 1
        else return mid
    }
    // A miss returns -(insertion point) - 1: key 5 in [1, 3, 7] ends with lo = 2, so the result is
    // -3.
    return lo.inv()
}
fun binarySearchLong(longArray: LongArray, length: Int, key: Long): Int
{
    var lo = 0
    var hi = length - 1
    while (lo <= hi)
    {
        val mid = (lo + hi).ushr(1)
        val midVal = longArray[mid]
        if (midVal < key) lo = mid + 1
        else if (midVal > key) hi = mid - 1
        else return mid
    }
    return lo.inv()
}
