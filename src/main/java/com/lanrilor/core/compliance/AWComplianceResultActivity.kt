/*
 * Shows compliance task results in a vertical list with dividers and keeps it current while the
 * screen is visible. onCreate inflates the layout, enables up navigation with a title, and wires
 * the RecyclerView to the adapter. Between onStart and onStop the activity is registered with
 * ComplianceManager, whose onResultsChanged callback makes the adapter rebind every row.
 */
package com.lanrilor.core.compliance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.RecyclerViewBinding
import compliance.ComplianceManager
import compliance.ComplianceResultAdapter
import compliance.ComplianceResultsListener
import compliance.ComplianceStrings

internal class AWComplianceResultActivity : AppCompatActivity(), ComplianceResultsListener {

    private val adapter = ComplianceResultAdapter()

    private lateinit var binding: RecyclerViewBinding
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewManager: RecyclerView.LayoutManager

    /**
     * Must run after binding is inflated in onCreate, since it reads the RecyclerView from it.
     */
    private fun setUpRecyclerView() {
        viewManager = LinearLayoutManager(this)
        recyclerView = binding.recyclerView
        recyclerView.run {
            layoutManager = viewManager
            // Qualified with the activity because, inside run, the RecyclerView's own adapter
            // property would shadow the field.
            adapter = this@AWComplianceResultActivity.adapter
            addItemDecoration(
                DividerItemDecoration(
                    this@AWComplianceResultActivity,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(ComplianceStrings.complianceResultsTitle))

        setUpRecyclerView()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only while the activity is started, so no callbacks arrive while the
        // screen is stopped.
        ComplianceManager.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        ComplianceManager.removeListener(this)
    }


    override fun onResultsChanged(taskResultList: List<ComplianceTaskResult>) {
        adapter.notifyDataSetChanged()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
