package ancs.datasource

import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationAttributesTest {

    @Test
    fun describeMasksNotificationTextButKeepsIdentifiers() {
        val attributes = NotificationAttributes("0A0B0C0D", appIdentifier = "com.apple.MobileSMS").apply {
            title = "Alice"
            message = "Lunch at noon"
            date = "20261217T120000"
        }
        assertEquals(
            "NotificationAttributes(notificationUid=0A0B0C0D, appIdentifier=com.apple.MobileSMS, " +
                "title=**ice, message=**at noon, messageSize=null, subtitle=null, date=20261217T120000)",
            attributes.describe(),
        )
    }
}
