/*
 * Holds app-wide shared state and fixed values in the companion object: preset collage thumbnail
 * lists and layout-resource lists grouped into categories, mutable global flags, service URLs,
 * request codes and file-name parts. storyCollageHeaderArray and AllStoryCollageList build a new
 * list on each call. The other eight builders add their entries to the companion property of the
 * same name and return that shared instance, so every caller gets the same list and entries
 * already in it are kept. The grouped lists reuse the ids of the full list, so an entry has the
 * same id in every category, and some ids, such as 19, fall in two groups.
 */
package com.galvidor.utils

import android.util.Log
import com.galvidor.R

/**
 * All members live in the companion object, so they are reached as Constants.X without creating an
 * instance.
 */
class Constants {

    companion object {

        /**
         * Backing lists for the grouped thumbnail builders below; inside each same-named function
         * the bare name followed by .add resolves to this property, not to a recursive call, since
         * a call would need parentheses.
         */
        var OneOneImageList = ArrayList<CollageList>()
        var TwoToFiveImageList = ArrayList<CollageList>()
        var FiveToTenImageList = ArrayList<CollageList>()
        var TenToFifteenImageList = ArrayList<CollageList>()

        /**
         * Layout-resource counterparts of the lists above, filled by the layout builders, with ids
         * 1 to 22 in the same order as AllStoryCollageList.
         */
        var layoutAllImageList = ArrayList<LayoutImagesList>()
        var layoutOneOneImageList = ArrayList<LayoutImagesList>()
        var layoutTwoToFiveImageList = ArrayList<LayoutImagesList>()
        var layoutFiveToTenImageList = ArrayList<LayoutImagesList>()
        var layoutTenToFifteenImageList = ArrayList<LayoutImagesList>()

        //Global Variables
        var selectedImage=0
        /**
         * Mutable flags shared by every caller of Constants; they start false and keep whatever
         * value was last written, since nothing in this class resets them.
         */
        var clicked = false
        var isReadyForDelete = false
        var isDataInImageList = false


        /**
         * Base address ending in a slash, so a relative image path can be appended directly.
         */
        const val BASE_URL_IMAGE = "https://media.photoapp.example/Uploads/Images/Original/"
        /**
         * Prefix for image delivery URLs, likewise ending in a slash so a path can follow it.
         */
        const val CLOUDINARY_START_URL = "https://res.cloudinary.com/your-cloud-name/image/upload/"
        /**
         * Request codes for the gallery and camera flows; they differ from each other, so a
         * returned result can be matched to the request that started it.
         */
        const val REQ_LOAD_IMAGE_FROM_GALLERY = 1
        const val REQ_CAMERA_IMAGE = 2
        /**
         * String keys under which a file name and an edit image are passed; sender and receiver
         * must use the same constant.
         */
        const val IMAGE_FILE_NAME = "fileName"
        const val IMAGE_EDIT_NAME = "loadEditImage"
        /**
         * Root for API requests; it ends with a slash, so relative endpoint paths appended to it
         * stay under the api segment.
         */
        const val BASE_API_URL = "https://dev.photoapp.example:3000/api/"

        /**
         * Identifier of the monthly subscription product, kept as a plain string.
         */
        const val SUBSCRIPTION_MONTHLY = "com.au.pocketstudio.monthly_subscription"
        /**
         * Full URL strings for the terms and privacy pages.
         */
        const val TERMS_OF_SERVICE_URL = "https://dev.photoapp.example:8000/terms-of-services"
        const val PRIVACY_POLICY_URL = " https://dev.photoapp.example:8000/privacy"


        /**
         * Result codes for two flows; PESDK_RESULT and GALLERY_RESULT have the same values, 1 and
         * 2, as the gallery and camera request codes above.
         */
        const val PESDK_RESULT = 1
        const val GALLERY_RESULT = 2;

        /**
         * Prefix and suffix for JPEG file names; for example, a middle part of 123 gives
         * IMG_123.jpg.
         */
        const val JPEG_FILE_PREFIX = "IMG_"
        const val JPEG_FILE_SUFFIX = ".jpg"

        /**
         * Plain error labels that carry only text, not numeric status values.
         */
        const val ERROR_CODE500 = "Error 500"
        const val ERROR_CODE404="Error 404"


        /**
         * Builds a new header list on each call with the labels All, 1 - 1, 2 - 5, 5 - 10 and 10 -
         * 15 and the ids 1 to 5 in that order; only the first header, All, has its boolean set to
         * true.
         */
        fun storyCollageHeaderArray(): ArrayList<StoryCollageHeader>{
            var headerList = ArrayList<StoryCollageHeader>()
            headerList.clear()
            headerList.add(StoryCollageHeader("All", 1,true))
            headerList.add(StoryCollageHeader("1 - 1", 2,false))
            headerList.add(StoryCollageHeader("2 - 5", 3,false))
            headerList.add(StoryCollageHeader("5 - 10", 4,false))
            headerList.add(StoryCollageHeader("10 - 15", 5,false))
            return headerList
        }

        /**
         * Returns a new list of all 22 collage thumbnails, with ids 1 to 22 in drawable order and
         * only id 1 flagged true; it writes to no shared property, so repeated calls never grow
         * any list.
         */
        fun AllStoryCollageList(): ArrayList<CollageList> {
            var AllImages = ArrayList<CollageList>()
            AllImages.clear()
            AllImages.add(CollageList(R.drawable.one_one, 1,true))
            AllImages.add(CollageList(R.drawable.one_two, 2,false))
            AllImages.add(CollageList(R.drawable.one_three, 3,false))
            AllImages.add(CollageList(R.drawable.one_four, 4,false))
            AllImages.add(CollageList(R.drawable.one_five, 5,false))
            AllImages.add(CollageList(R.drawable.one_six, 6,false))
            AllImages.add(CollageList(R.drawable.one_seven, 7,false))
            AllImages.add(CollageList(R.drawable.two_one, 8,false))
            AllImages.add(CollageList(R.drawable.two_two, 9,false))
            AllImages.add(CollageList(R.drawable.two_three, 10,false))
            AllImages.add(CollageList(R.drawable.two_four, 11,false))
            AllImages.add(CollageList(R.drawable.three_one, 12,false))
            AllImages.add(CollageList(R.drawable.three_two, 13,false))
            AllImages.add(CollageList(R.drawable.three_three, 14,false))
            AllImages.add(CollageList(R.drawable.three_four, 15,false))
            AllImages.add(CollageList(R.drawable.three_five, 16,false))
            AllImages.add(CollageList(R.drawable.four_one, 17,false))
            AllImages.add(CollageList(R.drawable.four_two, 18,false))
            AllImages.add(CollageList(R.drawable.five_one, 19,false))
            AllImages.add(CollageList(R.drawable.nine_one, 20,false))
            AllImages.add(CollageList(R.drawable.thirteen_one, 21,false))
            AllImages.add(CollageList(R.drawable.fifteen_one, 22,false))
            // Logs the count, which is 22 for the entries above.
            Log.d("AllStoryCollageList", AllImages.size.toString())

            return AllImages
        }

        /**
         * Adds the seven one_* thumbnails, ids 1 to 7 with only id 1 flagged true, to the shared
         * OneOneImageList and returns it; a second call adds the same seven again, giving
         * fourteen.
         */
        fun OneOneImageList(): ArrayList<CollageList> {
            OneOneImageList.add(CollageList(R.drawable.one_one, 1,true))
            OneOneImageList.add(CollageList(R.drawable.one_two, 2,false))
            OneOneImageList.add(CollageList(R.drawable.one_three, 3,false))
            OneOneImageList.add(CollageList(R.drawable.one_four, 4,false))
            OneOneImageList.add(CollageList(R.drawable.one_five, 5,false))
            OneOneImageList.add(CollageList(R.drawable.one_six, 6,false))
            OneOneImageList.add(CollageList(R.drawable.one_seven, 7,false))

            return OneOneImageList
        }

        /**
         * Adds ids 8 to 19, the two_*, three_*, four_* and five_one thumbnails with only id 8
         * flagged true, to the shared TwoToFiveImageList and returns it.
         */
        fun TwoToFiveImageList(): ArrayList<CollageList> {
            TwoToFiveImageList.add(CollageList(R.drawable.two_one, 8,true))
            TwoToFiveImageList.add(CollageList(R.drawable.two_two, 9,false))
            TwoToFiveImageList.add(CollageList(R.drawable.two_three, 10,false))
            TwoToFiveImageList.add(CollageList(R.drawable.two_four, 11,false))
            TwoToFiveImageList.add(CollageList(R.drawable.three_one, 12,false))
            TwoToFiveImageList.add(CollageList(R.drawable.three_two, 13,false))
            TwoToFiveImageList.add(CollageList(R.drawable.three_three, 14,false))
            TwoToFiveImageList.add(CollageList(R.drawable.three_four, 15,false))
            TwoToFiveImageList.add(CollageList(R.drawable.three_five, 16,false))
            TwoToFiveImageList.add(CollageList(R.drawable.four_one, 17,false))
            TwoToFiveImageList.add(CollageList(R.drawable.four_two, 18,false))
            TwoToFiveImageList.add(CollageList(R.drawable.five_one, 19,false))

            return TwoToFiveImageList
        }

        /**
         * Adds ids 19 and 20 with both flags false, so no entry in this group starts flagged; id
         * 19, five_one, is also in the two-to-five list.
         */
        fun FiveToTenImageList(): ArrayList<CollageList> {
            FiveToTenImageList.add(CollageList(R.drawable.five_one, 19,false))
            FiveToTenImageList.add(CollageList(R.drawable.nine_one, 20,false))

            return FiveToTenImageList
        }

        /**
         * Adds ids 21 and 22 to the shared TenToFifteenImageList, both flagged false.
         */
        fun TenToFifteenImageList(): ArrayList<CollageList> {
            TenToFifteenImageList.add(CollageList(R.drawable.thirteen_one, 21,false))
            TenToFifteenImageList.add(CollageList(R.drawable.fifteen_one, 22,false))

            return TenToFifteenImageList
        }

        /**
         * Adds one entry per layout resource, with ids 1 to 22 matching AllStoryCollageList, the
         * second argument always null and only id 1 flagged true; unlike AllStoryCollageList it
         * writes into the shared list, which grows on every call.
         */
        fun layoutAllImageList(): ArrayList<LayoutImagesList>{
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_one_collage,null,1,true))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_two_collage,null,2,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_three_collage,null,3,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_four_collage,null,4,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_five_collage,null,5,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_six_collage,null,6,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_seven_collage,null,7,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_eight_collage,null,8,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_nine_collage,null,9,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_ten_collage,null,10,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_eleven_collage,null,11,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_twelve_collage,null,12,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_thirteen_collage,null,13,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_fourteen_collage,null,14,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_fifteen_collage,null,15,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_sixteen_collage,null,16,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_seventeen_collage,null,17,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_eighteen_collage,null,18,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_nineteen_collage,null,19,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_twenty_collage,null,20,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_twenty_one_collage,null,21,false))
            layoutAllImageList.add(LayoutImagesList(R.layout.layout_item_twenty_two_collage,null,22,false))

            return layoutAllImageList
        }

        /**
         * Layout entries for ids 1 to 7 with id 1 flagged true, matching the ids of
         * OneOneImageList().
         */
        fun layoutOneOneImageList(): ArrayList<LayoutImagesList>{
            layoutOneOneImageList.add(LayoutImagesList(R.layout.layout_item_one_collage,null,1,true))
            layoutOneOneImageList.add(LayoutImagesList(R.layout.layout_item_two_collage,null,2,false))
            layoutOneOneImageList.add(LayoutImagesList(R.layout.layout_item_three_collage,null,3,false))
            layoutOneOneImageList.add(LayoutImagesList(R.layout.layout_item_four_collage,null,4,false))
            layoutOneOneImageList.add(LayoutImagesList(R.layout.layout_item_five_collage,null,5,false))
            layoutOneOneImageList.add(LayoutImagesList(R.layout.layout_item_six_collage,null,6,false))
            layoutOneOneImageList.add(LayoutImagesList(R.layout.layout_item_seven_collage,null,7,false))

            return layoutOneOneImageList
        }

        /**
         * Layout entries for ids 8 to 19, all flagged false, whereas TwoToFiveImageList() flags
         * its id 8 entry true.
         */
        fun layoutTwoToFiveImageList(): ArrayList<LayoutImagesList>{
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_eight_collage,null,8,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_nine_collage,null,9,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_ten_collage,null,10,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_eleven_collage,null,11,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_twelve_collage,null,12,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_thirteen_collage,null,13,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_fourteen_collage,null,14,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_fifteen_collage,null,15,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_sixteen_collage,null,16,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_seventeen_collage,null,17,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_eighteen_collage,null,18,false))
            layoutTwoToFiveImageList.add(LayoutImagesList(R.layout.layout_item_nineteen_collage,null,19,false))

            return layoutTwoToFiveImageList
        }

        /**
         * Layout entries for ids 19 to 22; the thumbnail list FiveToTenImageList() holds only 19
         * and 20, and ids 21 and 22 also appear in the ten-to-fifteen layout list.
         */
        fun layoutFiveToTenImageList(): ArrayList<LayoutImagesList>{
            layoutFiveToTenImageList.add(LayoutImagesList(R.layout.layout_item_nineteen_collage,null,19,false))
            layoutFiveToTenImageList.add(LayoutImagesList(R.layout.layout_item_twenty_collage,null,20,false))
            layoutFiveToTenImageList.add(LayoutImagesList(R.layout.layout_item_twenty_one_collage,null,21,false))
            layoutFiveToTenImageList.add(LayoutImagesList(R.layout.layout_item_twenty_two_collage,null,22,false))

            return layoutFiveToTenImageList
        }

        /**
         * Layout entries for ids 21 and 22, both flagged false.
         */
        fun layoutTenToFifteenImageList(): ArrayList<LayoutImagesList>{
            layoutTenToFifteenImageList.add(LayoutImagesList(R.layout.layout_item_twenty_one_collage,null,21,false))
            layoutTenToFifteenImageList.add(LayoutImagesList(R.layout.layout_item_twenty_two_collage,null,22,false))

            return layoutTenToFifteenImageList
        }
    }


}
