package com.ws1.wha.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vmware.ws1.wha.databinding.BlockerUiBinding
import com.ws1.wha.getDefaultPresenter

/**
 * The blocker screen: covers the app while work-hour access is restricted. It shows what the
 * default block UI hands it and closes once access is no longer restricted.
 */
class BlockerActivity : AppCompatActivity(), BlockUIView {

    private lateinit var binding: BlockerUiBinding
    private var presenter: BlockUIPresenter? = null

    companion object {
        fun launch(context: Context) {
            context.startActivity(
                Intent(context, BlockerActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BlockerUiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a presenter there is nothing to block with.
        presenter = getDefaultPresenter() ?: return finish()
        presenter?.attach(this)
    }

    override fun onDestroy() {
        presenter?.detach(this)
        super.onDestroy()
    }

    override fun block(data: BlockViewData) {
        binding.blockedState.setHeaderText(data.title ?: "")
        binding.blockedState.setSubHeaderText(data.blockMessage)
        binding.blockedState.setPrimaryActionText(data.buttonText)
        // Retry after a failed sync refreshes the settings; otherwise the status is asked again.
        binding.blockedState.setPrimaryActionClickListener {
            if (data.layout == BlockViewData.Layout.OUT_SYNC) presenter?.refreshSettings() else presenter?.refreshStatus()
        }
    }

    override fun unblock() {
        finish()
    }
}
