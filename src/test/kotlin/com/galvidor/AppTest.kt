package com.galvidor

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.graphics.Bitmap
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cloudinary.android.MediaManager
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.api.RestClient
import com.galvidor.utils.ApplicationGlobal
import com.google.firebase.FirebaseApp
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import stubmedia.MediaStoreProvider
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests. Robolectric makes a new ApplicationGlobal for each test in the same
 * class loader, so the process-wide state that a new process would not have is cleared after each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Creates the manifest's content providers, as Android does when the process starts, and makes
     * the device: its id, one mounted external storage that holds the public folders and the app's
     * own, and its media store (the stand-in).
     */
    @Before
    fun startProcess() {
        val context = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5ca1ab1e5ca1ab1e")
        Settings.System.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5ca1ab1e5ca1ab1e")
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /** The app as started with a saved token. */
    protected fun signedIn(token: String) {
        ApplicationGlobal.prefsManager!!.saveSignUpToken(token)
        ApplicationGlobal.token = token
    }

    /** Launches the app and waits past the splash. */
    protected fun startApp(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        return activity
    }

    /** Launches the app and opens the log-in screen from the start screen. */
    protected fun openLogin(): MainActivity {
        val main = startApp()
        main.findViewById<TextView>(R.id.tvAlreadyHaveAccount).performClick()
        ShadowLooper.idleMainLooper()
        return main
    }

    /** Start editing from the start screen: the guest's tabs. */
    protected fun openGuestTabs(): ActivityController<ProfilesActivity> {
        val main = startApp()
        main.findViewById<Button>(R.id.btnStartEditig).performClick()
        return Robolectric.buildActivity(ProfilesActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    /** Grants the storage and camera permissions and lets Dexter's screen, which asks, report. */
    protected fun passPermissionScreen(activity: Activity) {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
    }

    /** A small JPEG file of one colour. */
    protected fun photo(file: File, color: Int): File {
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** The fragment on top in MainActivity's container. */
    protected fun current(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.mainLayout)

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("Timed out waiting for $what")
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Runs the main looper until the app has taken the replies to all the calls it sent. */
    protected fun waitForReplies() {
        val client = RestClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(RestClient) as OkHttpClient
        waitFor("the replies") { client.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun staticField(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    @After
    fun endProcess() {
        FirebaseApp.clearInstancesForTest()
        (staticField(FileProvider::class.java, "sCache").get(null) as MutableMap<*, *>).clear()
        staticField(MediaManager::class.java, "_instance").set(null, null)
        staticField(Dexter::class.java, "instance").set(null, null)
        staticField(LocalBroadcastManager::class.java, "mInstance").set(null, null)
        ApplicationGlobal.token = ""
        ApplicationGlobal.profile = null
        ApplicationGlobal.isLogIn = false
        ApplicationGlobal.isProfileUpdated = false
        ProfilesActivity.scheduledImageList.clear()
    }
}
