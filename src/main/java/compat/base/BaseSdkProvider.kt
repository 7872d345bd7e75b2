package compat.base

import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 * Base of SdkAwareProvider: below API 34 the random source is one shared java.util.Random, which
 * is safe to use from several threads.
 */
open class BaseSdkProvider {

    open fun createDelegate(): Random = java.util.Random().asKotlinRandom()
}
