/*
 * Checks that AnalyticsUtils adds its coresdk entry after the app's entries in the analytics JSON
 * array and gives "[]" for text that is not JSON. It also checks the rewrite of the sdk_platform
 * value inside a form body.
 */
package com.payu.india

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsUtilsTest {

    @Test
    fun appendsLibraryEntryAndRewritesSdkPlatformSegment() {
        val utils = AnalyticsUtils()
        val appEntry = """[{"platform":"android","name":"app","version":"1.0"}]"""

        val list = JSONArray(utils.getAnalyticsString(appEntry))
        assertEquals(2, list.length())
        assertEquals("app", list.getJSONObject(0).getString("name"))
        assertEquals("coresdk", list.getJSONObject(1).getString("name"))
        assertEquals("6.0.2", list.getJSONObject(1).getString("version"))
        assertEquals("[]", utils.getAnalyticsString("not json"))

        // Only the sdk_platform value is replaced. The key and txnid fields around it stay as they
        // were.
        val updated = utils.updateAnalytics("key=k&sdk_platform=$appEntry&txnid=t1")
        assertEquals("key=k&sdk_platform=${utils.getAnalyticsString(appEntry)}&txnid=t1", updated)
        // Once coresdk is in, the data is left as it is.
        assertEquals(updated, utils.updateAnalytics(updated))
    }
}
