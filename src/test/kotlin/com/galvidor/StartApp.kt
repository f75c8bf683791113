package com.galvidor

import android.graphics.Bitmap
import android.graphics.Canvas
import com.galvidor.activities.MainActivity
import org.junit.ClassRule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app from MainActivity under Robolectric, as a phone would, against the server
 * stand-in, lets it run for the given time ("-Drun.millis", 2000 by default) and saves the screen it
 * reaches as target/screen.png. Run it by name (README); it is not one of the tests.
 */
class StartApp : AppTest() {
    companion object {
        /** A class rule, so that the app starts with the stand-in's settings. */
        @ClassRule
        @JvmField
        val api = StandInServer()
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(System.getProperty("run.millis", "2000").toLong(), TimeUnit.MILLISECONDS)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("run.png")!!)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved " + file.absolutePath)
    }
}
