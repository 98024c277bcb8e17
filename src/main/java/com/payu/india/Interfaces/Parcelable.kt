package com.payu.india.Interfaces

import kotlin.reflect.KClass

typealias CommonClassLoader = ClassLoader

fun <T : Any> KClass<T>.getClassLoader(): CommonClassLoader {
    // Falls back to the system loader when the class reports no loader.
    val classLoader: ClassLoader =
        this.java.classLoader ?: ClassLoader.getSystemClassLoader()
    return classLoader as CommonClassLoader
}
