/*
 * Builds the China subnet list from the bundled china_ip_list raw resource, read as UTF-8 text
 * with one entry per line. Only lines that Subnet.fromString turns into a non-null value are kept.
 */
package app.countdown

import com.vpn.connect.R
import app.config3.ServiceController
import com.vpn.connect.net.Subnet
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Reader
import kotlin.jvm.internal.Lambda

class ChinaIpListLoader : Lambda<List<Subnet>>(0), Function0<List<Subnet>> {
        override fun invoke(): List<Subnet> {
            val resources = ServiceController.instance.app.resources
            val inputStream = resources.openRawResource(R.raw.china_ip_list)
            val inputStreamReader: Reader = InputStreamReader(inputStream, Charsets.UTF_8)
            // The sequence is lazy, so nothing is read until toList runs inside use, which closes
            // the stream afterwards.
            val map = (if (inputStreamReader is BufferedReader) inputStreamReader else BufferedReader(inputStreamReader, DEFAULT_BUFFER_SIZE)).lineSequence().map(Subnet::fromString)
            return inputStreamReader.use { map.filterNotNull().toList() }
        }

        companion object {
            val instance = ChinaIpListLoader()
        }
    }
