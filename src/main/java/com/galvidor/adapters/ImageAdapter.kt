/*
 * Shows an image picker cell at position 0 and a Glide-loaded thumbnail with a checkbox at every
 * later position. positionSelected marks the one thumbnail whose checkbox is checked. Taps from
 * both kinds of holder go to the single OnItemClickListener. That listener must be set before any
 * tap. A thumbnail tap also moves the selection and rebinds all rows, so only one checkbox stays
 * checked.
 */
package com.galvidor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvidor.R
import com.galvidor.model.ImageModel
import com.galvidor.utils.GlideApp

class ImageAdapter(private val context: Context,private val imageList: ArrayList<ImageModel?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val IMAGE_PICKER = 1
    private val IMAGE_LIST = 0
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Starts at 0, which is the picker cell. Until a thumbnail is tapped or setPositionSelected
     * runs, no checkbox is checked.
     */
    private var positionSelected=0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return if (viewType == IMAGE_LIST) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.image_list, parent, false)
            ImageListViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.image_picker_list, parent, false)
            ImagePickerViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only index 0 is the picker. imageList still counts that slot, but its entry is never
        // read here, so it may be null.
        return if (position < 1) {
            IMAGE_PICKER
        } else IMAGE_LIST
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Picker rows have no branch here. Their views are looked up once in ImagePickerViewHolder
        // and not changed on bind.
        when (holder.itemViewType) {
            IMAGE_LIST -> {
                val view = holder.itemView

                GlideApp.with(context)
                    .load(imageList[position]!!.image)
                    .into(view.findViewById<ImageView>(R.id.ivPhoto))
                // The checkbox is set in both branches so a recycled row doesn't keep a stale
                // check.
                if(positionSelected==position){
                    view.findViewById<CheckBox>(R.id.cbCircle).isChecked=true
                }
                else{
                    view.findViewById<CheckBox>(R.id.cbCircle).isChecked=false

                }
            }
        }
    }

    override fun getItemCount(): Int {
        return imageList.size
    }
    /**
     * Selects index 1, the first thumbnail after the picker. It doesn't notify the adapter, so the
     * checkbox changes only when rows are next bound.
     */
    fun setPositionSelected(){
        positionSelected=1
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    inner class ImageListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { v ->
                // updating old as well as new positions
                positionSelected=adapterPosition
                onItemClickListener!!.onItemClick(adapterPosition, v)
               notifyDataSetChanged()
            }
        }

    }

    inner class ImagePickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var image: ImageView



        init {
            // Looked up once per holder. Nothing in this adapter writes to these views afterward.
            title = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.image)
            itemView.setOnClickListener { v ->
                onItemClickListener!!.onItemClick(
                    adapterPosition,
                    v
                )
            }
        }


    }


}
