/*
 * Hosts the main four-tab screen and sends picked images through a configured photo editor. On
 * create it may check the user's profile over the network, may open a PhotosFragment seeded with
 * an image from the launching intent, and hands scheduled-push intents to AppImagesActivity. It
 * then wires the tab bar to a ViewPager whose adapter builds one fragment per tab. A local
 * StoryCollageSaved broadcast jumps back to the first tab, through a receiver registered in
 * onCreate and removed in onDestroy. Images come back through onActivityResult from a gallery pick
 * or an image activity, go into openEditor, and the edited result is forwarded to
 * SaveImageActivity.
 */
package com.galvidor.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.galvidor.R
import com.galvidor.api.RestClient
import com.galvidor.api.User
import com.galvidor.fragments.BlankFragment
import com.galvidor.fragments.PhotosFragment
import com.galvidor.fragments.ProfileFragment
import com.galvidor.fragments.ScheduleTabFragment
import com.galvidor.fragments.ScheduledPhotoViewFragment
import com.galvidor.fragments.StoryCollageFragment
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.Constants
import com.galvidor.utils.PhotosFragmentList

import java.io.File
import java.io.FileNotFoundException

import kotlinx.android.synthetic.main.activity_profiles.*

import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds its screen state in plain public fields. The editor flow depends on this activity being
 * the one passed to openEditor, because the editor's result comes back to that activity's
 * onActivityResult.
 */
class ProfilesActivity : AppCompatActivity() {
    lateinit var currentFragment: Fragment
    var yourUri: Uri? = null
    /**
     * Set from the Constants.IMAGE_FILE_NAME extra of the last accepted image result and kept
     * afterwards. The final else branch of onActivityResult therefore logs whatever path was
     * received last, or the empty string if none was.
     */
    var fileName = ""
    var fileEditImage = ""
    /**
     * Request code matched in onActivityResult to route an image result to the editor. The
     * branches there are tested in order and the first match wins, so this value must stay
     * distinct from Constants.GALLERY_RESULT and Constants.PESDK_RESULT.
     */
    var IMAGE_ACTIVITY = 100
    var isTabClick = true
    /**
     * A single instance built together with the activity. Only the launching-intent path in
     * onCreate gives it arguments and adds it. Position 0 of the pager creates its own separate
     * PhotosFragment, so the image argument set here never reaches the pager's page.
     */
    private val photosFragment: PhotosFragment =
        PhotosFragment()

