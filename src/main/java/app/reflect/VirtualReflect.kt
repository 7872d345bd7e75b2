/*
 * Reads values out of objects by reflection, following ReflectData steps. Each step names a field,
 * a field type suffix or a no-argument method. invokeReflectData sends one step to the matching
 * helper, and runReflectDataList feeds each step's result into the next. The helpers walk from the
 * object's runtime class up through its superclasses, and failures are logged when debugging and
 * returned as null rather than thrown.
 */
package app.reflect

import android.util.Log
import app.config.ReflectData
import debug.DebugFlags
import java.lang.reflect.Field

/**
 * 反射工具：
 *
 * 1. invokeReflectData：根据一条 ReflectData 描述，从给定 target 上反射取值；
 * 2. runReflectDataList：把一串 ReflectData 串起来，相当于：
 *    target -> A字段 -> B字段 -> C方法 -> 最终结果；
 */
object VirtualReflect {
    /**
     * Returns the last step's value, or null as soon as a step gives null. A null start or a
     * thrown step also gives null, and an empty list returns the input unchanged.
     */
    fun runReflectDataList(any: Any?, reflectDataList: List<ReflectData>): Any? {
        var r = any
        if (r != null) {
            runCatching {
                for (item in reflectDataList) {
                    r = invokeReflectData(r, item)
                    if (DebugFlags.enabled) {
                        Log.d("VirtualUtil", "stepResult: $r")
                    }

                    if (r == null) {
                        break
                    }
                }
            }.onFailure {
                if (DebugFlags.enabled) {
                    Log.d("VirtualUtil", "doReflectDataList onFailure: ${it.message}")
                }
            }.onSuccess {
                return r
            }
        }
        return null
    }

    // ===================== 真正的调用 =====================
    fun invokeReflectData(any: Any?, reflectData: ReflectData): Any? {
        runCatching {

            return when (reflectData.reflectType) {
                "FIELD_NAME" -> {
                    // The type name is an optional suffix check on the named field; with a null
                    // target, the !! throws and the step comes out as null below.
                    getFieldValue(any!!, reflectData.reflectName, reflectData.reflectTypeName)
                }

                "FIELD_TYPE" -> {
                    getFieldByTypeSuffix(reflectData.reflectName, any!!)
                }

                "METHOD" -> {
                    // Always called with null args, so only methods with no parameters are
                    // matched.
                    invokeMethod(any!!, reflectData.reflectName, null)
                }

                else -> {
                    // Unknown reflect types give null, which ends a chain in runReflectDataList.
                    null
                }
            }
        }.onFailure {
            if (DebugFlags.enabled) {
                Log.d("VirtualUtil", "doReflectData $reflectData onFailure: ${it.message}")
            }
        }.onSuccess {
            return it
        }
        return null
    }

    // ===================== 反射底层三件套 =====================
    // 1. 调方法
    fun invokeMethod(obj: Any, methodName: String, args: Any?): Any? {
        var clazz: Class<*>? = obj.javaClass
        while (clazz != null) {
            try {
                // 优先找同名方法（可能是重载方法）
                val method = clazz.declaredMethods.firstOrNull {
                    // Picks the first declared method with the name and one parameter when args is
                    // given, or zero parameters otherwise. When none fits, getDeclaredMethod
                    // throws NoSuchMethodException and the search moves to the superclass.
                    it.name == methodName && it.parameterTypes.size == (if (args != null) 1 else 0)
                }
                    ?: clazz.getDeclaredMethod(methodName)

                if (!method.isAccessible) method.isAccessible = true
                return method.invoke(obj, *(if (args != null) arrayOf(args) else arrayOf()))
            } catch (e: NoSuchMethodException) {
                clazz = clazz.superclass
            }
        }
        // Reached only after the whole class chain up to Object has been searched without a match.
        return null
    }

    // 2. 按字段名取值
    fun getFieldValue(target: Any, fieldName: String, typeSuffix: String?): Any? {
        var clazz: Class<*>? = target.javaClass
        while (clazz != null) {
            try {
                val field: Field = clazz.getDeclaredField(fieldName)
                // 已有字段名情况的类型后缀校验（比如要求类型以 ".Object" 结尾）
                if (typeSuffix != null) {
                    val typeName = field.type.name
                    // A name match with the wrong type is treated like a missing field, so the
                    // search goes on in the superclass for a field of the same name.
                    if (!typeName.endsWith(typeSuffix)) {
                        throw NoSuchFieldException("Field type mismatch")
                    }
                }
                field.isAccessible = true
                return field[target]
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass
            }
        }
        return null
    }

    // 3. 按字段“类型后缀”取值（例如要取 Foo.Object 类型的字段）
    fun getFieldByTypeSuffix(typeNameSuffix: String, target: Any): Any? {
        var clazz: Class<*>? = target.javaClass
        // Stops before Object, so fields declared there are never searched; the first matching
        // field, in declaration order, of the nearest class is returned.
        while (clazz != null && clazz != Any::class.java) {
            try {
                val field = clazz.declaredFields.find { it.type.name.endsWith(typeNameSuffix) }
                if (field == null) {
                    clazz = clazz.superclass
                    continue
                }

                field.isAccessible = true
                return field[target]
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass
            }
        }
        return null
    }
}
