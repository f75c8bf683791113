/*
 * Lets the user fill a chosen collage layout with up to fifteen photos and save the result as one
 * image. onCreate uses the selectedHeaderId extra to pick a family of layouts. It inflates the
 * layout matching collageId into the flView frame and lists the family's thumbnails in a
 * horizontal strip, whose picks come back through onClick(layoutId). Tapping a slot marks it in
 * imageArrayList and starts ImageActivity with request code 200; onActivityResult then loads the
 * returned file into the marked slot and records its path. Switching layouts re-inflates the frame
 * and replays the stored paths into the new views. Save renders the cvImage card to a bitmap,
 * writes it out, announces it by broadcast and closes the screen.
 */
package com.galvidor.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galvidor.R
import com.galvidor.adapters.LayoutsAdapter
import com.galvidor.callbacks.LayoutClick
import com.galvidor.utils.CollageList
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.Constants
import com.galvidor.utils.ImageList
import com.galvidor.utils.LayoutImagesList

import java.io.File

import ly.img.android.pesdk.backend.model.EditorSDKResult

/**
 * Acts as its own listener in two roles: slot, back and save taps arrive in onClick(View), and
 * layout picks from the thumbnail strip arrive in onClick(Int).
 */
class SelectedCollageActivity : AppCompatActivity(), View.OnClickListener, LayoutClick {

    /**
     * Built once in onCreate over imageList and imageArrayList, after both have been filled for
     * the chosen header.
     */
    var collageAdapter: LayoutsAdapter? = null
    /**
     * Thumbnails for the bottom strip; setSelectedInImageList sets isClicked only on the entry
     * whose id equals the collageId extra.
     */
    var imageList: ArrayList<CollageList> = ArrayList()
    /**
     * Assigned only by the save branch; it is lateinit, so reading it before a save throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fileName: File
    /**
     * Set to this in onCreate before the adapter is built, because the adapter constructor
     * receives it with !!.
     */
    var layoutClick: LayoutClick? = null
    /**
     * The flView container; it is cast to FrameLayout wherever its child is swapped.
     */
    var parentLayout: View? = null
    /**
     * The layout currently inflated into parentLayout; every slot lookup in click, replay, result
     * and save handling goes through it, so it changes on each layout switch.
     */
    var childView: View? = null
    /**
     * Fifteen slot records where index i holds id i + 1; name is the chosen file path or null, and
     * isClicked marks the one slot waiting for a picker result.
     */
    val imageArrayList = ArrayList<ImageList?>()
    /**
     * Set to 2 through 5 by the matching header branches in onCreate; header 1 leaves it at 0.
     */
    var imagesInCollage = 0
    /**
     * Candidate layouts for layoutToInsert, replaced with the header's own list in onCreate.
     */
    var layoutsList: ArrayList<LayoutImagesList> = ArrayList()
    /**
     * Id of the layout to show first; -1 when the extra is missing, which matches no layout.
     */
    var collageId: Int = -1
    /**
     * Position of the tapped thumbnail in the calling screen, used to scroll the strip.
     */
    var clickedPos: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A white status bar with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the system draw dark
        // icons, so they stay visible on the white background.
        this.window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setContentView(R.layout.activity_selected_collage)

        findViewById<ImageView>(R.id.ivBackIcon).setOnClickListener(this)

        findViewById<Button>(R.id.btnSave).setOnClickListener(this)
        // Must precede the adapter construction below, which dereferences layoutClick with !!.
        layoutClick = this
        parentLayout = findViewById<View>(R.id.flView)

        // creatingDummyImageList appends rather than replaces, so clearing here keeps
        // imageArrayList at exactly fifteen entries.
        imageList.clear()
        imageArrayList.clear()

        Log.d("imageArrayList", imageArrayList.toString())

