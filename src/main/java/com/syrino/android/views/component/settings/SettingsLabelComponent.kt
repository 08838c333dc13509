/*
 * Shows a read-only settings row made of an optional title, a label and an optional icon. The
 * label's colour comes from an integer style code that onRenderLayout maps to a colour resource.
 * onPopulateView copies the model's title, label and icon into the views. The companion factories
 * build the model from either strings or resource IDs. The createMore variants also set a chevron
 * icon on the model.
 */
package com.syrino.android.views.component.settings

import android.view.View
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.settings.SettingsLabelModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView

class SettingsLabelComponent(
    model: SettingsLabelModel
) : BaseComponent<SettingsLabelComponent, SettingsLabelModel>(model) {

    /**
     * Holds one of the Style codes; it is read only in onRenderLayout, so a new value shows only
     * after that method runs again.
     */
    @Style
    var style = Style.GREY_1

    /******************************** Styles ********************************/
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        /**
         * The codes are plain ints, so the compiler does not restrict style to these values;
         * onRenderLayout maps any other value to grey_1.
         */
        companion object {
            const val GREY_1 = 1
            const val GREY_5 = 5
            const val COLOR_5 = 105
            const val COLOR_16 = 115
            const val COLOR_19 = 119
        }
    }
    /************************************************************************/

    override fun getLayoutResource(): Int {
        return R.layout.component_settings_label
    }

    override fun onInitializeLayout(root: View) {
        // Tints the icon grey_5 once, when the layout is initialised, rather than on every
        // populate.
        rootView.findViewById<ImageView>(R.id.icon).paint(R.color.grey_5)
    }

    override fun onRenderLayout() {
        val label = rootView.findViewById<CustomTextView>(R.id.label)
        // Example: style 105 (COLOR_5) gives the label color_5, while an unlisted value such as 2
        // falls to else and gives grey_1.
        when (style) {
            Style.COLOR_5 -> label.setTextColor(getColor(R.color.color_5))
            Style.COLOR_16 -> label.setTextColor(getColor(R.color.color_16))
            Style.COLOR_19 -> label.setTextColor(getColor(R.color.color_19))
            Style.GREY_1 -> label.setTextColor(getColor(R.color.grey_1))
            Style.GREY_5 -> label.setTextColor(getColor(R.color.grey_5))
            else -> label.setTextColor(getColor(R.color.grey_1))
        }
    }

    override fun onPopulateView() {
        // The title's visibility follows hasTitle(), so a row without a title collapses that view
        // instead of showing stale text.
        rootView.findViewById<CustomTextView>(R.id.title).visible(model.hasTitle())
        if (model.hasTitle()) {
            rootView.findViewById<CustomTextView>(R.id.title).apply {
                text = model.title
            }
        }

        // Unlike the title and icon, the label view's visibility is not touched, and its text is
        // replaced only when the model has a label.
        if (model.hasLabel()) {
            rootView.findViewById<CustomTextView>(R.id.label).apply {
                text = model.label
            }
        }

        rootView.findViewById<ImageView>(R.id.icon).visible(model.hasIcon())
        if (model.hasIcon()) {
            rootView.findViewById<ImageView>(R.id.icon).apply {
                // The !! dereference runs only after hasIcon() returned true.
                setImageResource(model.iconResId!!)
            }
        }
    }

    /******************************* Setters *******************************/
    fun setStyle(@Style style: Int) : SettingsLabelComponent {
        this.style = style
        return this
    }
    /***********************************************************************/

    companion object {

        /******************************* Factory Methods *******************************/
        fun create(labelResId: Int): SettingsLabelComponent {
            // Overloads are picked by argument type, so an Int is treated as a string resource ID
            // and a String as literal text.
            return SettingsLabelComponent(SettingsLabelModel().setLabel(labelResId))
        }

        fun create(label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel().setLabel(label))
        }

        fun create(titleResId: Int, labelResId: Int): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(titleResId)
                    .setLabel(labelResId))
        }

        fun create(title: String, label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(title)
                    .setLabel(label))
        }
        /*******************************************************************************/


        /******************************* Factory Methods *******************************/
        fun createMore(labelResId: Int): SettingsLabelComponent {
            // Same as create, except that the model also gets the chevron icon, which makes
            // hasIcon() true and shows the icon view.
            return SettingsLabelComponent(SettingsLabelModel().setLabel(labelResId).setIconChevron())
        }

        fun createMore(label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel().setLabel(label).setIconChevron())
        }

        fun createMore(titleResId: Int, labelResId: Int): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(titleResId)
                    .setLabel(labelResId)
                    .setIconChevron())
        }

        fun createMore(title: String, label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(title)
                    .setLabel(label)
                    .setIconChevron())
        }
        /*******************************************************************************/
    }
}
