/*
 * Shows a picked or saved image and uploads saved images to Cloudinary. It previews preset effects
 * through Cloudinary delivery URLs and hands the current image to the photo editor. onCreate
 * displays the image, starts the upload when a file name is given, and fills two horizontal lists:
 * one of effect categories and one of the selected category's effects. Taps arrive as local
 * broadcasts: receiverFilter stores the category index and swaps the names shown, and
 * receiverSubFilter combines that stored index with the tapped effect index to pick an effect
 * string and build imageEditUrl. The editor button opens imageEditUrl when it is set and imageUrl
 * otherwise, and onActivityResult handles what the editor returns.
 */
package com.galvidor.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cloudinary.android.MediaManager
import com.cloudinary.android.callback.ErrorInfo
import com.cloudinary.android.callback.UploadCallback
import com.galvidor.R
import com.galvidor.adapters.FilterAdapter
import com.galvidor.adapters.SubFilterAdapter
import com.galvidor.api.Images
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.Constants
import com.galvidor.utils.GlideApp

import java.io.File
import java.io.IOException

import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.serializer._3.IMGLYFileWriter

class EditImageActivity : AppCompatActivity() {
    lateinit var alertDialog: AlertDialog
    /**
     * Index of the last category tapped. receiverFilter writes it and receiverSubFilter reads it.
     * It starts at 0, so effects resolve against tropicalEffects until another category is chosen.
     */
    var filterAdapterPosi = 0
    lateinit var subAdapter: SubFilterAdapter
    /**
     * Effect string last chosen by receiverSubFilter, inserted after e_ in imageEditUrl.
     */
    var subFilterTypes="";
    /**
     * Backing list handed to subAdapter. receiverFilter clears and refills this same list object,
     * so the adapter needs only a notify, never a new list.
     */
    val categoriesAll = ArrayList<String>()
    val effectCategory = ArrayList<Images>()
    val tropicalEffects = ArrayList<String>()
    val filmEffects = ArrayList<String>()
    /**
     * Cloudinary URL with an effect applied. It stays empty until an effect other than position 0
     * is picked, and from then on the editor button uses it instead of imageUrl.
     */
    var imageEditUrl = ""
    var imageUrl = ""
    /**
     * Tail of the uploaded URL, set in onSuccess and appended after the effect segment when
     * imageEditUrl is built.
     */
    var imageName = ""
    /**
     * Effect strings are index-aligned with selfieeffectsName, so a tapped position picks both a
     * display name and its effect; entry 0 pairs with Normal.
     */
    private val selfieEffects = arrayOf(
        " ",
        "lightroom:xmp:Selfie_nofilter.xmp",
        "lightroom:xmp:Selfie_Golden.xmp",
        "lightroom:xmp:Selfie_Summer.xmp",
        "lightroom:xmp:Selfie_Beautymode.xmp",
        "lightroom:xmp:Selfie_Rose.xmp",
        "lightroom:xmp:Selfie_Glow.xmp",
        "lightroom:xmp:Selfie_Colour.xmp",
        "lightroom:xmp:Selfie_Film.xmp",
        "lightroom:xmp:Selfie_B_W.xmp"
    )
    private val beachVibesEffects = arrayOf(
        "",
        "lightroom:xmp:Beach_Wanderlust.xmp",
        "lightroom:xmp:Beach_Salty.xmp",
        "lightroom:xmp:Beach_Atlantic.xmp",
        "lightroom:xmp:Beach_Pina.xmp",
        "lightroom:xmp:Beach_Cancun.xmp",
        "lightroom:xmp:Beach_Mediterranean.xmp",
        "lightroom:xmp:Beach_Beach.xmp",
        "lightroom:xmp:Beach_Happy.xmp",
        "lightroom:xmp:Beach_Tulum.xmp",
        "lightroom:xmp:Beach_Aloha.xmp"
    )
    private val basicsEffects = arrayOf(
        "",
        "lightroom:xmp:Basic_summer.xmp",
        "lightroom:xmp:Basic_bronze.xmp",
        "lightroom:xmp:Basic_black.xmp",
        "lightroom:xmp:Basic_mood.xmp",
        "lightroom:xmp:Basic_asthetic.xmp",
        "lightroom:xmp:Basic_Girl.xmp"
    )
    /**
     * Display names shown by subAdapter, index-aligned with the category's effect list;
     * tropicaleffectsName is also the first content of categoriesAll.
     */
    var tropicaleffectsName = arrayOf(
        "Normal",
        "Vacay",
        "Golden Girl",
        "Picture Perfect",
        "Vitamin Sea",
        "Summer Love",
        "Sun Kissed",
        "H2O",
        "Castaway",
        "Tan+",
        "Island"
    )
    private val filmeffectsName = arrayOf(
        "Normal",
        "Maldives",
        "B&W Flat",
        "Desert",
        "Adventure",
        "Crystal Clear",
        "Food",
        "Island Hopping",
        "Midnight Memories",
        "B&W Dark",
        "Santorini"
    )
    var selfieeffectsName = arrayOf(
        "Normal",
        "#NoFilter",
        "Golden",
        "Summer Tan",
        "Beauty Mode",
        "Rosé",
        "Glow Girl",
        "Colour Pop",
        "Film",
        "B&W"
    )
    private val beachvibeseffectsName = arrayOf(
        "Normal",
        "Wonderlust",
        "Salty",
        "Atlantic",
        "Pina Colda",
        "Cancún",
        "Mediterranean",
        "Beach Bum",
        "Happy Hour",
        "Tulum",
        "Aloha"
    )
    private val basiceffectsName = arrayOf(
        "Normal",
        "Summer Glow",
        "Bronze",
        "Black & White",
        "Mood",
        "Asthetic",
        "Girl Code"
    )

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {

        // The status bar is styled before super.onCreate, and the light-status-bar flag draws dark
        // icons so they stay visible on the white bar.
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_image)
        // Only local broadcasts whose action is exactly "your_filter" or "your_Subfilter" reach
        // these receivers; both are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            receiverFilter, IntentFilter(
                "your_filter"
            )
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            receiverSubFilter, IntentFilter(
                "your_Subfilter"
            )
        )


        // Once a filter has been picked, the editor opens the filtered URL. Before that it opens
        // imageUrl: the upload URL, empty until the upload succeeds, or the picked file.
        findViewById<Button>(R.id.btnTools).setOnClickListener {
            if (imageEditUrl.isEmpty()) {
                openEditor(imageUrl.toUri())
            } else {
                openEditor(imageEditUrl.toUri())
            }
        }

        // There are two entry paths. "fileName" names a file in this app's private files
        // directory, which is shown at once and then uploaded. Otherwise only the first path in
        // "Selected Image" is displayed and becomes imageUrl as a file URI, nothing is uploaded,
        // and imageName stays empty.
        if (intent.hasExtra(Constants.IMAGE_FILE_NAME)) {
            val fileName = intent.getStringExtra(Constants.IMAGE_FILE_NAME)
            if (fileName != null) {
                Log.i("fileName",fileName)
            }
            // openFileInput reads from this app's private files directory, and use closes the
            // stream once decoding finishes.
            val bitmap = openFileInput(fileName).use { BitmapFactory.decodeStream(it) }
            Log.i("fileName",bitmap.toString())
            Log.i("Size", "bitmapSize: ${byteSizeOf(bitmap)}")
            findViewById<ImageView>(R.id.ivEditImage1).setImageBitmap(bitmap)
            // The dialog stays up until onSuccess or onError; onReschedule leaves it showing.
            CommonMethods.showProgressDialog(this)
            // The upload is unsigned, uses a preset name and sets connect and read timeouts of
            // 10000; dispatch queues it, and the callbacks below report its outcome.
            MediaManager.get().upload(fileName)
                .unsigned("YOUR_UPLOAD_PRESET").option("connect_timeout", 10000)
                .option(
                    "read_timeout",
                    10000
                ).callback(object : UploadCallback {
                    override fun onStart(requestId: String?) {
                        Log.i("ImageUplaod", "onStart")
                    }

                    override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
                        Log.i("ImageUplaod", "onProgress")
                    }

                    override fun onSuccess(
                        requestId: String?,
                        resultData: MutableMap<Any?, Any?>?
                    ) {
                        CommonMethods.dismissProgressDialog()
                        // The url entry of the response becomes imageUrl, which the editor button
                        // and the Normal effect then use.
                        imageUrl = resultData!!["url"].toString()
                        // Keep the part of the URL after its first 60 characters
                        imageName = imageUrl.substring(60, imageUrl.length)
                        Log.e("ImageName :: ", imageUrl)
                        Log.e("ImageName ::-->  ", imageName)
                        Log.i("ImageUplaod", "onSuccess ${resultData}")
                        // The uploaded copy replaces the locally decoded bitmap in the view.
                        GlideApp.with(this@EditImageActivity).load(imageUrl)
                            .into(findViewById(R.id.ivEditImage1))
                    }

                    override fun onError(requestId: String?, error: ErrorInfo?) {
                        CommonMethods.dismissProgressDialog()
                        Log.i("ImageUplaod", "onError")
                    }

                    override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                        Log.i("ImageUplaod", "onReschedule")
                    }

                }).dispatch(this)
        } else {
            val selectedImages = intent.getStringArrayListExtra("Selected Image")
            Log.i("GlideInside", "$selectedImages")
            selectedImages?.get(0)?.let { imageUrl = Uri.fromFile(File(it)).toString() }
            // override(800, 800) bounds the decoded size, and fitCenter scales inside those bounds
            // keeping the aspect ratio; getSize only logs the target's size.
            var options = RequestOptions().override(800, 800)
            GlideApp.with(this).load(selectedImages?.get(0)).apply(options).fitCenter()
                .into(findViewById(R.id.ivEditImage1)).getSize { width, height ->
                    Log.i("GlideInside", "width${width}height" + "${height}")
                }
        }

        findViewById<ImageView>(R.id.ivBackArrow).setOnClickListener {
            // Back starts ProfilesActivity as a new activity rather than finishing this one.
            startActivity(Intent(this, ProfilesActivity::class.java))
        }

        // The order here fixes each category's index: Tropical 0, Film 1, Selfie 2, Beach Vibes 3,
        // Basics 4, matching the when branches in both receivers.
        effectCategory.clear()
        effectCategory.add(Images(R.drawable.tropical, "Tropical"))
        effectCategory.add(Images(R.drawable.film, "Film"))
        effectCategory.add(Images(R.drawable.selfie, "Selfie"))
        effectCategory.add(Images(R.drawable.beachvibes, "Beach Vibes"))
        effectCategory.add(Images(R.drawable.basic, "Basics"))

        // In each effect list, entry 0 pairs with Normal. receiverSubFilter never reads entry 0,
        // because position 0 reloads imageUrl instead.
        tropicalEffects.clear()
        tropicalEffects.add("")
        tropicalEffects.add("lightroom:xmp:Tropical_vacay.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_golden.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_picture.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_vitamin.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_summer.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_sun.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_H2O.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_castaway.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_tan.xmp")
        tropicalEffects.add("lightroom:xmp:Tropical_island.xmp")

        filmEffects.clear()
        filmEffects.add("")
        filmEffects.add("lightroom:xmp:Film_Maldives.xmp")
        filmEffects.add("lightroom:xmp:Film_B.xmp")
        filmEffects.add("lightroom:xmp:Film_Desert.xmp")
        filmEffects.add("lightroom:xmp:Film_Adventure.xmp")
        filmEffects.add("lightroom:xmp:Film_Crystal.xmp")
        filmEffects.add("lightroom:xmp:Film_Food.xmp")
        filmEffects.add("lightroom:xmp:Film_Island.xmp")
        filmEffects.add("lightroom:xmp:Film_Midnight.xmp")
        filmEffects.add("lightroom:xmp:Film_B_Dark.xmp")
        filmEffects.add("lightroom:xmp:Film_Santorini.xmp")

        // The effect list starts with the Tropical names, matching filterAdapterPosi's initial 0.
        categoriesAll.clear()
        categoriesAll.addAll(tropicaleffectsName)
        findViewById<RecyclerView>(R.id.rvCollection).adapter =
            FilterAdapter(effectCategory, this)
        findViewById<RecyclerView>(R.id.rvCollection).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // subAdapter wraps categoriesAll itself, so refilling that list and notifying changes what
        // the list shows.
        subAdapter = SubFilterAdapter(categoriesAll, this)
        findViewById<RecyclerView>(R.id.rvFillter).adapter = subAdapter
        findViewById<RecyclerView>(R.id.rvFillter).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    }

    /**
     * Runs on a category tap; the position extra defaults to 0, so an intent without it selects
     * Tropical. clearPosition is called before the list is swapped. A position outside 0..4 still
     * updates filterAdapterPosi and clears the selection, but leaves the names unchanged.
     */
    val receiverFilter: BroadcastReceiver = object : BroadcastReceiver() {
        @RequiresApi(Build.VERSION_CODES.N)
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                filterAdapterPosi = intent.getIntExtra("adapterPositionCollection", 0)
                subAdapter.clearPosition()
                when (filterAdapterPosi) {
                    0 -> {
                        categoriesAll.clear()
                        categoriesAll.addAll(tropicaleffectsName)
                        subAdapter.notifyDataSetChanged()
                    }
                    1 -> {
                        categoriesAll.clear()
                        categoriesAll.addAll(filmeffectsName)
                        subAdapter.notifyDataSetChanged()
                    }
                    2 -> {
                        categoriesAll.clear()
                        categoriesAll.addAll(selfieeffectsName)
                        // This branch notifies through the RecyclerView's current adapter, which
                        // onCreate set to subAdapter.
                        findViewById<RecyclerView>(R.id.rvFillter).adapter!!.notifyDataSetChanged()
                    }
                    3 -> {
                        categoriesAll.clear()
                        categoriesAll.addAll(beachvibeseffectsName)
                        subAdapter.notifyDataSetChanged()
                    }
                    4 -> {
                        categoriesAll.clear()
                        categoriesAll.addAll(basiceffectsName)
                        subAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Runs on an effect tap, with the position defaulting to 0. Position 0 reloads imageUrl and
     * drops the preview. Any other position sets the watermark visibility, builds imageEditUrl
     * from the category stored by receiverFilter and loads it.
     */
    val receiverSubFilter: BroadcastReceiver = object : BroadcastReceiver() {
        @RequiresApi(Build.VERSION_CODES.N)
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                var adapterPositionFilter = intent.getIntExtra("adapterPositionFilter", 0)

                if (adapterPositionFilter == 0)
                {
                    GlideApp.with(this@EditImageActivity)
                        .load(imageUrl).into(findViewById<ImageView>(R.id.ivEditImage1))
                }
                else{
                // Positions above 2 show the rlEditImage panel and ivWaterImage, while positions 1
                // and 2 hide both. ivcancel hides only the panel and leaves ivWaterImage visible.
                if (adapterPositionFilter>2){
                    Log.i("showDialog",adapterPositionFilter.toString())
                    findViewById<RelativeLayout>(R.id.rlEditImage).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivWaterImage).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.ivcancel).setOnClickListener {
                        findViewById<RelativeLayout>(R.id.rlEditImage).visibility = View.GONE
                    }
                }
                else{
                    findViewById<RelativeLayout>(R.id.rlEditImage).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivWaterImage).visibility = View.GONE

                }

                // Example: category 1 with position 3 gives filmEffects[3],
                // lightroom:xmp:Film_Desert.xmp, and a URL ending
                // upload/e_lightroom:xmp:Film_Desert.xmp/ followed by imageName. A category
                // outside 0..4 keeps the previous subFilterTypes and imageEditUrl.
                when (filterAdapterPosi) {
                    0 -> {
                        subFilterTypes = tropicalEffects[adapterPositionFilter]

                        imageEditUrl =
                            "https://res.cloudinary.com/sample-cloud/image/upload/e_$subFilterTypes/$imageName"

                    }
                    1 -> {
                        subFilterTypes = filmEffects[adapterPositionFilter]

                        imageEditUrl =
                            "https://res.cloudinary.com/sample-cloud/image/upload/e_$subFilterTypes/$imageName"
                    }
                    2 -> {
                        subFilterTypes = selfieEffects[adapterPositionFilter]

                        imageEditUrl =
                            "https://res.cloudinary.com/sample-cloud/image/upload/e_$subFilterTypes/$imageName"


                    }
                    3 -> {
                        subFilterTypes = beachVibesEffects[adapterPositionFilter]
                        imageEditUrl =
                            "https://res.cloudinary.com/sample-cloud/image/upload/e_$subFilterTypes/$imageName"

                    }
                    4 -> {
                        subFilterTypes = basicsEffects[adapterPositionFilter]
                        imageEditUrl =
                            "https://res.cloudinary.com/sample-cloud/image/upload/e_$subFilterTypes/$imageName"

                    }
                }
                // The dialog shown here is closed by whichever Glide callback fires, success or
                // failure.
                CommonMethods.showProgressDialog(this@EditImageActivity)
                Log.i("values", imageEditUrl)
                var options = RequestOptions()
                    .override(800, 800)

                GlideApp.with(this@EditImageActivity)
                    .load(imageEditUrl)
                    .apply(options)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            CommonMethods.dismissProgressDialog()
                            onFinished()
                            // Returning false lets Glide go on with its own handling, so the
                            // target still receives the failure or the drawable.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            CommonMethods.dismissProgressDialog()
                            onFinished()
                            return false
                        }
                    })
                    .into(findViewById(R.id.ivEditImage1))
            }
        }
        }
    }

    /**
     * Called from both Glide callbacks after they have already dismissed the dialog. It dismisses
     * again and makes the image view visible when the layout contains it.
     */
    internal fun onFinished() {
        if (findViewById<ImageView?>(R.id.ivEditImage1) != null) {
            CommonMethods.dismissProgressDialog()
            findViewById<ImageView>(R.id.ivEditImage1).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // LocalBroadcastManager.getInstance returns one instance per process, so passing
        // applicationContext reaches the same manager the activity registered with.
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(receiverFilter)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(receiverSubFilter)
    }

     /**
      * Sums file lengths recursively: a plain file returns its own length and a directory returns
      * the total of its children. For example, files of 100 and 250 bytes plus a subfolder holding
      * 50 bytes give 400; directory entries themselves add nothing.
      */
     fun getFolderSize(file: File): Long {
        var size: Long = 0
        if (file.isDirectory) {
            for (child in file.listFiles()) {
                size += getFolderSize(child)
            }
        } else {
            size = file.length()
        }
        return size
    }

    /**
     * Reports memory footprint rather than file size. From API 19, allocationByteCount counts the
     * whole allocated buffer, which can exceed byteCount for a reused bitmap. Older levels fall
     * back to byteCount or to rowBytes times height, e.g. 100 rows of 400 bytes gives 40000.
     */
    @SuppressLint("NewApi")
    fun byteSizeOf(bitmap: Bitmap): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.allocationByteCount
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            bitmap.byteCount
        } else {
            // Pre HC-MR1
            bitmap.rowBytes * bitmap.height
        }
    }
    /**
     * Builds editor settings with the basic filter, font, frame and overlay packs plus emoticon
     * and shape stickers, and saves results into the DCIM directory.
     */
    private fun createPESDKSettingsList(): PhotoEditorSettingsList {

        val settingsList = PhotoEditorSettingsList()

        settingsList.getSettingsModel(UiConfigFilter::class.java).setFilterList(
            FilterPackBasic.getFilterPack()
        )

        settingsList.getSettingsModel(UiConfigText::class.java).setFontList(
            FontPackBasic.getFontPack()
        )

        settingsList.getSettingsModel(UiConfigFrame::class.java).setFrameList(
            FramePackBasic.getFramePack()
        )

        settingsList.getSettingsModel(UiConfigOverlay::class.java).setOverlayList(
            OverlayPackBasic.getOverlayPack()
        )

        settingsList.getSettingsModel(UiConfigSticker::class.java).setStickerLists(
            StickerPackEmoticons.getStickerCategory(),
            StickerPackShapes.getStickerCategory()
        )

        settingsList.getSettingsModel(PhotoEditorSaveSettings::class.java).setOutputToGallery(
            Environment.DIRECTORY_DCIM
        )
        return settingsList
    }

    /**
     * Builds fresh settings on each call, sets the source image and starts the editor with
     * PESDK_EDIT_IMAGE, so the outcome comes back through onActivityResult.
     */
    fun openEditor(inputImage: Uri?) {
        val settingsList = createPESDKSettingsList()

        settingsList.getSettingsModel(LoadSettings::class.java).setSource(inputImage)

        // Sets the same source a second time, through the get accessor.
        settingsList.get(LoadSettings::class).setSource(inputImage)
        PhotoEditorBuilder(this)
            .setSettingsList(settingsList)
            .startActivityForResult(this, PESDK_EDIT_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent ends handling here, so even a cancel without data skips the when.
        if (data == null) return
        when {
            // A load result opens the editor on the URI it returns.
            resultCode == Activity.RESULT_OK && requestCode == PESDK_LOAD_IMAGE -> openEditor(data.data)
            resultCode == Activity.RESULT_OK && requestCode == PESDK_EDIT_IMAGE -> {
                val result = EditorSDKResult(data)
                Log.i("PESDK", "Source image is located here " + result.sourceUri)
                Log.i("PESDK", "Result image is located here " + result.resultUri)
                // The finished settings are written as JSON to a fixed file name at the external
                // storage root, replacing any earlier file of that name; a write failure is only
                // printed.
                val settingsList = result.settingsList
                try {
                    IMGLYFileWriter(settingsList).writeJson(File(Environment.getExternalStorageDirectory(),
                        "serialisationReadyToReadWithPESDKFileReader.json"))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            resultCode == Activity.RESULT_CANCELED && requestCode == PESDK_EDIT_IMAGE -> {
                // The editor was cancelled: nothing to save.
            }

        }
    }

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the load and edit
     * results apart by them.
     */
    companion object {
        private const val PESDK_EDIT_IMAGE = 1
        private const val PESDK_LOAD_IMAGE = 2
    }
}