        if (intent != null) {

            // Missing extras default to -1. A collageId of -1 makes layoutToInsert find nothing,
            // so the frame stays empty.
            collageId = intent.getIntExtra("collageId", -1)
            clickedPos = intent.getIntExtra("clickedPos", -1)
            val selectedHeaderId: Int = intent.getIntExtra("selectedHeaderId", -1)

            // Each header value 1 to 5 pairs a thumbnail source with a layout source from
            // Constants. Any other value skips every branch, leaving both lists empty and no
            // layout inflated.
            when (selectedHeaderId) {

                1 -> {
                    Constants.AllStoryCollageList().clear()
                    imageList.addAll(Constants.AllStoryCollageList())
                    setSelectedInImageList()

                    creatingDummyImageList()
                    layoutsList = Constants.layoutAllImageList()
                    layoutToInsert(layoutsList, intent.getIntExtra("collageId", -1))
                }
                2 -> {
                    imagesInCollage = 2
                    Constants.OneOneImageList().clear()

                    imageList.addAll(Constants.OneOneImageList())
                    setSelectedInImageList()

                    creatingDummyImageList()
                    layoutsList = Constants.layoutOneOneImageList()
                    layoutToInsert(layoutsList, intent.getIntExtra("collageId", -1))
                }

                3 -> {
                    imagesInCollage = 3
                    Constants.TwoToFiveImageList().clear()

                    imageList.addAll(Constants.TwoToFiveImageList())
                    setSelectedInImageList()

                    creatingDummyImageList()
                    layoutsList = Constants.layoutTwoToFiveImageList()
                    layoutToInsert(layoutsList, intent.getIntExtra("collageId", -1))
                }

                4 -> {
                    imagesInCollage = 4
                    Constants.FiveToTenImageList().clear()

                    imageList.addAll(Constants.FiveToTenImageList())
                    setSelectedInImageList()

                    creatingDummyImageList()

                    layoutsList = Constants.layoutFiveToTenImageList()
                    layoutToInsert(layoutsList, intent.getIntExtra("collageId", -1))
                }

                5 -> {
                    imagesInCollage = 5
                    Constants.TenToFifteenImageList().clear()

                    imageList.addAll(Constants.TenToFifteenImageList())
                    setSelectedInImageList()

                    creatingDummyImageList()
                    layoutsList = Constants.layoutTenToFifteenImageList()
                    layoutToInsert(layoutsList, intent.getIntExtra("collageId", -1))
                }
            }
        }

        val rvBottomList = findViewById<RecyclerView>(R.id.rvCollageOptions)
        rvBottomList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter receives the same list instances that this activity later mutates in place.
        collageAdapter = LayoutsAdapter(this, imageList, imageArrayList, layoutClick!!)
        rvBottomList.adapter = collageAdapter

