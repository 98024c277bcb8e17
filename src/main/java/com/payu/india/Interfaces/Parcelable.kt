package com.payu.india.Interfaces

import kotlin.reflect.KClass

actual fun <T : Any> getClassLoader(clazz: KClass<T>): CommonClassLoader {
    // Falls back to the system loader when the class reports no loader.
    val classLoader: ClassLoader =
        clazz.java.classLoader ?: ClassLoader.getSystemClassLoader()
    return classLoader as CommonClassLoader
}
