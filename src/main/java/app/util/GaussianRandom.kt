/*
 * Random helpers that return either uniform or normal-shaped values, sharing one Random that is
 * created on first use.
 */
package app.util

import java.util.Random
import kotlin.math.abs

class GaussianRandom {

    private val random: Random by lazy { Random() }

    // Normal sample scaled by 1/3, redrawn until it lies strictly inside (-1, 1)
    fun nextGaussian2(): Double {
        while (true) {
            val d = random.nextGaussian() / 3
            if (-1 < d && d < 1) {
                return d
            }
        }
    }

    /**
     * Both forms return 0..max. The normal form scales |d|, which is below 1, by max+1 and
     * truncates, so small results are most common: max 9 and d 0.25 give 2.
     */
    fun nextInt2(max: Int, gaussian: Boolean) =
        if (gaussian) (abs(nextGaussian2()) * (max + 1)).toInt() else random.nextInt(max + 1)

    /**
     * The result lies in [0, max+1), not [0, max].
     */
    fun nextDouble2(max: Int) = random.nextDouble() * (max + 1)

    /**
     * Both ends are included: min 5 and max 8 draw 0..3 and add 5. In the uniform form, a max
     * below min makes Random.nextInt throw.
     */
    fun nextIntInRange(min: Int, max: Int, gaussian: Boolean = false): Int =
        nextInt2(max - min, gaussian) + min

    fun nextSign() = if (random.nextBoolean()) 1 else -1
}
