// Stand-in for the update server behind BuildConfig.UPDATE_MANIFEST_URL, which can't be had here: on 127.0.0.1 it
// serves a file, and at /latest.json a manifest computed from that file's bytes (size, sha256) when it starts.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import org.json.JSONObject

class UpdateServer(file: File, versionCode: Int, versionName: String, notes: String) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val address = "http://127.0.0.1:${server.address.port}"

    init {
        val bytes = file.readBytes()
        val sha256 = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        val manifest = JSONObject(
            mapOf("versionCode" to versionCode, "versionName" to versionName, "url" to "$address/${file.name}",
                "sha256" to sha256, "notes" to notes, "sizeBytes" to bytes.size),
        )
        for ((path, body) in listOf("/latest.json" to { manifest.toString().toByteArray() }, "/${file.name}" to file::readBytes)) {
            server.createContext(path) {
                val reply = body()
                it.sendResponseHeaders(200, reply.size.toLong())
                it.responseBody.use { out -> out.write(reply) }
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
