package app.countdown

import net.cynoza.NetCompat
import java.io.IOException

// Reports a failed connection attempt with a readable error message
internal val ConnectionHost.ErrorLambda: suspend (IOException) -> Unit
    get() = { error: IOException ->
        NetCompat.printThrowable(error)
        statusListener.onResult(false, NetCompat.readableMessage(error))
    }
