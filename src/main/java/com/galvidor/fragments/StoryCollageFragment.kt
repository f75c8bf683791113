/*
 * Shows a horizontal row of collage categories above a four-column grid of collage thumbnails, and
 * opens SelectedCollageActivity for a tapped thumbnail. onActivityCreated fills both lists from
 * Constants and binds each one to its adapter, and the adapters keep the very list objects the
 * fragment owns. A header tap calls setIfSelected, which flips the isClicked flags, refills
 * imageList in place for the chosen header id and notifies both adapters. selectedHeaderId records
 * that id so a thumbnail tap can pass it on together with the collage id and the grid position.
 */
package com.galvidor.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvidor.R
import com.galvidor.activities.SelectedCollageActivity
import com.galvidor.utils.CollageList
import com.galvidor.utils.Constants
import com.galvidor.utils.StoryCollageHeader

class StoryCollageFragment : Fragment() {
    var storyOptionHeaderList = ArrayList<StoryCollageHeader>()
    var imageList = ArrayList<CollageList>()
    var headerOptionsAdapter: StoryCollageHeaderAdapter? = null
    var imageCollageAdapter: ImageArrayAdapter? = null
    /**
     * Starts at 1, the id whose list (AllStoryCollageList) onActivityCreated loads, so a thumbnail
     * tapped before any header tap reports header 1.
     */
    var selectedHeaderId = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_story_collage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("onView", "123")

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        imageList.clear()
        // imageList is reassigned before ImageArrayAdapter is created. The adapter therefore
        // receives this same list object, and the in-place changes made in setIfSelected reach it.
        imageList = Constants.AllStoryCollageList()
        Log.d("onActivityListClrB", storyOptionHeaderList.size.toString())
        storyOptionHeaderList.clear()
        Log.d("onActivityListClrA", storyOptionHeaderList.size.toString())
        Constants.storyCollageHeaderArray().clear()
        // Copies the header entries into the fragment's own list, which the header adapter then
        // holds. isClicked flags set on these entries in setIfSelected show on the next rebind.
        storyOptionHeaderList.addAll(Constants.storyCollageHeaderArray())
        Log.d("onActivity3", storyOptionHeaderList.size.toString())
        requireView().findViewById<RecyclerView>(R.id.rvHeader).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        headerOptionsAdapter = StoryCollageHeaderAdapter(requireActivity(), storyOptionHeaderList)
        requireView().findViewById<RecyclerView>(R.id.rvHeader).adapter = headerOptionsAdapter
        requireView().findViewById<RecyclerView>(R.id.rvCollages).layoutManager =
            GridLayoutManager(requireActivity(), 4)
        imageCollageAdapter = ImageArrayAdapter(requireActivity(), imageList)
        requireView().findViewById<RecyclerView>(R.id.rvCollages).adapter = imageCollageAdapter
    }

    /**
     * The argument is compared with each header's id, not its index. Headers whose id equals it
     * become clicked and all others are cleared. Ids 1 to 5 each pick one Constants list, and any
     * other id leaves imageList empty, so the grid shows nothing. For example, a header with id 3
     * clears imageList and refills it with the items of TwoToFiveImageList(). Both adapters must
     * already exist, which onActivityCreated ensures.
     */
    fun setIfSelected(position: Int) {
        for (i in 0 until storyOptionHeaderList.size) {
            if (storyOptionHeaderList[i].id == position) {
                storyOptionHeaderList[i].isClicked = true
            } else {
                storyOptionHeaderList[i].isClicked = false
            }
        }
        selectedHeaderId = position
        // The list is cleared and refilled rather than replaced because ImageArrayAdapter holds
        // this exact ArrayList. A new list would leave the grid bound to the old items.
        imageList.clear()
        Log.d("imagList1", imageList.size.toString())
        when (position) {
            1 -> {
                Constants.AllStoryCollageList().clear()
                imageList.addAll(Constants.AllStoryCollageList())
            }
            2 -> {
                Constants.OneOneImageList().clear()
                imageList.addAll(Constants.OneOneImageList())
            }
            3 -> {
                Constants.TwoToFiveImageList().clear()
                imageList.addAll(Constants.TwoToFiveImageList())
            }
            4 -> {
                Constants.FiveToTenImageList().clear()
                imageList.addAll(Constants.FiveToTenImageList())
            }
            5 -> {
                Constants.TenToFifteenImageList().clear()
                imageList.addAll(Constants.TenToFifteenImageList())
            }
        }
        Log.d("imagList", imageList.size.toString())
        // Full-data notifies are needed because both the old and the new selected header need
        // restyling and every thumbnail may have changed.
        headerOptionsAdapter!!.notifyDataSetChanged()
        imageCollageAdapter!!.notifyDataSetChanged()
    }

    inner class StoryCollageHeaderAdapter(
        private val context: Context,
        private val storeGalleryHeader: ArrayList<StoryCollageHeader>
    ) : RecyclerView.Adapter<StoryCollageHeaderAdapter.MyViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyViewHolder {
            // Click listeners are attached once per created holder in init, not on each bind.
            return MyViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_collage_header,
                            parent,
                            false
                        )
                ).apply {
                    init()
                }
        }

        override fun getItemCount(): Int {
            return storeGalleryHeader.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Both branches set the text colour and the background because holders are recycled.
            // Styling only the selected case would leave the selected look on rows reused for
            // unselected headers.
            holder.itemView.findViewById<TextView>(R.id.tvCollageHeader).text =
                storeGalleryHeader[position].name
            if (storeGalleryHeader[position].isClicked) {
                holder.itemView.findViewById<TextView>(R.id.tvCollageHeader)
                    .setTextColor(ContextCompat.getColor(context, R.color.black))
                holder.itemView.findViewById<TextView>(R.id.tvCollageHeader)
                    .setBackgroundResource(R.drawable.strock_btn)
            }
            else {
                holder.itemView.findViewById<TextView>(R.id.tvCollageHeader)
                    .setTextColor(ContextCompat.getColor(context, R.color.dark_green))
                holder.itemView.findViewById<TextView>(R.id.tvCollageHeader)
                    .setBackgroundResource(R.drawable.border_rect)
            }
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun init() {
                itemView.findViewById<TextView>(R.id.tvCollageHeader).setOnClickListener {
                    // Tapping the header that is already selected does nothing, so the grid is not
                    // reloaded. storeGalleryHeader and storyOptionHeaderList are the same list
                    // object, so the check and the id read refer to the same entry.
                    if (!storeGalleryHeader[adapterPosition].isClicked) {
                        setIfSelected(storyOptionHeaderList[adapterPosition].id)
                    }
                }
            }
        }
    }

    inner class ImageArrayAdapter(
        private val context: Context,
        private val categoryList: ArrayList<CollageList>
    ) : RecyclerView.Adapter<ImageArrayAdapter.MyViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyViewHolder {
            return MyViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_collage_demo,
                            parent,
                            false
                        )
                ).apply {
                    init()
                }
        }

        override fun getItemCount(): Int {
            return categoryList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // CollageList.name is used as a drawable resource and set as the thumbnail's
            // background.
            holder.itemView.findViewById<ImageView>(R.id.ivCollageDemo)
                .setBackgroundResource(categoryList[position].name)
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun init() {
                itemView.findViewById<CardView>(R.id.cvCollage).setOnClickListener {
                    // The extras carry the tapped item's collage id, the header id currently
                    // selected, and clickedPos. clickedPos is the item's index within the
                    // currently filtered list, not within all collages.
                    val intent = Intent(activity, SelectedCollageActivity::class.java)
                    intent.putExtra("collageId", categoryList[adapterPosition].id)
                    intent.putExtra("selectedHeaderId", selectedHeaderId)
                    intent.putExtra("clickedPos", adapterPosition)
                    requireActivity().startActivity(intent)
                }
            }
        }
    }
}
