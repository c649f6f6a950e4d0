/*
 * Opens either the forced-update dialog or the server list. In the list case, a coroutine takes
 * the first encoded value from ServerViewModel, decodes it with ViewFinder.decrypt and parses it
 * with Gson into operators. Those operators then feed both the pager adapter and the tab mediator.
 * Every row click ends in pick, which posts the choice and closes the screen.
 */
package com.soldebex.bbeta2025.app.ui.servers

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ads.ActionClickListener
import app.server.CustomServer
import app.tabs.TabLayoutMediator
import app.ui.binding.ButtonPanelBinding
import app.vpn.EventBus
import app.vpn.ServerLocation
import app.vpn.ServerSelection
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import operators.OperatorHolder
import util.ViewFinder

/**
 * The server list: one tab per operator, each listing its countries and their servers. A country picks
 * one of its servers (ServerLocation), a server is picked as it is (ServerSelection); either goes to
 * the main screen through EventBus.
 */
class ServerActivity : Hilt_ServerActivity() {

    val logTag = "ServerActivity"
    /**
     * Created lazily on first access, which happens inside the coroutine launched in onCreate.
     */
    private val viewModel: ServerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the update check, so both the dialog path and the list path have the layout
        // in place; show() later finds the pager and tabs in it.
        setContentView(R.layout.activity_servers)
        // Past its number of connections, a forced update allows no more until the app is updated.
        if (MainActivity.shouldShowUpdateDialog() && Key.FORCE_UPDATE.getBoolean() &&
            Key.FORCE_LIMIT.getInt() >= Key.USER_CONNECTION_LIMIT.getInt()) return showUpdateDialog()
        // lifecycleScope cancels this work when the activity is destroyed, so show never runs on a
        // dead screen.
        lifecycleScope.launch {
            try {
                // first() takes one value and stops collecting; if the flow ends empty it throws
                // NoSuchElementException, which the catch below handles.
                val encoded = viewModel.fetchEncryptedServers().first()
                // The anonymous TypeToken subclass keeps the element type List<OperatorModel> at
                // runtime, which Gson needs to build OperatorModel items.
                val type = object : TypeToken<List<OperatorModel>>() {}.type
                // Any failure in fetching, decoding or parsing goes to the catch below, including
                // a null from Gson passed on as the non-null list.
                show(Gson().fromJson(ViewFinder.decrypt(this@ServerActivity, encoded), type))
            } catch (e: Exception) {
                // The screen stays open with an empty pager; nothing is retried.
                Toast.makeText(this@ServerActivity, getString(R.string.server_list_fetching_failed), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun show(operators: List<OperatorModel>) {
        val pager = findViewById<ViewPager2>(R.id.pager)
        pager.adapter = OperatorPages(operators)
        // The mediator and the adapter are built from the same operator list, so the tabs and the
        // pages come from one source.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabs), pager, OperatorHolder(operators)).attach()
    }

    /**
     * onCreate returns straight after calling this, so no server list loads behind the dialog.
     */
    private fun showUpdateDialog() {
        val dialog = Dialog(this)
        val binding = ButtonPanelBinding.inflateAlternate(dialog.layoutInflater)
        binding.actionButton.setOnClickListener(ActionClickListener(2, dialog, this))
        // Not cancelable, so Back or a touch outside does not close it; only the action button's
        // listener acts on it.
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        dialog.show()
    }

    /**
     * Anyone subscribed to EventBus.subject receives the choice; finish() closes the list whether
     * or not anyone is listening.
     */
    private fun pick(event: Any) {
        EventBus.subject.onNext(event)
        finish()
    }

    /** One page an operator: its countries, each followed by its servers. */
    private inner class OperatorPages(private val operators: List<OperatorModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = operators.size

        /**
         * ViewPager2 requires each page to fill it in both dimensions and throws otherwise, hence
         * MATCH_PARENT here.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page = holder.itemView as LinearLayout
            // Holders are recycled between pages, so the previous operator's rows have to go
            // before this operator's rows are added.
            page.removeAllViews()
            val inflater = LayoutInflater.from(page.context)
            for (location in operators[position].countries) {
                row(inflater, page, R.layout.item_location, location.name).setOnClickListener {
                    // A country without servers ignores the click; otherwise a random index is
                    // chosen, e.g. 3 servers give 0, 1 or 2.
                    if (location.servers.isNotEmpty()) pick(ServerLocation(location, location.servers.indices.random()))
                }
                for (server in location.servers) {
                    row(inflater, page, R.layout.item_server, server.name).setOnClickListener {
                        // The server row takes its flag and country name from the enclosing
                        // country.
                        pick(ServerSelection(CustomServer(server.name, location.flagUrl, location.name, server.address)))
                    }
                }
            }
        }

        /**
         * Inflates against the page for layout params without attaching, then adds the row itself;
         * the layout's root must be a TextView or the cast throws.
         */
        private fun row(inflater: LayoutInflater, page: LinearLayout, layout: Int, text: String) =
            (inflater.inflate(layout, page, false) as TextView).also {
                it.text = text
                page.addView(it)
            }
    }
}
