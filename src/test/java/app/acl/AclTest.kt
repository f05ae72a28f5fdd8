/*
 * Checks two resource-backed lookups under Robolectric. The ACL factory must return a file in the
 * app's no-backup directory, named after the given id plus ".acl", and must create that file. The
 * China IP list must hold exactly one address and prefix for each non-blank line of the raw
 * resource, in file order.
 */
package app.acl

import app.countdown.ChinaIpList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AclTest {
    @Test
    fun aclFileIsNamedForItsIdAndCreated() {
        val app = RuntimeEnvironment.getApplication()
        val file = AclFileFactory(null).getAclFile("bypass-china", app)
        assertEquals(java.io.File(app.noBackupFilesDir, "bypass-china.acl"), file)
        assertTrue(file.exists())
    }

    @Test
    fun chinaIpListIsParsedFromTheRawList() {
        val lines = RuntimeEnvironment.getApplication().resources.openRawResource(com.rabbitvpn.vpn.R.raw.china_ip_list)
                .bufferedReader().readLines().filter { it.isNotBlank() }
        val list = ChinaIpList.instance.chinaIpList
        // One subnet per line, IPv4 and IPv6 alike.
        assertEquals(lines.map { java.net.InetAddress.getByName(it.substringBefore('/')) to it.substringAfter('/').toInt() },
                list.map { it.address to it.prefixSize })
    }
}
