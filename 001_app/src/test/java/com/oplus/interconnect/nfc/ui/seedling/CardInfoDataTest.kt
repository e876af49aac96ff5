package com.oplus.interconnect.nfc.ui.seedling

import android.os.Parcel
import nfc.seedling.SeedlingAction
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardInfoDataTest {

    @Test
    fun cardDataSurvivesTheParcelToTheUiService() {
        val card = CardInfoData(9, "Brand", "Pad", "com.example.app", 2, 3, 4, SeedlingAction.PHONE_PHONE, byteArrayOf(1, 2, 3))
        val parcel = Parcel.obtain()
        try {
            card.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val read = CardInfoData.CREATOR.createFromParcel(parcel)

            assertEquals(9, read.seedlingCardType)
            assertEquals("Brand", read.brandName)
            assertEquals("Pad", read.remoteName)
            assertEquals("com.example.app", read.relayPackageName)
            assertEquals(2, read.shareType)
            assertEquals(3, read.shareSize)
            assertEquals(4, read.businessType)
            assertEquals(SeedlingAction.PHONE_PHONE, read.action)
            assertArrayEquals(byteArrayOf(1, 2, 3), read.appIcon)
        } finally {
            parcel.recycle()
        }
    }
}
