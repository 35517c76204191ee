/*
 * Stand-ins for the servers this project's client talks to, which can't be had here (not rebuilt):
 * one HTTPS server on localhost (mockwebserver3, certificate from okhttp-tls) answers the hosts the
 * client names, routed by path:
 *   game.example/api/... and game-api.example/api/...   -> GameServer (in-memory game state)
 *   game-backend.example/api/file/..., /api/patch...     -> GameBackend (inventory file, patches)
 *   cloud-api.yandex.net/v1/disk/resources...            -> Disk (files under a temporary folder)
 *   adservice.google.com/getconfig/pubvendors            -> the EEA check (this machine: not in the EEA)
 * start() makes this JVM trust the stand-ins' certificate (a trust store holding the JDK's CAs and the
 * stand-ins' own, set as javax.net.ssl.trustStore before the client builds its OkHttpClient) and sets
 * the client's setting SETTING to the stand-ins' base URL; stop() closes the server and restores both.
 * The certificate is made once (per class loader) and the port is reused when free, so a client built
 * once keeps working across start/stop; the state (users, chats, clans, files) starts empty at each
 * start(). Call start() before the client's first OkHttpClient is built (WebEngine, YandexDiskAPI...).
 * Tests and the start command call start() and stop(); nothing outlives the JVM.
 */
package standin

import java.io.File
import java.net.InetAddress
import java.nio.file.Files
import java.security.KeyStore
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject

object StandIns {
    /** The system property the web client reads to send every request to the stand-ins. */
    const val SETTING = "tf.server"
    val HOSTS = listOf("game.example", "game-api.example", "game-backend.example", "cloud-api.yandex.net", "adservice.google.com")

    private const val PASSWORD = "standin"
    private val TRUST = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")

    private var server: MockWebServer? = null
    private var port = 0
    private var saved: Map<String, String?> = emptyMap()
    private lateinit var dir: File

    /** https://localhost:PORT while started. */
    lateinit var base: String
        private set
    lateinit var game: GameServer
        private set
    lateinit var backend: GameBackend
        private set
    lateinit var disk: Disk
        private set

    /** What the EEA check answers: this machine is not in the EEA. */
    @JvmField var inEea = false

    private val tls: HandshakeCertificates by lazy {
        val ca = HeldCertificate.Builder().certificateAuthority(0).commonName("Stand-in CA").duration(7, java.util.concurrent.TimeUnit.DAYS).build()
        val cert = HeldCertificate.Builder().commonName("localhost").duration(7, java.util.concurrent.TimeUnit.DAYS)
            .apply { (listOf("localhost", "127.0.0.1") + HOSTS).forEach { addSubjectAlternativeName(it) } }
            .signedBy(ca).build()
        trustStore = File(Files.createTempDirectory("standin-trust").toFile().apply { deleteOnExit() }, "trust.p12").apply {
            deleteOnExit()
            val ks = KeyStore.getInstance("PKCS12").apply { load(null, null) }
            // the JDK's own CAs stay trusted beside the stand-ins'
            val jdk = File(System.getProperty("java.home"), "lib/security/cacerts")
            if (jdk.isFile) KeyStore.getInstance(jdk, "changeit".toCharArray()).let { src ->
                for (alias in src.aliases()) src.getCertificate(alias)?.let { ks.setCertificateEntry(alias, it) }
            }
            ks.setCertificateEntry("standin-ca", ca.certificate)
            outputStream().use { ks.store(it, PASSWORD.toCharArray()) }
        }
        HandshakeCertificates.Builder().heldCertificate(cert, ca.certificate).build()
    }
    private lateinit var trustStore: File

    /** Starts the stand-ins (once; a second call returns the running ones' base URL). */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server != null) return base
        val tls = tls
        dir = Files.createTempDirectory("standin").toFile()
        saved = (TRUST + SETTING).associateWith { System.getProperty(it) }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

        fun server() = MockWebServer().apply {
            useHttps(tls.sslSocketFactory())
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = route(request)
            }
        }
        val lo = InetAddress.getByName("127.0.0.1")
        // the same port as before when it is free, so a client that read the setting once still finds it;
        // else a new server (one whose start failed doesn't start again) on any free port
        val s = try { server().also { it.start(lo, port) } } catch (e: java.io.IOException) { if (port == 0) throw e; server().also { it.start(lo, 0) } }
        port = s.port
        base = "https://localhost:$port"
        game = GameServer()
        backend = GameBackend(File(dir, "backend"), game)
        game.patchFor = { email -> disk.get("patches/$email.json") != null || backend.hasPatch(email) }
        disk = Disk(File(dir, "disk"))
        server = s
        System.setProperty(SETTING, base)
        return base
    }

    /**
     * Puts the expansion files that build/assets.py writes into obbDir on the disk, under the paths the
     * game's download dialogs ask for (OBBDownloadDialog: obb/<AssetsHelperImpl.obbFile name>,
     * SoundsDownloadDialog: sounds/<BackSounds file name>). Missing files are left out.
     */
    @JvmStatic
    fun seedExpansionFiles(obbDir: File) {
        mapOf("obb/main.956.com.lorriza.truefishing" to "main.956.com.lorriza.truefishing", "sounds/sounds.564.obb" to "sounds.564.obb")
            .forEach { (path, name) -> File(obbDir, name).takeIf { it.isFile }?.let { disk.put(path, it) } }
    }

    /** Stops the stand-ins, deletes their files and restores the properties start() set. */
    @JvmStatic
    @Synchronized
    fun stop() {
        val s = server ?: return
        server = null
        s.close()
        dir.deleteRecursively()
        for ((k, v) in saved) if (v == null) System.clearProperty(k) else System.setProperty(k, v)
    }

    private fun route(r: RecordedRequest): MockResponse = try {
        val path = r.url.encodedPath
        when {
            path.startsWith("/api/file/") || path == "/api/patch" || path.startsWith("/api/patch/") || path.startsWith("/backend-files/") -> backend.dispatch(r)
            path.startsWith("/api/") -> game.dispatch(r)
            path.startsWith("/v1/disk/") || path.startsWith("/disk-files/") -> disk.dispatch(r)
            path == "/getconfig/pubvendors" -> ok(JSONObject().put("is_request_in_eea_or_unknown", inEea))
            else -> fail(404, "not_found")
        }
    } catch (e: Exception) {
        System.err.println("standin: ${r.method} ${r.url}: $e")
        fail(500, "common")
    }
}
