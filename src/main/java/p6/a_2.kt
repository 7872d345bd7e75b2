/*
 * An abstract b maps an r6.a_2 request to a g_2 result. The nested a_3 runs its stored d_2's a
 * inside i_2.b and passes that result through n6.b_2.c. The companion's a returns null when
 * d_2.a.a(context) gives null.
 */
package p6

import android.content.Context
import km.b1_2
import km.i_2
import km.n0_2
import r6.d_2
import xe.g_2

abstract class a_2 {

    abstract fun b(request: r6.a_2): g_2<r6.b_2>

    class a_3(mTopicsManager: d_2) : a_2() {

        private val b: d_2 = mTopicsManager

        override fun b(request: r6.a_2): g_2<r6.b_2> {
            return n6.b_2.c(
                i_2.b(n0_2.a(b1_2.c())) {
                    b.a(request)
                }
            )
        }
    }

    companion object b_2 {

        @JvmStatic
        fun a(context: Context): a_2? {
            val manager = d_2.a.a(context)
            return if (manager != null) a_3(manager) else null
        }
    }

}
