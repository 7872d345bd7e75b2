package serialization.builtins

import lang.companions.BooleanCompanion
import lang.companions.ByteCompanion
import lang.companions.CharCompanion
import lang.companions.DoubleCompanion
import lang.companions.FloatCompanion
import lang.companions.IntCompanion
import lang.companions.LongCompanion
import lang.companions.ShortCompanion
import lang.companions.StringCompanion
import lang.types.Triplet
import lang.types.UnsignedByte
import lang.types.UnsignedByteArray
import lang.types.UnsignedInt
import lang.types.UnsignedIntArray
import lang.types.UnsignedLong
import lang.types.UnsignedLongArray
import lang.types.UnsignedShort
import lang.types.UnsignedShortArray
import reflection.ClassRef
import serialization.core.ValueSerializer
import serialization.impl.BuiltinArraySerializer
import serialization.impl.BuiltinBooleanArraySerializer
import serialization.impl.BuiltinBooleanSerializer
import serialization.impl.BuiltinByteArraySerializer
import serialization.impl.BuiltinByteSerializer
import serialization.impl.BuiltinCharArraySerializer
import serialization.impl.BuiltinCharSerializer
import serialization.impl.BuiltinDoubleArraySerializer
import serialization.impl.BuiltinDoubleSerializer
import serialization.impl.BuiltinFloatArraySerializer
import serialization.impl.BuiltinFloatSerializer
import serialization.impl.BuiltinIntArraySerializer
import serialization.impl.BuiltinIntSerializer
import serialization.impl.BuiltinListSerializer
import serialization.impl.BuiltinLongArraySerializer
import serialization.impl.BuiltinLongSerializer
import serialization.impl.BuiltinMapEntrySerializer
import serialization.impl.BuiltinMapSerializer
import serialization.impl.BuiltinPairSerializer
import serialization.impl.BuiltinShortArraySerializer
import serialization.impl.BuiltinShortSerializer
import serialization.impl.BuiltinStringSerializer
import serialization.impl.BuiltinTimeValueSerializer
import serialization.impl.BuiltinTripletSerializer
import serialization.impl.BuiltinUnitSerializer
import serialization.impl.BuiltinUnsignedByteArraySerializer
import serialization.impl.BuiltinUnsignedByteSerializer
import serialization.impl.BuiltinUnsignedIntArraySerializer
import serialization.impl.BuiltinUnsignedIntSerializer
import serialization.impl.BuiltinUnsignedLongArraySerializer
import serialization.impl.BuiltinUnsignedLongSerializer
import serialization.impl.BuiltinUnsignedShortArraySerializer
import serialization.impl.BuiltinUnsignedShortSerializer
import serialization.impl.NullableValueSerializer

