/*
 * Loads the file whose path arrives in the "image" extra into R.id.ivFullImage with Glide, scaled
 * to fit.
 */
package com.galvidor.activities

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.galvidor.R
import java.io.File

/**
 * Shows the picture file named by the "image" extra.
 */
class FullImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_image)
        // The !! throws when the extra is missing. fitCenter shrinks the picture so none of it is
        // cropped.
        Glide.with(this).load(File(intent.getStringExtra("image")!!)).fitCenter()
            .into(findViewById<ImageView>(R.id.ivFullImage))
    }
}
