package analytics2

import km.b1_2
import km.m0_2
import km.n0_2
import km.s2_2

/**
 * Both scopes are built once, when this object is first accessed.
 */
object CoroutineScopes {
    val mainScope: m0_2 = n0_2.a(s2_2.b(null, 1, null).U(b1_2.b()))
    val ioScope: m0_2 = n0_2.a(s2_2.b(null, 1, null).U(b1_2.a()))
}
