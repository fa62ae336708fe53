/*
 * Logs by printing a lazily built message to standard output.
 */
package com.selnovan.shared.network.worker.premium

fun doLogg(message: () -> String) = println(message())
