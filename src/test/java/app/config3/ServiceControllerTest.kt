/*
 * Round-trips a Profile through ServiceController's file store. Every saved field reads back
 * unchanged, and udpDns keeps its default of false. Saving null leaves the stored profile in
 * place. A file that cannot be parsed as a profile reads as null instead of throwing.
 */
package app.config3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceControllerTest {
    @Test
    fun savedProfileReadsBackWithItsPort() {
        val saved = Profile().apply {
            host = "127.0.0.2"; port = 8388; setPassword("pw"); method = "aes-256-cfb"
            name = "New York"; token = "127.0.0.2"; bypass = true
        }
        ServiceController.saveProfile(saved)
        val read = ServiceController.getProfile()!!
        assertEquals(listOf("127.0.0.2", 8388, "aes-256-cfb", "New York", "127.0.0.2", true, false),
                listOf(read.host, read.port, read.method, read.name, read.token, read.bypass, read.udpDns))
        // A null profile leaves the saved one in place; an unreadable file gives no profile.
        ServiceController.saveProfile(null)
        assertEquals(8388, ServiceController.getProfile()!!.port)
        // profileFile is the file getProfile reads, so overwriting it directly exercises the parse
        // failure.
        ServiceController.profileFile.writeText("not a profile!")
        assertNull(ServiceController.getProfile())
    }
}
