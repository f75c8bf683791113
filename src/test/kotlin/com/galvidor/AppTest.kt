package com.galvidor

import com.cloudinary.android.MediaManager
import com.galvidor.utils.ApplicationGlobal
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the app's tests. Robolectric makes a new ApplicationGlobal for each test in the same
 * class loader, so the process-wide state that a new process would not have is cleared after each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun endProcess() {
        MediaManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        ApplicationGlobal.token = ""
        ApplicationGlobal.profile = null
        ApplicationGlobal.isLogIn = false
        ApplicationGlobal.isProfileUpdated = false
    }
}
