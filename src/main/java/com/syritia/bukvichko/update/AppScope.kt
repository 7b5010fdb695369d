/*
 * Provides a process-wide coroutine scope on the IO dispatcher that logs uncaught failures.
 */
package com.syritia.bukvichko.update

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failing child from cancelling its siblings or the scope.
 */
object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO + Failures.handler)

/** Logs uncaught coroutine failures. */
private object Failures {
    val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("Bukvichko", "Неуловена грешка в обхвата на приложението", throwable)
    }
}
