package app.tabs

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.common.base.Preconditions
import com.google.common.io.ByteStreams
import com.soldebex.bbeta2025.app.dto.OperatorModel
import com.google.android.material.tabs.TabLayout
import httpstream.OkHttpStream
import operators.OperatorHolder
import java.io.InputStream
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

    override fun writePayload(message: InputStream) {
        // The payload slot starts null in the framer constructor, so a second call finds a
        // ByteArray and fails this check.
        Preconditions.checkState(
            (tabConfigurationStrategy as ByteArray?) == null,
            "writePayload should not be called multiple times"
        )
        try {
            // The whole message is buffered here so its size is known before sending, and it is
            // held until close.
            tabConfigurationStrategy = ByteStreams.toByteArray(message)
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
        adapter = viewPager.adapter
        // The adapter is checked before attached is set, so a failed check leaves attached false
        // and attach can be retried.
        checkNotNull(adapter) { "TabLayoutMediator attached before ViewPager2 has an adapter" }
        attached = true

        // Add our custom OnPageChangeCallback to the ViewPager
        val tabLayout = this.tabLayout as TabLayout
        val onPageChangeCallback = TabLayoutOnPageChangeCallback(tabLayout)
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)

        // Add a tab selected listener unless it is already registered
        val onTabSelectedListener = ViewPagerOnTabSelectedListener(viewPager, true)
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // Now we'll populate ourselves from the pager adapter and observe it for changes
        val pagerAdapterObserver = PagerAdapterObserver(this)
        (adapter as RecyclerView.Adapter<*>).registerAdapterDataObserver(pagerAdapterObserver)

        // Tabs are built only after the observer is registered.
        populateTabsFromPagerAdapter()

        // Now update the scroll position to match the ViewPager's current item
        tabLayout.setScrollPosition(viewPager.currentItem, 0.0f, true, true)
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
        tabLayout.removeAllTabs()
        val adapter = this.adapter as RecyclerView.Adapter<*>?
        if (adapter != null) {

            // Go through all the items in the ViewPager and add tabs
            val adapterCount = adapter.itemCount
            for (i in 0 until adapterCount) {
                val tab = tabLayout.newTab()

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

                // Insert the tab at the end, unselected
                tabLayout.addTab(tab, false)
            }

            // Make sure we reflect the currently set ViewPager item
            if (adapterCount > 0) {
                val lastItem: Int = tabLayout.tabCount - 1
                // Clamps the current item to the last tab, so item 5 with 3 tabs selects tab 2.
                val currentItem: Int = Math.min((viewPager as ViewPager2).currentItem, lastItem)
                if (currentItem != tabLayout.selectedTabPosition) {
                    tabLayout.selectTab(
                        tabLayout.getTabAt(currentItem),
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

/** Moves the tab indicator with the pager's scrolling and selects the tab of the page selected. */
private class TabLayoutOnPageChangeCallback(private val tabLayout: TabLayout) : ViewPager2.OnPageChangeCallback() {
    private var previousScrollState = ViewPager2.SCROLL_STATE_IDLE
    private var scrollState = ViewPager2.SCROLL_STATE_IDLE

    override fun onPageScrollStateChanged(state: Int) {
        previousScrollState = scrollState
        scrollState = state
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The text follows a settling scroll only if a drag started it; the indicator does not
        // jump along when a page is set programmatically.
        val updateText = scrollState != ViewPager2.SCROLL_STATE_SETTLING || previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING
        val updateIndicator = !(scrollState == ViewPager2.SCROLL_STATE_SETTLING && previousScrollState == ViewPager2.SCROLL_STATE_IDLE)
        tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator)
    }

    override fun onPageSelected(position: Int) {
        if (tabLayout.selectedTabPosition != position && position < tabLayout.tabCount) {
            val updateIndicator = scrollState == ViewPager2.SCROLL_STATE_IDLE ||
                (scrollState == ViewPager2.SCROLL_STATE_SETTLING && previousScrollState == ViewPager2.SCROLL_STATE_IDLE)
            tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator)
        }
    }
}

/** Shows the page of the tab selected. */
private class ViewPagerOnTabSelectedListener(private val viewPager: ViewPager2, private val smoothScroll: Boolean) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = viewPager.setCurrentItem(tab.position, smoothScroll)
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}

/** Rebuilds the tabs whenever the pager's adapter data changes. */
private class PagerAdapterObserver(private val mediator: TabLayoutMediator) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = mediator.populateTabsFromPagerAdapter()
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = mediator.populateTabsFromPagerAdapter()
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = mediator.populateTabsFromPagerAdapter()
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = mediator.populateTabsFromPagerAdapter()
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = mediator.populateTabsFromPagerAdapter()
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = mediator.populateTabsFromPagerAdapter()
}
