package com.galvidor.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galvidor.utils.CommonMethods

/**
 * Takes the edited picture (its URI under "message"), saves it into the PocketStudio album and
 * opens ProfilesActivity with the saved path under "Edite Image".
 */
class SaveImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = Uri.parse(intent.getStringExtra("message"))
        val bitmap = contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        val file = CommonMethods.saveImageToExternalStorageFinal(bitmap)
        startActivity(Intent(this, ProfilesActivity::class.java).putExtra("Edite Image", file.path))
        finish()
    }
}
