/*
 * Shows a blank layout whose background comes from fragment arguments. A stored color is used
 * first; otherwise an optional drawable is shown in an image view; otherwise the layout keeps its
 * own look. The companion factories set these arguments. createCustom and its fixed-color wrappers
 * store a color, createAsSplash stores a drawable, and createDefault stores nothing.
 */
package com.syrino.android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.visible
import java.io.Serializable

class BlankFragment : MBFragment() {
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_blank, container, false)

        // The color wins: when it is set, background_drawable_res is never read, even if both keys
        // were stored.
        val backgroundColor: Int? = getArgumentSafe("background_color", null)

        if (backgroundColor != null) {
            view.setBackgroundColor(backgroundColor)
        }
        else {
            val bgImage: Int? = getArgumentSafe("background_drawable_res", null)
            if (bgImage != null) {
                // The image view is made visible only once a drawable is set. Without a drawable
                // argument, it keeps its layout visibility.
                val img: AppCompatImageView = view.findViewById(R.id.blank_fragment_bg_image)
                img.setImageResource(bgImage)
                img.visible()
            }
        }

        return view
    }
    
    companion object {

        @JvmStatic
        fun createDefault(): BlankFragment {
            return BlankFragment()
        }

        @JvmStatic
        fun createAsSplash(): BlankFragment {
            val fragment = BlankFragment()
            // A freshly constructed fragment normally has no arguments, so a new Bundle is created
            // here.
            val arguments = fragment.arguments ?: Bundle()
            val values: MutableMap<String, Any> = LinkedHashMap()
            values["background_drawable_res"] = R.drawable.launch_bg
            for ((key, value) in values) {
                // The Int resource id is boxed to Integer, which is Serializable, so this cast
                // succeeds.
                arguments.putSerializable(key, value as Serializable)
            }
            fragment.arguments = arguments
            return fragment
        }

        @JvmStatic
        fun createBlack(): BlankFragment {
            // Stores whatever getColor returns for R.color.black. onCreateView later applies that
            // value as-is with setBackgroundColor.
            return createCustom(getColor(R.color.black))
        }
    
        @JvmStatic
        fun createDark(): BlankFragment {
            return createCustom(getColor(R.color.grey_1))
        }
    
        @JvmStatic
        fun createLight(): BlankFragment {
            return createCustom(getColor(R.color.grey_7))
        }
    
        @JvmStatic
        fun createWhite(): BlankFragment {
            return createCustom(getColor(R.color.white))
        }

        @JvmStatic
        fun createCustom(color: Int): BlankFragment {
            val fragment = BlankFragment()
            val arguments = fragment.arguments ?: Bundle()
            val values: MutableMap<String, Any> = LinkedHashMap()
            // Only background_color is set, so onCreateView takes the color branch and ignores any
            // drawable.
            values["background_color"] = color
            for ((key, value) in values) {
                arguments.putSerializable(key, value as Serializable)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
