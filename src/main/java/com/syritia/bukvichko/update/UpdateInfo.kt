/*
 * Holds an update's metadata; hash, notes and size may be null.
 */
package com.syritia.bukvichko.update

class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val sha256: String?,
    val notes: String?,
    val sizeBytes: Long?,
)
