package compat.random.modern

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/**
 * Random source for API 34 and up: each call reads the calling thread's ThreadLocalRandom.
 */
class Api34RandomConfig : Random() {

    /** The upper bitCount bits of one random int; 0 when bitCount is 0. */
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
