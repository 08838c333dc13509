/*
 * Shows an incomplete small prompt as a tappable line of title text, taking its colour, text and
 * click handler from the card. Its width is pinned to the shared card width whatever the parent
 * offers.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.small.incomplete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.syrino.android.databinding.ProfilePromptViewSmallIncompleteBinding
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard

class SmallIncompletePromptView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
{
    private val binding = ProfilePromptViewSmallIncompleteBinding
        .inflate(LayoutInflater.from(context), this, true)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        //Force the desired view width.
        super.onMeasure(IndividualProfilePromptCard.WIDTH_MEASURE_SPEC, heightMeasureSpec)
    }

    fun populateFromPrompt(card: SmallIndividualPromptCard)
    {
        // The whole root is clickable, not just the text, and the lambda reads the card's listener
        // each time it fires.
        binding.root.setOnClickListener { card.incompleteTitleClickListener.run() }
        binding.miniBuilderContentTextView.apply {
            setTextColor(card.incompleteTitleColor)
            setTextAsHtml(card.incompleteTitleText, false)
        }
    }
}