/**
 * Returns the serializer for [String].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun StringCompanion.serializer(): ValueSerializer<String> = BuiltinStringSerializer

/**
 * Returns the serializer for [Char].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun CharCompanion.serializer(): ValueSerializer<Char> = BuiltinCharSerializer

/**
 * Returns the serializer for [Boolean].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun BooleanCompanion.serializer(): ValueSerializer<Boolean> = BuiltinBooleanSerializer

/**
 * Returns the serializer for [Byte].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun ByteCompanion.serializer(): ValueSerializer<Byte> = BuiltinByteSerializer

/**
 * Returns the serializer for [Short].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun ShortCompanion.serializer(): ValueSerializer<Short> = BuiltinShortSerializer

/**
 * Returns the serializer for [Int].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun IntCompanion.serializer(): ValueSerializer<Int> = BuiltinIntSerializer

/**
 * Returns the serializer for [Long].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun LongCompanion.serializer(): ValueSerializer<Long> = BuiltinLongSerializer

/**
 * Returns the serializer for [Float].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun FloatCompanion.serializer(): ValueSerializer<Float> = BuiltinFloatSerializer

/**
 * Returns the serializer for [Double].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun DoubleCompanion.serializer(): ValueSerializer<Double> = BuiltinDoubleSerializer


/**
 * Returns the serializer for [ByteArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun byteArraySerializer(): ValueSerializer<ByteArray> = BuiltinByteArraySerializer

/**
 * Returns the serializer for [CharArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun charArraySerializer(): ValueSerializer<CharArray> = BuiltinCharArraySerializer

/**
 * Returns the serializer for [BooleanArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun booleanArraySerializer(): ValueSerializer<BooleanArray> = BuiltinBooleanArraySerializer

/**
 * Returns the serializer for [ShortArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun shortArraySerializer(): ValueSerializer<ShortArray> = BuiltinShortArraySerializer

/**
 * Returns the serializer for [IntArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun intArraySerializer(): ValueSerializer<IntArray> = BuiltinIntArraySerializer

/**
 * Returns the serializer for [LongArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun longArraySerializer(): ValueSerializer<LongArray> = BuiltinLongArraySerializer

/**
 * Returns the serializer for [FloatArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun floatArraySerializer(): ValueSerializer<FloatArray> = BuiltinFloatArraySerializer

/**
 * Returns the serializer for [DoubleArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun doubleArraySerializer(): ValueSerializer<DoubleArray> = BuiltinDoubleArraySerializer


/**
 * Returns the serializer for [UnsignedShort].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun UnsignedShort.Companion.serializer(): ValueSerializer<UnsignedShort> = BuiltinUnsignedShortSerializer

/**
 * Returns the serializer for [UnsignedInt].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun UnsignedInt.Companion.serializer(): ValueSerializer<UnsignedInt> = BuiltinUnsignedIntSerializer

/**
 * Returns the serializer for [UnsignedLong].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun UnsignedLong.Companion.serializer(): ValueSerializer<UnsignedLong> = BuiltinUnsignedLongSerializer

/**
 * Returns the serializer for [UnsignedByte].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun UnsignedByte.Companion.serializer(): ValueSerializer<UnsignedByte> = BuiltinUnsignedByteSerializer

/**
 * Returns the serializer for [UnsignedShortArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun unsignedShortArraySerializer(): ValueSerializer<UnsignedShortArray> = BuiltinUnsignedShortArraySerializer

/**
 * Returns the serializer for [UnsignedIntArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun unsignedIntArraySerializer(): ValueSerializer<UnsignedIntArray> = BuiltinUnsignedIntArraySerializer

/**
 * Returns the serializer for [UnsignedLongArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun unsignedLongArraySerializer(): ValueSerializer<UnsignedLongArray> = BuiltinUnsignedLongArraySerializer

/**
 * Returns the serializer for [UnsignedByteArray].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun unsignedByteArraySerializer(): ValueSerializer<UnsignedByteArray> = BuiltinUnsignedByteArraySerializer

/**
 * Returns the serializer for [kotlin.time.a_2].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun kotlin.time.a_2.a_3.serializer(): ValueSerializer<kotlin.time.a_2> = BuiltinTimeValueSerializer



/**
 * Returns the serializer for [Unit].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun Unit.serializer(): ValueSerializer<Unit> = BuiltinUnitSerializer

/**
 * Returns a serializer for lists built on [elementSerializer].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <T> listSerializer(elementSerializer: ValueSerializer<T>): ValueSerializer<List<T>> = BuiltinListSerializer(
    elementSerializer
)

/**
 * Returns a serializer for arrays of [kClass] built on [elementSerializer].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <T : Any, E : T> arraySerializer(kClass: ClassRef<T>, elementSerializer: ValueSerializer<E>): ValueSerializer<Array<E>> =
    BuiltinArraySerializer(kClass, elementSerializer)

/**
 * Returns a serializer for [Map.Entry].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <K : Any, V : Any> mapEntrySerializer(keySerializer: ValueSerializer<K>, valueSerializer: ValueSerializer<V>): ValueSerializer<Map.Entry<K, V>> =
    BuiltinMapEntrySerializer(keySerializer, valueSerializer)

/**
 * Returns a serializer for [Pair].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <A : Any, B : Any> pairSerializer(aSerializer: ValueSerializer<A>, bSerializer: ValueSerializer<B>): ValueSerializer<Pair<A, B>> =
    BuiltinPairSerializer(aSerializer, bSerializer)

/**
 * Returns a serializer for [Triplet].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <A : Any, B : Any, C : Any> tripleSerializer(
    aSerializer: ValueSerializer<A>,
    bSerializer: ValueSerializer<B>,
    cSerializer: ValueSerializer<C>
): ValueSerializer<Triplet<A, B, C>> = BuiltinTripletSerializer(aSerializer, bSerializer, cSerializer)

/**
 * Returns a serializer for [Map].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <K : Any, V : Any> mapSerializer(keySerializer: ValueSerializer<K>, valueSerializer: ValueSerializer<V>): ValueSerializer<Map<K, V>> =
    BuiltinMapSerializer(keySerializer, valueSerializer)


/**
 * Returns a serializer that also accepts null: this one if its descriptor is already nullable, else a wrapper around it.
 */
@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
public inline fun <T : Any> ValueSerializer<T>.nullable(): ValueSerializer<T?> =
    if (descriptor.isNullable) this else NullableValueSerializer(this) as ValueSerializer<T?>
