package com.heytap.smarthome.iot.db

import com.heytap.smarthome.iot.util.AppUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** UI models and card contents kept in the IoT database, one row per key or pid. */
@RunWith(RobolectricTestRunner::class)
class UiModelDBUtilsTest {

    @Test
    fun modelsAndCardsAreInsertedThenRewrittenInPlaceAndLookedUpByKeyAndVersion() {
        AppUtil.setAppContext(null)
        assertNull(UiModelDBUtils.getUiModel("lamp", -1))
        AppUtil.setAppContext(RuntimeEnvironment.getApplication())

        UiModelDBUtils.updateUiModel("lamp", 1, "{v1}")
        UiModelDBUtils.updateUiModel("lamp", 2, "{v2}")
        val model = UiModelDBUtils.getUiModel("lamp", -1)!!
        assertEquals(2, model.modelVersion)
        assertEquals("{v2}", model.modelContent)
        assertEquals("{v2}", UiModelDBUtils.getUiModel("lamp", 2)!!.modelContent)
        assertNull(UiModelDBUtils.getUiModel("lamp", 1))
        assertNull(UiModelDBUtils.getUiModel("", -1))

        UiModelDBUtils.updateUICardBean("pid-7", "card-a")
        UiModelDBUtils.updateUICardBean("pid-7", "card-b")
        assertEquals("card-b", UiModelDBUtils.getCardInfo("pid-7"))
        assertNull(UiModelDBUtils.getCardInfo("pid-8"))
        IotDbHelper.getSQLiteDatabase(RuntimeEnvironment.getApplication())
            .rawQuery("SELECT COUNT(*) FROM " + IotDbHelper.TABLE_CARDINFO, null).use {
                it.moveToFirst()
                assertEquals(1, it.getInt(0))
            }
    }
}
