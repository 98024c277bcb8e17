/*
 * Gives a KClass's loader, or the system loader when Java returns null.
 */
package com.payu.india.Interfaces

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.getClassLoader(): ClassLoader {
    return this.java.classLoader ?: ClassLoader.getSystemClassLoader()
}
