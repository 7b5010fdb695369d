/*
 * Fetches a JSON update manifest over HTTP and turns it into an UpdateInfo. It can then download
 * the package that UpdateInfo names, check it against the manifest and open the system package
 * installer. Callers get the UpdateInfo from check and pass it to install. Both calls do blocking
 * network I/O. Bad HTTP statuses, malformed or incomplete manifests and mismatched downloads are
 * thrown as UpdateException.
 */
package com.syritia.bukvichko.update

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.syritia.bukvichko.BuildConfig
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.json.JSONException
import org.json.JSONObject

/** The self-update. The system property bukvichko.update.url points the check at another server. */
object Updates {
    /** The update that the manifest offers, or null when it is not newer than this build. */
    fun check(): UpdateInfo? {
        // The system property takes precedence over the URL built into the app, which lets a local
        // server be used instead.
        val url = System.getProperty("bukvichko.update.url") ?: BuildConfig.UPDATE_MANIFEST_URL
        val info = try {
            // versionCode, versionName and url are required, because getInt and getString throw
            // JSONException when they are absent. sha256, notes and sizeBytes may be left out and
            // then become null. A body that is not a JSON object also ends up in the catch below.
            val json = JSONObject(String(fetch(url)))
            UpdateInfo(
                json.getInt("versionCode"), json.getString("versionName"), json.getString("url"),
                json.optString("sha256", null), json.optString("notes", null),
                if (json.has("sizeBytes")) json.getLong("sizeBytes") else null,
            )
        } catch (e: JSONException) {
            throw UpdateException("Invalid update manifest: ${e.message}")
        }
        // Only a strictly higher versionCode is offered. An equal one returns null without any
        // error.
        return info.takeIf { it.versionCode > BuildConfig.VERSION_CODE }
    }

    /** Downloads the update into files/updates (res/xml/file_paths.xml) and hands it to the installer. */
    fun install(activity: Activity, info: UpdateInfo) {
        val bytes = fetch(info.url)
        // Gives lowercase hex, two digits per byte, which makes 64 characters for a SHA-256
        // digest.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        // A check is skipped when the manifest leaves out that field, and the hash comparison
        // ignores case. For example, a manifest size of 10000 against a 10001-byte download is
        // rejected before anything is written.
        val sizeMatches = info.sizeBytes == null || info.sizeBytes == bytes.size.toLong()
        if (!sizeMatches || info.sha256?.equals(sha256, ignoreCase = true) == false) {
            throw UpdateException("The downloaded update does not match its manifest")
        }
        // The download always goes to the same file name, so it replaces any earlier one. It is
        // written only after both checks pass.
        val file = File(activity.filesDir, "updates/update.apk").apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        // A content URI with a read grant lets the installer read a file that lives in the app's
        // private storage.
        val uri = FileProvider.getUriForFile(activity, "${BuildConfig.APPLICATION_ID}.fileprovider", file)
        activity.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
        )
    }

    private fun fetch(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Reading responseCode sends the request. Any status outside 2xx, such as 404, becomes an
        // UpdateException.
        if (connection.responseCode !in 200..299) throw UpdateException("HTTP ${connection.responseCode} for $url")
        return connection.inputStream.use { it.readBytes() }
    }
}
