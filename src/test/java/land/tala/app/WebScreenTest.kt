package land.tala.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebScreenTest : ScreenTest() {

    @Test
    fun startShowsAndLoadsTheBaseUrl() {
        launch()
        assertEquals("https://app.example", fragment.binding!!.baseUrlText.text.toString())
        assertEquals("https://app.example", shadowOf(webView).lastLoadedUrl)
    }
}
