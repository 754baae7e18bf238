package com.lanrilor.feature

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import feature.Feature
import feature.FeatureAdapter
import feature.FeatureLayouts
import feature.FeatureRegistry

/**
 * The hosting context must implement Provider; onAttach enforces this, and later code
 * dereferences provider with !! on that basis.
 */
class FeatureFragment : Fragment() {

    private var provider: Provider? = null
    private var adapter: FeatureAdapter? = null

    interface Provider {
        val featureStore: FeatureRegistry
        val channel: FeatureChannel.ChannelInfo?
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement Provider leaves provider unchanged, and the null
        // check below then throws.
        if (context is Provider) {
            this.provider = context
        }
        if (provider == null)
            throw IllegalArgumentException("Hosting Activity must implement [FeatureFragment.Provider] interface")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = inflater.inflate(
            FeatureLayouts.featureListItemLayout,
            container,
            false
        )
        // The adapter is installed only when the inflated root is a RecyclerView; otherwise the
        // view is returned as is and the adapter field stays null.
        if (binding is RecyclerView) {
            val adapter = FeatureAdapter(provider!!.featureStore, createListener())
            this.adapter = adapter
            binding.adapter = adapter
        }
        return binding
    }

    private fun createListener(): FeatureAdapter.FeatureToggleCallbacks {
        return object : FeatureAdapter.FeatureToggleCallbacks {
            override fun shouldToggle(isUserTriggered: Boolean, featureInfo: Feature): Boolean {
                return provider!!.featureStore.setLocalEnablement(featureInfo.id, isUserTriggered)
            }

            override fun getChannelInfo(): FeatureChannel.ChannelInfo? {
                // The channel is read from the provider but not handed on
                provider!!.channel
                return null
            }
        }
    }
}