        // Brings the thumbnail the user tapped on the previous screen into view.
        rvBottomList.scrollToPosition(clickedPos)
    }

    /**
     * Marks the thumbnail matching the collageId extra. For example, with collageId 7 only the
     * entry whose id is 7 ends with isClicked true, and every other entry is reset to false. An
     * empty list is skipped.
     */
    fun setSelectedInImageList() {
        if (imageList.size > 0) {
            for (i: Int in imageList.indices) {
                imageList[i].isClicked = imageList[i].id == intent.getIntExtra("collageId", -1)
            }
        }

    }


    /**
     * Creates ids 1 to 15 in order with isClicked false and a null name. The result handler writes
     * to index id - 1, so it depends on this ordering.
     */
    fun creatingDummyImageList() {
        for (i: Int in 1..15) {
            imageArrayList.add(ImageList(i, false, null))
        }
    }

    /**
     * Looks up the first layout whose id equals item. If none matches, the method returns without
     * touching the frame, so the previous layout and childView stay in place.
     */
    fun layoutToInsert(layoutList: ArrayList<LayoutImagesList>, item: Int) {

        val layoutItem = layoutList.firstOrNull { it.id == item }
        if (layoutItem != null) {

            (parentLayout as FrameLayout?)?.removeAllViews()
            // Inflating with attachToRoot false resolves layout params against the frame without
            // attaching, and the view is then added explicitly after the old child has been
            // removed.
            val view = layoutInflater.inflate(layoutItem.layout, parentLayout as FrameLayout?, false)
            childView = view
            (parentLayout as FrameLayout?)?.addView(view)

            // Layouts hold only some of the fifteen slots; the first missing one ends the loop.
            try {
                childView!!.findViewById<ImageView>(R.id.ivOne).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivTwo).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivThree).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivFour).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivFive).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivSix).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivSeven).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivEight).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivNine).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivTen).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivEleven).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivTwelve).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivThirteen).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivFourteen).setOnClickListener(this)
                childView!!.findViewById<ImageView>(R.id.ivFifteen).setOnClickListener(this)

            } catch (e: Exception) {

            }

        }
    }

    /**
     * Handles a layout pick from the strip. It swaps in the new layout, which comes up with every
     * slot blank, and then reloads each stored path into the slot of the same id.
     */
    override fun onClick(layoutId: Int) {
        layoutToInsert(layoutsList, layoutId)

        // The scan covers every slot record. A name that is not null means the user already picked
        // a photo for that slot.
        if (imageArrayList.size > 0) {
            for (i: Int in imageArrayList.indices) {

                if (imageArrayList[i]!!.name != null) {

                    // Stored names are plain file paths, so they are turned into file Uris for
                    // Glide.
                    val imgUri = Uri.fromFile(File(imageArrayList[i]!!.name))


                    when (imageArrayList[i]!!.id) {

                        // Slot one runs outside any try, so this path needs every layout to
                        // contain ivOne and ivAddOne.
                        1 -> {
                            // centerCrop fills the slot's bounds and trims the overflow, and
                            // hiding the add icon shows that the slot is filled.
                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivOne))
                            childView!!.findViewById<ImageView>(R.id.ivAddOne).visibility = View.GONE
                        }

                        2 -> {
                            // A layout without this slot's views throws NullPointerException here.
                            // The catch skips just this slot and the loop moves on, while the path
                            // stays in imageArrayList, so switching back to a larger layout shows
                            // the photo again.
                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivTwo))
                                childView!!.findViewById<ImageView>(R.id.ivAddTwo).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }
                        }

                        3 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivThree))
                                childView!!.findViewById<ImageView>(R.id.ivAddThree).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }

                        4 -> {
                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFour))
                                childView!!.findViewById<ImageView>(R.id.ivAddFour).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }
                        }

                        5 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFive))
                                childView!!.findViewById<ImageView>(R.id.ivAddFive).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }
                        }

                        6 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivSix))
                                childView!!.findViewById<ImageView>(R.id.ivAddSix).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }
                        }
                        7 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivSeven))
                                childView!!.findViewById<ImageView>(R.id.ivAddSeven).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }
                        }

                        8 -> {
                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivEight))
                                childView!!.findViewById<ImageView>(R.id.ivAddEight).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }
                        9 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivNine))
                                childView!!.findViewById<ImageView>(R.id.ivAddNine).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }
                        10 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivTen))
                                childView!!.findViewById<ImageView>(R.id.ivAddTen).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }
                        11 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivEleven))
                                childView!!.findViewById<ImageView>(R.id.ivAddEleven).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }
                        12 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivTwelve))
                                childView!!.findViewById<ImageView>(R.id.ivAddTwelve).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }
                        }

                        13 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivThirteen))
                                childView!!.findViewById<ImageView>(R.id.ivAddThirteen).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }
                        14 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFourteen))
                                childView!!.findViewById<ImageView>(R.id.ivAddFourteen).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }
                        15 -> {

                            try {
                                Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFifteen))
                                childView!!.findViewById<ImageView>(R.id.ivAddFifteen).visibility = View.GONE
                            } catch (e: NullPointerException) {

                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Dispatches view taps. Each slot tap marks its slot and opens the picker, back leaves the
     * screen, and save exports the collage.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ivOne -> {
                // The mark has to be set before the picker starts, because onActivityResult finds
                // the target slot only through isClicked.
                updatingListTrueForClickedPos(1)

                Log.d("imageArrayList", imageArrayList.toString())

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                // Request code 200 is the only code onActivityResult acts on.
                startActivityForResult(intent, 200)

            }
            R.id.ivTwo -> {

                updatingListTrueForClickedPos(2)
                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)


            }
            R.id.ivThree -> {
                updatingListTrueForClickedPos(3)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)

            }
            R.id.ivFour -> {
                updatingListTrueForClickedPos(4)

                Log.d("imageArrayList", imageArrayList.toString())

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)

            }
            R.id.ivFive -> {

                updatingListTrueForClickedPos(5)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }
            R.id.ivSix -> {
                updatingListTrueForClickedPos(6)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }
            R.id.ivSeven -> {
                updatingListTrueForClickedPos(7)

                Log.d("imageArrayList", imageArrayList.toString())

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)

            }
            R.id.ivEight -> {
                updatingListTrueForClickedPos(8)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }
            R.id.ivNine -> {
                updatingListTrueForClickedPos(9)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }
            R.id.ivTen -> {
                updatingListTrueForClickedPos(10)

                Log.d("imageArrayList", imageArrayList.toString())

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)

            }
            R.id.ivEleven -> {
                updatingListTrueForClickedPos(11)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }
            R.id.ivTwelve -> {
                updatingListTrueForClickedPos(12)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }
            R.id.ivThirteen -> {
                updatingListTrueForClickedPos(13)

                Log.d("imageArrayList", imageArrayList.toString())

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)

            }
            R.id.ivFourteen -> {
                updatingListTrueForClickedPos(14)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }
            R.id.ivFifteen -> {
                updatingListTrueForClickedPos(15)

                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("clickedId", 1)
                startActivityForResult(intent, 200)
            }

            R.id.ivBackIcon -> {
                // Leaves through normal back handling, without saving or broadcasting anything.
                onBackPressed()
            }
            R.id.btnSave -> {

                // Save proceeds only if at least one of the fifteen slots has a stored path.
                var isSelected = false
                for (i: Int in 0..14) {
                    if (imageArrayList[i]!!.name != null) {
                        isSelected = true
                    }
                }

                if (isSelected) {

                    // The bitmap takes the card's laid-out size at four bytes per pixel for
                    // ARGB_8888. For example, a 1080 by 1920 card needs about 8.3 MB. Drawing the
                    // card onto a canvas over that bitmap captures the photos together with the
                    // layout's own styling.
                    val bitmap = Bitmap.createBitmap(childView!!.findViewById<CardView>(R.id.cvImage).width, childView!!.findViewById<CardView>(R.id.cvImage).height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    childView!!.findViewById<CardView>(R.id.cvImage).draw(canvas)
                    // Hands the bitmap to CommonMethods for writing and keeps the returned File
                    // for the broadcasts below.
                    fileName = CommonMethods.saveImageToExternalStorageFinal(bitmap)

                    // From KitKat on, the code asks the media scanner to index just this file.
                    // Earlier releases get a media-mounted broadcast for the whole external
                    // storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileName))
                        sendBroadcast(intent)
                    } else {
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())))
                    }

                    Log.d("filename", "$fileName")
                    // Sends two in-app broadcasts: one carries the saved path under
                    // AfterEditImage, and the other carries no extras and only signals that a
                    // collage was saved.
                    val intent = Intent("your_savedImage")
                    val collageSavedIntent = Intent("StoryCollageSaved")
                    intent.putExtra("AfterEditImage", fileName.path)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(collageSavedIntent)

                    Log.i("AfterEditImage", "editeImage " + fileName.path)

                    // Finishing comes after the broadcasts, so any receivers in earlier screens
                    // hear about the file before this screen closes.
                    finish()

                } else {
                    // With every slot empty, nothing is written and the screen stays open.
                    Toast.makeText(this, "Please add image first", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Rebuilds every slot record with isClicked true only where id equals pos, keeping each stored
     * name. For example, pos 4 leaves only index 3 marked, so at most one slot is ever pending.
     */
    fun updatingListTrueForClickedPos(pos: Int) {
        if (imageArrayList.size > 0) {
            for (i: Int in imageArrayList.indices) {
                if (imageArrayList[i]!!.id == pos) {
                    imageArrayList[i] = ImageList(imageArrayList[i]!!.id, true, imageArrayList[i]!!.name)
                } else {
                    imageArrayList[i] = ImageList(imageArrayList[i]!!.id, false, imageArrayList[i]!!.name)
                }
            }
        }
    }

    /**
     * A null result returns before any checks, so a picker that closes without data changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        if (result == null)
            return
        Log.i("CALLED", "OnActivity Result")
        if (requestCode == 200) {

            Log.i("recive123", "recive1222232")

            if (resultCode == Activity.RESULT_OK) {
                Log.i("recive123", "recive1222232")
                // Acts only when the result is OK and carries the IMAGE_FILE_NAME path extra.
                if (result.hasExtra(Constants.IMAGE_FILE_NAME)) {

                    val imagePath = result.getStringExtra(Constants.IMAGE_FILE_NAME)
                    val imgUri = Uri.fromFile(File(imagePath))

                    // Takes the first marked slot. This relies on onClick(View) having marked
                    // exactly one slot before the picker was launched.
                    val pendingSlot = imageArrayList.firstOrNull { it != null && it.isClicked }
                    Log.d("imageData", pendingSlot.toString())


                    // Since the records were created in id order, id n is stored at index n - 1;
                    // for example, id 4 replaces index 3. The new record keeps the path and sets
                    // isClicked false, which clears the pending mark.
                    when (pendingSlot!!.id) {

                        1 -> {
                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivOne))
                            imageArrayList[0] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddOne).visibility = View.GONE
                        }

                        2 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivTwo))
                            imageArrayList[1] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddTwo).visibility = View.GONE
                        }

                        3 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivThree))
                            imageArrayList[2] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddThree).visibility = View.GONE
                        }

                        4 -> {
                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFour))
                            imageArrayList[3] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddFour).visibility = View.GONE
                        }

                        5 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFive))
                            imageArrayList[4] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddFive).visibility = View.GONE
                        }

                        6 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivSix))
                            imageArrayList[5] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddSix).visibility = View.GONE
                        }
                        7 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivSeven))
                            imageArrayList[6] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddSeven).visibility = View.GONE
                        }

                        8 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivEight))
                            imageArrayList[7] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddEight).visibility = View.GONE
                        }
                        9 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivNine))
                            imageArrayList[8] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddNine).visibility = View.GONE
                        }
                        10 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivTen))
                            imageArrayList[9] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddTen).visibility = View.GONE
                        }
                        11 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivEleven))
                            imageArrayList[10] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddEleven).visibility = View.GONE
                        }
                        12 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivTwelve))
                            imageArrayList[11] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddTwelve).visibility = View.GONE
                        }
                        13 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivThirteen))
                            imageArrayList[12] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddThirteen).visibility = View.GONE
                        }
                        14 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFourteen))
                            imageArrayList[13] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddFourteen).visibility = View.GONE
                        }
                        15 -> {

                            Glide.with(this).load(imgUri).centerCrop().into(childView!!.findViewById<ImageView>(R.id.ivFifteen))
                            imageArrayList[14] = ImageList(pendingSlot.id, false, imagePath)
                            childView!!.findViewById<ImageView>(R.id.ivAddFifteen).visibility = View.GONE
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.PESDK_RESULT) {
                val resultEditor = EditorSDKResult(result)
                if (resultEditor.resultUri != null) {
                    val intent = Intent(this, SaveImageActivity::class.java);
                    intent.putExtra("message", resultEditor.resultUri.toString());
                    startActivity(intent);
                }


            } else if (resultCode == Activity.RESULT_CANCELED && requestCode == Constants.PESDK_RESULT) {
                // Editor has been canceled
            } else
                Log.i("recive123", "recive")

        }
    }
}
