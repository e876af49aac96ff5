package pairing

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import pair2.AuthMode

class AuthSecretMapperTest {

    private val mapper = AuthSecretMapper.instance

    @Test
    fun pinAndCustomizeModesCarryTheSecretAsUtf8() {
        assertArrayEquals("1234".toByteArray(), mapper(AuthMode.PIN_AUTHENTICATION, "1234"))
        assertArrayEquals("é".toByteArray(Charsets.UTF_8), mapper(AuthMode.CUSTOMIZE_AUTHENTICATION, "é"))
    }

    @Test
    fun otherModesAndMissingSecretGiveNoBytes() {
        assertArrayEquals(ByteArray(0), mapper(AuthMode.PASSKEY_AUTHENTICATION, "1234"))
        assertArrayEquals(ByteArray(0), mapper(AuthMode.SKIP_AUTHENTICATION, "1234"))
        assertArrayEquals(ByteArray(0), mapper(AuthMode.PIN_AUTHENTICATION, null))
    }
}
