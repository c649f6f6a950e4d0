/*
 * Robolectric tests covering the system-bar insets listener, the SVG decoder factory, the operator
 * tab mediator and the preview-codename check. Robolectric supplies real views, window insets,
 * bitmaps and a Context on the JVM. Each test builds its own views from the themed context and
 * asserts on visible results such as padding, bitmap size and tab labels, rather than on internal
 * state.
 */
package app.listeners

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import app.tabs.TabLayoutMediator
import app.version.AndroidVersion
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import com.google.android.material.tabs.TabLayout
import com.soldebex.bbeta2025.app.dto.OperatorModel
import kotlinx.coroutines.runBlocking
import okio.Buffer
import operators.OperatorHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MergedPartsTest {
    /**
     * TabLayout requires a MaterialComponents theme and throws without one, so every view here is
     * built from this themed context.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    @Test
    fun insetsListenerPadsTheViewBySystemBars() {
        val view = View(context)
        // MultiCallback is expected to copy the system-bar insets into the view's padding.
        ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
        // Each side gets a different value, so a swapped side fails the assertion.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build()
        ViewCompat.dispatchApplyWindowInsets(view, insets)
        assertEquals(listOf(1, 2, 3, 4), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }

    @Test
    fun decoderFactoryDecodesSvg() {
        // The SVG's intrinsic size is 40 by 20. Options requests no size, so the bitmap should
        // keep that size.
        val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="40" height="20"><rect width="40" height="20"/></svg>"""
        val source = SourceResult(ImageSource(Buffer().writeUtf8(svg), context), "image/svg+xml", DataSource.MEMORY)
        val decoder = SvgDecoderFactory(0).create(source, Options(context), ImageLoader(context))
        // A null decode result fails the test through !!.
        val drawable = runBlocking { decoder.decode() }!!.drawable as BitmapDrawable
        assertEquals(40, drawable.bitmap.width)
        assertEquals(20, drawable.bitmap.height)
    }

    @Test
    fun mediatorLabelsTabsByOperatorAndKeepsPagerAndTabsInStep() {
        val pager = ViewPager2(context)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Five pages and five operators, but only four tabs take an operator's name.
            override fun getItemCount() = 5
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val tabs = TabLayout(context)
        val operators = listOf("alpha", "beta", "gamma", "delta", "omega").map { OperatorModel(it, emptyList()) }
        TabLayoutMediator(tabs, pager, OperatorHolder(operators)).attach()
        assertEquals(5, tabs.tabCount)
        // The first four tabs read "dc<n> " followed by the capitalized operator name, and the
        // fifth gets no text.
        assertEquals(listOf("dc1 Alpha", "dc2 Beta", "dc3 Gamma", "dc4 Delta"), (0..3).map { tabs.getTabAt(it)!!.text })
        assertNull(tabs.getTabAt(4)!!.text)
        // Checks syncing in both directions: moving the pager selects the tab, and selecting a tab
        // moves the pager.
        pager.setCurrentItem(2, false)
        assertEquals(2, tabs.selectedTabPosition)
        tabs.getTabAt(4)!!.select()
        assertEquals(4, pager.currentItem)
        // A data change rebuilds the tabs without duplicating them, so the count stays at 5.
        pager.adapter!!.notifyDataSetChanged()
        assertEquals(5, tabs.tabCount)
    }

    @Test
    fun previewCheckComparesCodenamesAndIgnoresReleases() {
        // A "REL" codename never counts as a preview.
        assertFalse(AndroidVersion.isPreviewAtLeast("S", "REL"))
        // The second codename is compared with the first: Tiramisu comes after S, matching case is
        // ignored, and R comes before S.
        assertTrue(AndroidVersion.isPreviewAtLeast("S", "Tiramisu"))
        assertTrue(AndroidVersion.isPreviewAtLeast("Tiramisu", "tiramisu"))
        assertFalse(AndroidVersion.isPreviewAtLeast("S", "R"))
    }
}
