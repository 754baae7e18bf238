package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.MelveTiaEducationBinding
import com.lanrilor.browser.R

/**
 * Fragment that shows a single page with an image, a header, a description and a page indicator
 */
class OnboardingPageFragment : Fragment() {

    /**
     * Assigned in onCreateView before bindArguments runs; reading it any earlier throws because it
     * is lateinit.
     */
    private lateinit var binding: MelveTiaEducationBinding

    /**
     * Uses the fragment arguments to set the view content of the fragment
     */
    fun bindArguments() {
        // With no arguments the page keeps the layout's own content. A missing key reads as 0.
        arguments?.let {
            val activeFragment = it.getInt("activeFragment")
            binding.widgetImage.setImageResource(it.getInt("image"))
            binding.widgetHeader.text = getText(it.getInt("header"))
            binding.widgetSubTitle.text = getText(it.getInt("description"))
            tintPageIndicator(activeFragment)
        }
    }

    /**
     * Tints the page indicator item of the page being viewed by the user
     * @param activeFragment index of the fragment
     */
    @Suppress("NAME_SHADOWING")
    private fun tintPageIndicator(activeFragment: Int) {
        context?.let { context ->
            val color = context.getColor(R.color.browser_color)
            // Only indexes 0 and 1 are tinted. Any other value leaves both indicators untinted.
            when (activeFragment) {
                0 -> binding.firstPageIndicator.setColorFilter(color)
                1 -> binding.secondPageIndicator.setColorFilter(color)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MelveTiaEducationBinding.inflate(layoutInflater)
        // Must follow the inflate above, since bindArguments reads binding.
        bindArguments()
        return binding.root
    }
}
