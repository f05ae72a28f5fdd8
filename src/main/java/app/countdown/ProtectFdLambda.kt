/*
 * Returns a suspend job that sends the connection's descriptor to the service; an ErrnoException
 * stops the service with its message.
 */
package app.countdown

import android.os.ParcelFileDescriptor
import android.system.ErrnoException
import com.vpn.connect.bg.VpnService

fun fdJob(service: VpnService, conn: ParcelFileDescriptor): suspend () -> Unit = {
  try {
    service.sendFd(conn.fileDescriptor)
  } catch (e: ErrnoException) {
    service.stopRunning(false, e.message)
  }
}