    companion object {
        // Kept in the companion object, so one list is shared by every ProfilesActivity instance
        // and by any code that reaches it through the class. It lives as long as the process
        // rather than as long as one activity.
        var scheduledImageList: ArrayList<PhotosFragmentList> =
            ArrayList<PhotosFragmentList>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A white status bar needs dark icons, hence the light-status-bar flag below. Assigning
        // systemUiVisibility replaces any other system UI flags already set on the decor view.
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The layout must be set before tabLayout and vpMainActivity are used below, because the
        // synthetic view accessors look those views up in it.
        setContentView(R.layout.activity_profiles)
        // The profile check runs only when a non-empty sign-up token is stored. Both !! operators
        // throw if the preferences manager or the token is null, so ApplicationGlobal must be set
        // up before this activity starts.
        if (ApplicationGlobal.prefsManager!!.getSignUpToken()!!.length != 0) {
            getVerfilyUserProfile()
        }
        // The extra key is matched exactly as written, space included. Its string value becomes
        // the "image" argument of photosFragment before that fragment is added.
        if (intent.hasExtra("Edite Image")) {
            val stringExtra = intent.getStringExtra("Edite Image")
            Log.i("Recivesssss", stringExtra.toString())
            photosFragment.arguments = Bundle().apply {
                putString("image", stringExtra)
            }
            CommonMethods.addCommonFragment(supportFragmentManager, photosFragment)
        }

        // Scheduled-push launches are passed on at once. onNewIntent does the same for launches
        // that reach an instance that already exists.
        if (intent.hasExtra("ScheduledPush")) {
            handleIntent(intent)
        }
        // The receiver is registered before the tabs exist. LocalBroadcastManager.sendBroadcast
        // queues delivery on the main looper, so onReceive cannot run until onCreate has returned
        // and tabLayout is filled.
        LocalBroadcastManager.getInstance(this@ProfilesActivity)
            .registerReceiver(receiver, IntentFilter("StoryCollageSaved"))
        // The tab order here must match the positions in ViewPagerAdapter.getItem and the
        // position-2 check in the listener: 0 photos, 1 story collage, 2 schedule, 3 profile.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.gallery_tab_icon));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.story_collage_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.schedule_tab_selector));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.profile_tab_selector));
        tabLayout.getTabAt(0)!!.setText("PHOTOS");
        tabLayout.getTabAt(1)!!.setText("Story Collage");
        tabLayout.getTabAt(2)!!.setText("Schedule");
        tabLayout.getTabAt(3)!!.setText("PROFILE");
        // After the four addTab calls tabCount is 4, so the adapter reports four pages.
        var tabCount: Int = tabLayout.getTabCount()
        var adapter = ViewPagerAdapter(supportFragmentManager, tabCount)
        vpMainActivity.adapter = adapter;
        // Selecting a tab moves the pager to the same position. Tapping the tab that is already
        // selected goes to onTabReselected instead, which does nothing, so no broadcast is sent in
        // that case.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Handle tab select
                vpMainActivity.setCurrentItem(tab.position)

                // Every tab except the schedule tab announces the switch
                if (tab.position != 2) {
                    // The intent carries no extras, so receivers learn only that a switch
                    // happened, not which tab it was.
                    val intent = Intent("tabSelected")
                    LocalBroadcastManager.getInstance(this@ProfilesActivity).sendBroadcast(intent)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Clears every notification this app has posted, not only the one that launched it. It then
     * opens AppImagesActivity with the notification id (−1 when the extra is missing), the flag
     * string "yes" and the fully qualified class name of ScheduledPhotoViewFragment under "Which".
     */
    private fun handleIntent(intent: Intent) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()

        val mNotificationId = intent.getIntExtra("notiId", -1)

        val responeIntent = Intent(this, AppImagesActivity::class.java)
        responeIntent.putExtra("notiId", mNotificationId)
        responeIntent.putExtra("scheduledImageNoti", "yes")
        responeIntent.putExtra("Which", ScheduledPhotoViewFragment::class.java.name)
        startActivity(responeIntent)
    }

    /**
     * Runs when a new intent reaches the existing activity. The !! throws on a null intent.
     * getIntent() is not updated here, so only this call sees the new extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent!!.hasExtra("ScheduledPush")) {
            handleIntent(intent)
        }
    }
    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate, so the receiver stops selecting tabs on
        // tabLayout once the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
    /**
     * Builds a fresh fragment for each page. FragmentPagerAdapter keeps a created page in the
     * FragmentManager and calls getItem again only when that position has none, so each branch
     * usually runs once per page. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
     * page reaches RESUMED and the others stay STARTED.
     */
    inner class ViewPagerAdapter(fm: FragmentManager, private var totalTabs: Int) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> PhotosFragment()
                1 -> StoryCollageFragment()
                2 -> ScheduleTabFragment()
                else -> {
                    // Position 3 lands here, since getCount stops the pager there. The check reads
                    // ApplicationGlobal.token, not the sign-up token checked in onCreate. It runs
                    // only when the page is first built, so if the token changes later, the
                    // existing Blank or Profile fragment stays until the page is rebuilt.
                    if (ApplicationGlobal.token.length == 0) {
                        BlankFragment()
                    } else {
                        ProfileFragment()
                    }
                }
            }
        }


        override fun getCount(): Int {
            return totalTabs
        }
    }
    /**
     * Sends the profile request asynchronously. On Android, Retrofit's enqueue delivers the
     * callbacks on the main thread, which the dialog code below relies on.
     */
    fun getVerfilyUserProfile() {
        RestClient.get()
            .verifyUserProfile()
            .enqueue(object : Callback<User> {
                override fun onFailure(call: Call<User>, tResult: Throwable) {
                    // On failure only the progress dialog is dismissed and the error is logged.
                    // The request is not retried, and the stored profile is left as it was.
                    CommonMethods.dismissProgressDialog()
                    Log.i("ResponeNotComing", " on failure " + tResult)
                }

                override fun onResponse(call: Call<User>, response: Response<User>) {
                    // Responses outside the 2xx range are ignored, with no log line and no dialog.
                    if (response.isSuccessful) {
                        Log.i("ResponeComing", "NewPass" + response.body())
                        val prefsManager =
                            ApplicationGlobal.prefsManager!!
                        // The body is stored as JSON in preferences and kept in
                        // ApplicationGlobal.profile. The !! below assumes that a successful
                        // response always carries a body.
                        prefsManager.saveProfileInfoRespone(Gson().toJson(response.body()))
                        ApplicationGlobal.profile = response.body()
                        // Any value other than 1, such as 0, counts as unverified.
                        if (ApplicationGlobal.profile!!.is_email_verified != 1) {
                            // The flag is set before the dialog is shown. The prompt therefore
                            // appears at most once while that preference stays true, even if the
                            // user closes it without tapping Done.
                            if (prefsManager.getDialog() == false) {
                                prefsManager.setDialog(true)
                                val factory = LayoutInflater.from(this@ProfilesActivity)
                                // Inflated with a null parent because the dialog supplies its own
                                // container for the view.
                                val view: View = factory.inflate(R.layout.custom_dialog_email_verification, null)
                                val verifyEmailDialog = AlertDialog.Builder(this@ProfilesActivity).setView(view).show()
                                verifyEmailDialog.setCanceledOnTouchOutside(true)
                                verifyEmailDialog.window!!.setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                )
                                val btnDone = view.findViewById<Button>(R.id.btnDone)
                                // Done opens EditProfileActivity and then dismisses the dialog.
                                // Tapping outside closes the dialog without opening anything.
                                btnDone.setOnClickListener {
                                    startActivity(Intent(this@ProfilesActivity, EditProfileActivity::class.java))
                                    verifyEmailDialog.dismiss()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Created with the instance, before onCreate runs, so the registration there always has an
     * object to register. Any delivered StoryCollageSaved intent selects the photos tab. If that
     * tab was not already current, this fires onTabSelected, which moves the pager and sends
     * tabSelected.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                val tab: TabLayout.Tab? = tabLayout.getTabAt(0)
                tab?.select()
            }
        }
    }

    /**
     * Builds the base editor settings from the library's basic packs. openEditor later sets the
     * overlay list again and clears both the filter list and the filter assets. The font, frame
     * and sticker lists set here are not touched again.
     */
    private fun createPesdkSettingsList(): PhotoEditorSettingsList {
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
        // PersonalStickerAddItem comes first, followed by the emoticon category and then the shape
        // category.
        settingsList.getSettingsModel(UiConfigSticker::class.java).setStickerLists(
            PersonalStickerAddItem(),
            StickerPackEmoticons.getStickerCategory(),
            StickerPackShapes.getStickerCategory()
        )
        return settingsList
    }

    /**
     * Configures the photo editor for one image and launches it. context is cast to Activity, so a
     * non-null context that is not an Activity throws ClassCastException. The editor's result
     * returns to that activity's onActivityResult with Constants.PESDK_RESULT.
     */
    fun openEditor(inputImage: Uri?, context: Context) {
        // A fresh settings list is built on each call, so the changes made below never carry over
        // into a later editor session.
        var settingsList = createPesdkSettingsList()
        // Registers six overlay assets. Each id is what an OverlayItem below refers to, so an id
        // changed in one place must be changed in the other as well. Four assets use LIGHTEN, the
        // third uses SCREEN and the sixth uses NORMAL, all at intensity 1f.
        settingsList.config.addAsset(
            OverlayAsset(
                "your-unique-overlay-id-gritt1",
                ImageSource.create(R.drawable.grit1),
                BlendMode.LIGHTEN,
                1f
            )
            , OverlayAsset(
                "your-unique-overlay-id-gritt2",
                ImageSource.create(R.drawable.grit2),
                BlendMode.LIGHTEN,
                1f
            ),
            OverlayAsset(
                "your-unique-overlay-id-gritt3",
                ImageSource.create(R.drawable.grit3),
                BlendMode.SCREEN,
                1f
            ),
            OverlayAsset(
                "your-unique-overlay-id-gritt4",
                ImageSource.create(R.drawable.grit4),
                BlendMode.LIGHTEN,
                1f
            ),
            OverlayAsset(
                "your-unique-overlay-id-gritt5",
                ImageSource.create(R.drawable.gritnew5),
                BlendMode.LIGHTEN,
                1f
            ),
            OverlayAsset(
                "your-unique-overlay-id-gritt6",
                ImageSource.create(R.drawable.image_android_grain),
                BlendMode.NORMAL,
                1f
            )

        )
        // Menu entries for the overlay assets above, matched by id. Each entry shows its own
        // thumbnail (g_1 to g_5, then grainicon) rather than the asset image. The sixth entry is
        // labelled Grain.
        settingsList.getSettingsModel(UiConfigOverlay::class.java).setOverlayList(
            OverlayItem(
                "your-unique-overlay-id-gritt1",
                "Gritt 1",
                ImageSource.create(R.drawable.g_1)
            ),
            OverlayItem(
                "your-unique-overlay-id-gritt2",
                "Gritt 2",
                 ImageSource.create(R.drawable.g_2)
            ),
            OverlayItem(
                "your-unique-overlay-id-gritt3",
                "Gritt 3",
                ImageSource.create(R.drawable.g_3)
            ),
            OverlayItem(
                "your-unique-overlay-id-gritt4",
                "Gritt 4",
                ImageSource.create(R.drawable.g_4)
            ),
            OverlayItem(
                "your-unique-overlay-id-gritt5",
                "Gritt 5",
                ImageSource.create(R.drawable.g_5)
            ),

            OverlayItem(
                "your-unique-overlay-id-gritt6",
                "Grain",
                ImageSource.create(R.drawable.grainicon)
            )
        )

        // The main menu gets exactly these six tools, in this order: transform, filter,
        // adjustment, focus, overlay, brush. Text, sticker and frame tools have no entry here,
        // even though their lists are configured in createPesdkSettingsList.
        settingsList.getSettingsModel(UiConfigMainMenu::class.java).setToolList(
            ToolItem(
                "imgly_tool_transform",
                R.string.pesdk_transform_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_transform)
            ),
            ToolItem(
                "imgly_tool_filter",
                R.string.pesdk_filter_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_filters)
            ),
            ToolItem(
                "imgly_tool_adjustment",
                R.string.pesdk_adjustments_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_adjust)
            ),
            ToolItem(
                "imgly_tool_focus",
                R.string.pesdk_focus_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_focus)
            ),
            ToolItem(
                "imgly_tool_overlay", R.string.pesdk_overlay_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_overlay)
            ),


            ToolItem(
                "imgly_tool_brush", R.string.pesdk_brush_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_brush)
            )
        )

        // Clear all Filters

        val filterList =
            settingsList.getSettingsModel(UiConfigFilter::class.java).filterList
        // Removes the pack filters set in createPesdkSettingsList, so that only the five folders
        // built below are listed.
        filterList.clear()

        // Clear Filter Assets so that we can re-add them again.
        val assetMap = settingsList.getSettingsModel(AssetConfig::class.java).getAssetMap(
            FilterAsset::class.java
        )
        // Clearing the map also drops the pack's filter assets. Every LUT id that a FilterItem
        // below refers to must therefore be added back here, or that item has no asset to apply.
        assetMap.clear()

        // Own LUT filter assets, referenced by id from the filter folders below.
        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_bghf",
                ImageSource.create(R.drawable.black_white),
                64 / 8,
                64 / 8,
                512
            )
        )
        // Every LUT here is declared the same way. 64 / 8 is integer division giving 8, so each
        // one is passed 8 for both tile counts (64 tiles in all) and 512 as its last argument. A
        // LUT image laid out differently would need different values.
        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_asthetic",
                ImageSource.create(R.drawable.asthetic),
                64 / 8,
                64 / 8,
                512
            )
        )

        // The id imgly_lut_blackWhitessset loads the bronze drawable. Only the id has to match the
        // FilterItem, and the Basic folder shows this filter under the label Bronze.
        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_blackWhitessset",
                ImageSource.create(R.drawable.bronze),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_mood",
                ImageSource.create(R.drawable.mood),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_summer_glow",
                ImageSource.create(R.drawable.summer_glow),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_universal",
                ImageSource.create(R.drawable.universal),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_castaway",
                ImageSource.create(R.drawable.castaway),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_golden_girl",
                ImageSource.create(R.drawable.golden_girl),
                64 / 8,
                64 / 8,
                512
            )
        )

        // imgly_lut_water2 loads the h2o drawable and is listed in the Tropical folder as H20.
        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_water2",
                ImageSource.create(R.drawable.h2o),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_picture_perfect",
                ImageSource.create(R.drawable.picture_perfect),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_sun_kissed",
                ImageSource.create(R.drawable.sun_kissed),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_summer_love",
                ImageSource.create(R.drawable.summer_love),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_vacay",
                ImageSource.create(R.drawable.vacay),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_vitamin_sea",
                ImageSource.create(R.drawable.vitamin_sea),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_adventure",
                ImageSource.create(R.drawable.adventure),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_bnwtwo",
                ImageSource.create(R.drawable.bnw_2),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_bnwone",
                ImageSource.create(R.drawable.bandw_1),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_chasing",
                ImageSource.create(R.drawable.chasing_sunset),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_crystal_clear",
                ImageSource.create(R.drawable.crystal_clear),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_happy_desert",
                ImageSource.create(R.drawable.desert),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_island_hopping",
                ImageSource.create(R.drawable.island_hoping),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_island_maldives",
                ImageSource.create(R.drawable.maldives),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_mermaid",
                ImageSource.create(R.drawable.mermaid),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_moana",
                ImageSource.create(R.drawable.moana),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_pina_santorini",
                ImageSource.create(R.drawable.santorini),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_bw1",
                ImageSource.create(R.drawable.bnw),
                64 / 8,
                64 / 8,
                512
            )
        )



        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_beauty_mode",
                ImageSource.create(R.drawable.beautymode),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_glow_girls",
                ImageSource.create(R.drawable.glow_girl),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_colour_pop",
                ImageSource.create(R.drawable.colour_pop),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_golden",
                ImageSource.create(R.drawable.golden),
                64 / 8,
                64 / 8,
                512
            )
        )


        // imgly_lut_nofilter is a LUT asset of its own, separate from FilterAsset.NONE_FILER,
        // which every folder lists first. Choosing #nofilter in the Selfie folder still applies
        // this LUT.
        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_nofilter",
                ImageSource.create(R.drawable.nofilter),
                64 / 8,
                64 / 8,
                512
            )
        )

        // imgly_lut_rose is shown in the Selfie folder under the label Angel.
        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_rose",
                ImageSource.create(R.drawable.rose),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_tan",
                ImageSource.create(R.drawable.tan),
                64 / 8,
                64 / 8,
                512
            )
        )


        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_aloha",
                ImageSource.create(R.drawable.aloha),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_atlantic",
                ImageSource.create(R.drawable.atlantic),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_beach_bum",
                ImageSource.create(R.drawable.beach_bum),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_happy_hour",
                ImageSource.create(R.drawable.happy_hour),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_mediterranean",
                ImageSource.create(R.drawable.mediterranean),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_salty",
                ImageSource.create(R.drawable.salty),
                64 / 8,
                64 / 8,
                512
            )
        )

        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_tanplus",
                ImageSource.create(R.drawable.tan_plus),
                64 / 8,
                64 / 8,
                512
            )
        )

        // imgly_lut_pina_waterlust loads the wanderlust drawable and appears in Beach Vibes as
        // Wanderlust.
        assetMap.add(
            LutColorFilterAsset(
                "imgly_lut_pina_waterlust",
                ImageSource.create(R.drawable.wanderlust),
                64 / 8,
                64 / 8,
                512
            )
        )



        // Thumbnail for the Basic folder. Each folder below gets its own thumbnail drawable, and
        // Summer Times uses the film drawable.
        val basicThumbnail = ImageSource.create(R.drawable.basic)
        // Folders appear in the editor in the order they are appended to filterList: Basic,
        // Tropical, Summer Times, Selfie, Beach Vibes.

        val basicFilters: DataSourceIdItemList<AbstractIdItem> = DataSourceIdItemList()
        // Every folder starts with the NONE filter entry, so the user can remove a filter from
        // inside any folder.
        basicFilters.add(
            FilterItem(
                FilterAsset.NONE_FILER.id,
                "None"
            )
        )
        basicFilters.add(
            FilterItem(
                "imgly_lut_mood",
                "Mood"
            )
        )
        basicFilters.add(
            FilterItem(
                "imgly_lut_universal",
                "Universal"
            )
        )

        basicFilters.add(
            FilterItem(
                "imgly_lut_blackWhitessset",
                "Bronze"
            )
        )
        basicFilters.add(
            FilterItem(
                "imgly_lut_atlantic",
                "Asthetic"
            )
        )

        basicFilters.add(
            FilterItem(
                "imgly_lut_summer_glow",
                "Summer Glow"
            )
        )

        basicFilters.add(
            FilterItem(
                "imgly_lut_bghf",
                "Black&White"
            )
        )


        // Basic is appended first and holds seven entries, None included.
        filterList.add(FolderItem("Basic", basicThumbnail, basicFilters))


        val tropicalThumbnail = ImageSource.create(R.drawable.tropical)
        var tropicalFilters: DataSourceIdItemList<AbstractIdItem> = DataSourceIdItemList()
        tropicalFilters.add(
            FilterItem(
                FilterAsset.NONE_FILER.id,
                "None"
            )
        )
        tropicalFilters.add(
            FilterItem(
                "imgly_lut_vacay",
                "Vacay"
            )
        )

        tropicalFilters.add(
            FilterItem(
                "imgly_lut_summer_love",
                "Summer Love"
            )
        )

        tropicalFilters.add(
            FilterItem(
                "imgly_lut_water2",
                "H20"
            )
        )

        tropicalFilters.add(
            FilterItem(
                "imgly_lut_picture_perfect",
                "Picture Perfect"
            )
        )

        tropicalFilters.add(
            FilterItem(
                "imgly_lut_sun_kissed",
                "Sun Kissed"
            )
        )

        tropicalFilters.add(
            FilterItem(
                "imgly_lut_vitamin_sea",
                "Vitamin sea"
            )
        )
        tropicalFilters.add(
            FilterItem(
                "imgly_lut_castaway",
                "Castaway"
            )
        )
        tropicalFilters.add(
            FilterItem(
                "imgly_lut_golden_girl",
                "Golden Girl"
            )
        )


        // Tropical is the second folder and holds nine entries: None plus eight LUTs.
        filterList.add(FolderItem("Tropical", tropicalThumbnail, tropicalFilters))

        val summerTimesThumbnail = ImageSource.create(R.drawable.film)
        var summerTimesFilters: DataSourceIdItemList<AbstractIdItem> = DataSourceIdItemList()
        summerTimesFilters.add(
            FilterItem(
                FilterAsset.NONE_FILER.id,
                "None"
            )
        )
        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_island_maldives",
                "Maldives"
            )
        )
        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_chasing",
                "Chasing Sunset"
            )
        )

        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_adventure",
                "Adventure"
            )
        )

        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_pina_santorini",
                "Santorini"
            )
        )

        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_crystal_clear",
                "Crystal Clear"
            )
        )

        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_moana",
                "Moana"
            )
        )
        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_island_hopping",
                "Island Hopping"
            )
        )
        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_happy_desert",
                "Summer"
            )
        )
        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_mermaid",
                "Mermaid"
            )
        )
        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_bnwone",
                "B&W 1"
            )
        )
        summerTimesFilters.add(
            FilterItem(
                "imgly_lut_bnwtwo",
                "B&W 2"
            )
        )


        // Summer Times is the third folder and holds twelve entries: None plus eleven LUTs.
        filterList.add(FolderItem("Summer Times", summerTimesThumbnail, summerTimesFilters))


        val selfieThumbnail = ImageSource.create(R.drawable.selfie)
        var selfieFilters: DataSourceIdItemList<AbstractIdItem> = DataSourceIdItemList()
        selfieFilters.add(
            FilterItem(
                FilterAsset.NONE_FILER.id,
                "None"
            )
        )
        selfieFilters.add(
            FilterItem(
                "imgly_lut_beauty_mode",
                "Beauty Mode"
            )
        )

        selfieFilters.add(
            FilterItem(
                "imgly_lut_tan",
                "Tan"
            )
        )

        selfieFilters.add(
            FilterItem(
                "imgly_lut_nofilter",
                "#nofilter"
            )
        )

        selfieFilters.add(
            FilterItem(
                "imgly_lut_golden",
                "Golden"
            )
        )

        selfieFilters.add(
            FilterItem(
                "imgly_lut_rose",
                "Angel"
            )
        )

        selfieFilters.add(
            FilterItem(
                "imgly_lut_glow_girls",
                "Glow Girls"
            )
        )


        selfieFilters.add(
            FilterItem(
                "imgly_lut_colour_pop",
                "Colour Pop"
            )
        )

        selfieFilters.add(
            FilterItem(
                "imgly_lut_bw1",
                "B&W"
            )
        )


        // Selfie is the fourth folder and holds nine entries: None plus eight LUTs.
        filterList.add(FolderItem("Selfie", selfieThumbnail, selfieFilters))

        val beachVibesThumbnail = ImageSource.create(R.drawable.beachvibes)
        var beachVibesFilters: DataSourceIdItemList<AbstractIdItem> = DataSourceIdItemList()
        beachVibesFilters.add(
            FilterItem(
                FilterAsset.NONE_FILER.id,
                "None"
            )
        )
        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_pina_waterlust",
                "Wanderlust"
            )
        )

        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_salty",
                "Salty"
            )
        )

        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_aloha",
                "Aloha"
            )
        )

        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_happy_hour",
                "Happy Hour"
            )
        )

        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_atlantic",
                "Atlantic"
            )
        )

        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_mediterranean",
                "Mediterranean"
            )
        )


        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_beach_bum",
                "Beach Bum"
            )
        )

        beachVibesFilters.add(
            FilterItem(
                "imgly_lut_tanplus",
                "Tan+"
            )
        )

        // Beach Vibes is appended last, so it is the fifth folder, with nine entries.
        filterList.add(FolderItem("Beach Vibes", beachVibesThumbnail, beachVibesFilters))

        val loadSettings = settingsList.getSettingsModel(LoadSettings::class.java)
        // The image to edit reaches the editor only through LoadSettings. A null inputImage is
        // passed on unchanged.
        loadSettings.source = inputImage

        // The same activity both builds and starts the editor, so the result comes back to it
        // under Constants.PESDK_RESULT.
        PhotoEditorBuilder(context as Activity?)
            .setSettingsList(settingsList)
            .startActivityForResult(context as Activity?, Constants.PESDK_RESULT)
    }

    /**
     * Routes results from three flows, checked in a fixed order: gallery pick, image activity,
     * then editor. A null data intent returns at once, so any result that comes back without data
     * is dropped before any branch is tested.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        Log.i("CALLED", "OnActivity Result")
        // A gallery pick opens the editor only when the result is RESULT_OK and carries a Uri. A
        // null data.data does nothing.
        if (resultCode == RESULT_OK && requestCode == Constants.GALLERY_RESULT) {
            val selectedImage: Uri? = data.data
            selectedImage?.let { openEditor(it, this) }
        } else if (requestCode == IMAGE_ACTIVITY) {
            Log.i("recive123", "recive1222232")
            // Without the "fileName" extra, nothing is opened.
            if (resultCode == RESULT_OK && data.hasExtra(Constants.IMAGE_FILE_NAME)) {
                // The extra is treated as a file-system path and kept in fileName. toString()
                // turns a null extra value into the text "null".
                fileName = data.getStringExtra(Constants.IMAGE_FILE_NAME).toString()
                Log.i("yourUri", "recive" + fileName)
                val file: File = File(fileName)
                try {
                    // Uri.fromFile wraps the path as a file Uri, which openEditor then places in
                    // LoadSettings.
                    val uri: Uri = Uri.fromFile(file)
                    Log.i("fileName1", uri.toString())
                    openEditor(uri, this)
                } catch (ex: FileNotFoundException) {
                    Log.i("fileName1", "filenotfound")
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == Constants.PESDK_RESULT) {
            // EditorSDKResult reads the editor's output from data. A null resultUri means there is
            // nothing to save, so no activity is started.
            val result: EditorSDKResult = EditorSDKResult(data)
            if (result.resultUri != null) {

                // The edited image's Uri is passed as a string under the key "message", so
                // SaveImageActivity has to parse it back into a Uri.
                val responeIntent = Intent(this, SaveImageActivity::class.java)
                responeIntent.putExtra(
                    "message",
                    result.resultUri.toString()
                )
                startActivity(responeIntent)

            }
        } else if (resultCode == RESULT_CANCELED && requestCode == Constants.PESDK_RESULT) {
            // The editor was cancelled: nothing to save.
        } else {
            // Any result that no branch takes is only logged, together with the last fileName.
            Log.i("recive123", "recive" + fileName)
        }
    }

}
