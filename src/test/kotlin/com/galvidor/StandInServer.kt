package com.galvidor

import com.galvidor.api.RestClient
import org.junit.rules.ExternalResource
import stubserver.ApiServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files

/**
 * The server stand-in, in-process on a free loopback port for one test (or, as a class rule, for
 * the app's start too), with RestClient and Cloudinary's uploads pointed at it; its log (the mail
 * it "sends") is kept for reading.
 */
class StandInServer : ExternalResource() {
    private val log = ByteArrayOutputStream()
    private val uploads = Files.createTempDirectory("uploads").toFile()
    lateinit var server: ApiServer

    override fun before() {
        server = ApiServer(0, uploads, PrintStream(log, true))
        server.start()
        System.setProperty("galvidor.api.url", server.url())
        System.setProperty("galvidor.upload.prefix", server.uploadPrefix())
    }

    override fun after() {
        server.stop()
        System.clearProperty("galvidor.api.url")
        System.clearProperty("galvidor.upload.prefix")
    }

    /** Opens an account through the app's client; answers its token. */
    fun account(email: String, password: String): String =
        RestClient.get().signUpList(hashMapOf("name" to "Ann Smith", "username" to "annsmith", "email" to email,
            "password" to password)).execute().body()!!.token

    /** The last reset code mailed to the address. */
    fun resetCode(email: String): String =
        Regex("Mail to $email: your reset code is (\\d{4})").findAll(log.toString()).last().groupValues[1]

    /** The last verification link mailed to the address. */
    fun verificationLink(email: String): String =
        Regex("Mail to $email: verify your email at (\\S+)").findAll(log.toString()).last().groupValues[1]

    /** The names of the stored uploads. */
    fun uploads(): List<String> = uploads.list()!!.sorted()

    fun mailCount(email: String): Int = Regex("Mail to $email:").findAll(log.toString()).count()
}
