package app.tabs

import android.text.TextUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.H_2
import androidx.viewpager2.widget.ViewPager2
import checks.Preconditions
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.google.android.material.tabs.TabLayout
import httpstream.OkHttpStream
import iostreams.StreamUtils
import operators.OperatorHolder
import protostream.MessageStream
import rpc.Compressor
import rpc.Headers
import transport.ClientStream
import transport.Framer
import transport.TraceContext
import java.io.IOException

/**
 * Links a TabLayout to a ViewPager2. The same fields also back a framer that buffers the single
 * payload of a GET request and sends it together with the headers on close.
 */
class TabLayoutMediator : Framer {
    @JvmField
    var attached = false

    @JvmField
    var tabLayout: Any? = null

    @JvmField
    val viewPager: Any?

    @JvmField
    var tabConfigurationStrategy: Any? = null

    @JvmField
    var adapter: Any? = null

    constructor(tabLayout: TabLayout?, viewPager: ViewPager2?, tabConfigurationStrategy: OperatorHolder?) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        this.tabConfigurationStrategy = tabConfigurationStrategy
    }

    override fun setCompressor(compressor: Compressor?): Framer {
        return this
    }

    override fun writePayload(message: MessageStream?) {
        // The payload slot starts null in the framer constructor, so a second call finds a
        // ByteArray and fails this check.
        Preconditions.checkState(
            (tabConfigurationStrategy as ByteArray?) == null,
            "writePayload should not be called multiple times"
        )
        try {
            // The whole message is buffered here so its size is known before sending, and it is
            // held until close.
            tabConfigurationStrategy = StreamUtils.toByteArray(message)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        val traceContext = viewPager as TraceContext
        val payloadSize = (tabConfigurationStrategy as ByteArray).size.toLong()
        // Every tracer receives the same byte count, once per payload.
        for (tracer in traceContext.tracers) {
            tracer.recordPayloadSize(payloadSize)
        }
    }

    /**
     * Links the TabLayout and the ViewPager2 together. Must be called after the ViewPager2 has an
     * adapter set.
     */
    @Suppress("UNCHECKED_CAST")
    fun attach(): Unit {
        check(!attached) { "TabLayoutMediator is already attached" }
        val viewPager = this.viewPager as ViewPager2
        adapter = viewPager.j.adapter
        // The adapter is checked before attached is set, so a failed check leaves attached false
        // and attach can be retried.
        checkNotNull(adapter) { "TabLayoutMediator attached before ViewPager2 has an adapter" }
        attached = true

        // Add our custom OnPageChangeCallback to the ViewPager
        val tabLayout = this.tabLayout as TabLayout
        val onPageChangeCallback = TabLayoutOnPageChangeCallback(tabLayout)
        (viewPager.c.b as ArrayList<Any?>).add(onPageChangeCallback)

        // Add a tab selected listener unless it is already registered
        val onTabSelectedListener = ViewPagerOnTabSelectedListener(viewPager, true)
        val selectedListeners = tabLayout.H
        if (!selectedListeners.contains(onTabSelectedListener)) {
            selectedListeners.add(onTabSelectedListener)
        }

        // Now we'll populate ourselves from the pager adapter and observe it for changes
        val pagerAdapterObserver = PagerAdapterObserver(this, 0)
        (adapter as H_2).a.registerObserver(pagerAdapterObserver)

        // Tabs are built only after the observer is registered.
        populateTabsFromPagerAdapter()

        // Now update the scroll position to match the ViewPager's current item
        tabLayout.f(viewPager.d, 0.0f, true, true)
    }

    override fun close() {
        // The closed flag is set before the check, so isClosed reports true even when this check
        // throws for lack of a payload.
        attached = true
        Preconditions.checkState(
            (tabConfigurationStrategy as ByteArray?) != null,
            "Lack of request message. GET request is only supported for unary requests"
        )
        (adapter as OkHttpStream).sink.writeHeaders(tabLayout as Headers?, tabConfigurationStrategy as ByteArray?)
        // Drops the references to the payload and headers once they have been handed to the sink.
        tabConfigurationStrategy = null
        tabLayout = null
    }

    fun populateTabsFromPagerAdapter() {
        val tabLayout = this.tabLayout as TabLayout
        tabLayout.d()
        val adapter = this.adapter as H_2?
        if (adapter != null) {

            // Go through all the items in the ViewPager and add tabs
            val adapterCount = adapter.a()
            val tabs = tabLayout.b
            for (i in 0 until adapterCount) {
                // A fresh Tab starts with -1 as position and id, and -1 means unset, as the id
                // check below relies on.
                var tab = TabLayout.d0.acquire() as Tab?
                if (tab == null) {
                    tab = Tab()
                    tab.position = -1
                    tab.id = -1
                }
                tab.parent = tabLayout
                var tabView: TabView? = null
                val tabViewPool = tabLayout.L_3
                if (tabViewPool != null) {
                    tabView = tabViewPool.acquire() as TabView?
                }
                if (tabView == null) {
                    tabView = TabView(tabLayout, tabLayout.context)
                }
                if (tab !== tabView.tab) {
                    tabView.tab = tab
                    tabView.update()
                }
                tabView.setFocusable(true)
                var minWidth = tabLayout.v
                // A value of -1 falls back by mode, where only modes 0 and 2 take the other width
                // and all other modes get 0.
                if (minWidth == -1) {
                    val mode = tabLayout.B
                    minWidth = if (mode != 0 && mode != 2) 0 else tabLayout.x
                }
                tabView.setMinimumWidth(minWidth)
                // TextUtils.isEmpty is true for null as well, so either case falls back to the tab
                // text.
                if (TextUtils.isEmpty(tab.contentDescription)) {
                    tabView.setContentDescription(tab.text)
                } else {
                    tabView.setContentDescription(tab.contentDescription)
                }
                tab.view = tabView
                if (tab.id != -1) {
                    tabView.setId(tab.id)
                }

                val strategy = tabConfigurationStrategy as OperatorHolder
                // Only the first four positions get a label, and later tabs keep their text unset.
                // An operator "alpha" at index 1 becomes "dc2 Alpha". operators must hold an entry
                // for each labelled position, or the index lookup throws.
                when(i) {
                    0 -> tab.setText("dc1 ${(strategy.operators[0] as OperatorModel).operator.replaceFirstChar { it.uppercase() }}")
                    1 -> tab.setText("dc2 ${(strategy.operators[1] as OperatorModel).operator.replaceFirstChar { it.uppercase() }}")
                    2 -> tab.setText("dc3 ${(strategy.operators[2] as OperatorModel).operator.replaceFirstChar { it.uppercase() }}")
                    3 -> tab.setText("dc4 ${(strategy.operators[3] as OperatorModel).operator.replaceFirstChar { it.uppercase() }}")
                }

                // Insert the tab at the end and renumber the tabs after it
                val position = tabs.size
                // The parent was set earlier in this pass, so this check always passes here.
                if (tab.parent !== tabLayout) {
                    throw IllegalArgumentException("Tab belongs to a different TabLayout.")
                }
                tab.position = position
                tabs.add(position, tab)
                val count = tabs.size
                var newIndicatorPosition = -1
                // The tab is appended at the end, so this range is empty and newIndicatorPosition
                // stays -1.
                for (index in position + 1 until count) {
                    if ((tabs[index] as Tab).position == tabLayout.a) {
                        newIndicatorPosition = index
                    }
                    (tabs[index] as Tab).position = index
                }
                tabLayout.a = newIndicatorPosition
                val view = tab.view
                view.setSelected(false)
                view.setActivated(false)
                val viewIndex = tab.position
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT. Width 0 with weight 1 splits the
                // width evenly among tabs.
                val layoutParams = LinearLayout.LayoutParams(-2, -1)
                if (tabLayout.B == 1 && tabLayout.y == 0) {
                    layoutParams.width = 0
                    layoutParams.weight = 1.0f
                } else {
                    layoutParams.width = -2
                    layoutParams.weight = 0.0f
                }
                tabLayout.d.addView(view, viewIndex, layoutParams)
            }

            // Make sure we reflect the currently set ViewPager item
            if (adapterCount > 0) {
                val lastItem: Int = tabs.size - 1
                // Clamps the current item to the last tab, so item 5 with 3 tabs selects tab 2.
                val currentItem: Int = Math.min((viewPager as ViewPager2).d, lastItem)
                if (currentItem != tabLayout.c()) {
                    tabLayout.e(
                        if (currentItem >= 0 && currentItem < tabs.size) tabs[currentItem] as Tab else null,
                        true
                    )
                }
            }
        }
    }

    override fun setMaxMessageSize(size: Int) {}

    override fun flush() {}

    override fun isClosed(): Boolean {
        // Uses the same flag as attached, which close sets.
        return attached
    }

    constructor(stream: ClientStream?, headers: Headers?, traceContext: TraceContext?) {
        adapter = stream
        // A null headers fails here rather than later at close.
        Preconditions.checkNotNull(headers, "headers")
        tabLayout = headers
        viewPager = traceContext
    }
}
