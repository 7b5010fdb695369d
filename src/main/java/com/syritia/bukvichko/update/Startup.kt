package com.syritia.bukvichko.update

/**
 * App-wide one-time startup gate: runs [block] only the first time it is
 * called within this process.
 */
object Startup {
    private var done = false

    fun once(block: () -> Unit) {
        synchronized(this) {
            if (done) return
            // Set before block runs: a throwing block is never retried, and concurrent callers
            // return without waiting.
            done = true
        }
        block()
    }
}
