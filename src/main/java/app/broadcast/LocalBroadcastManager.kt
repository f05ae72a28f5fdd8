/*
 * Delivers intents inside the process to registered (Context, Intent) callbacks, chosen by
 * IntentFilter matching. registerReceiver stores each filter under its callback in
 * receiversByFilter, for removal, and its record under each action in mActions, for lookup.
 * sendBroadcast matches the action's records, queues a BroadcastRecord and posts one message to a
 * main-looper handler, which drains the queue and calls the receivers. The receiversByFilter
 * monitor guards all three collections, but receivers are called outside it.
 */
package app.broadcast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

class LocalBroadcastManager(context: Context) {
    private val mContext: Context
    /**
     * Keyed by the callback object through its equals and hashCode, so unregistering needs an
     * equal callback. One callback may own several filters.
     */
    private val receiversByFilter = HashMap<Function2<Context, Intent, Unit>, ArrayList<IntentFilter>>()
    /**
     * Maps an action to every ReceiverRecord whose filter lists it. A key is removed once its list
     * is empty.
     */
    private val mActions = HashMap<String, ArrayList<LocalBroadcastManager.ReceiverRecord>>()
    private val pendingBroadcasts = ArrayList<LocalBroadcastManager.BroadcastRecord>()
    private val mHandler: Handler

    private class ReceiverRecord(val filter: IntentFilter, val receiver: (Context, Intent) -> Unit) {
        /**
         * Set only during one sendBroadcast pass to mark a record already collected, so a record
         * seen twice in the action's list is queued once.
         */
        var broadcasting = false
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append("Receiver{")
            builder.append(this.receiver)
            builder.append(" filter=")
            builder.append(this.filter)
            builder.append("}")
            return builder.toString()
        }
    }

    private class BroadcastRecord(val intent: Intent, val receivers: ArrayList<LocalBroadcastManager.ReceiverRecord>)

    init {
        mContext = context
        /**
         * The handler is bound to the main looper, so receivers always run on the main thread
         * whichever thread sent the broadcast.
         */
        mHandler = BroadcastHandler(Looper.getMainLooper())
    }

    /**
     * One ReceiverRecord is shared by all of the filter's actions. Registering the same callback
     * with another filter adds to its filter list instead of replacing it.
     */
    fun registerReceiver(receiver: (Context, Intent) -> Unit, filter: IntentFilter) {
        synchronized(receiversByFilter) {
            val entry = LocalBroadcastManager.ReceiverRecord(filter, receiver)
            var filters = receiversByFilter[receiver]
            if (filters == null) {
                filters = ArrayList(1)
                receiversByFilter[receiver] = filters
            }

            filters.add(filter)

            for (i in 0 until filter.countActions()) {
                val action = filter.getAction(i)
                var entries = mActions[action]
                if (entries == null) {
                    entries = ArrayList<LocalBroadcastManager.ReceiverRecord>(1)
                    mActions.put(action, entries)
                }

                entries.add(entry)
            }

        }
    }

    /**
     * Removes this callback's records under every action of all its filters and drops action keys
     * left empty. An unknown callback changes nothing.
     */
    fun unregisterReceiver(receiver: (Context, Intent) -> Unit) {
        synchronized(receiversByFilter) {
            val filters = receiversByFilter.remove(receiver)
            if (filters != null) {
                for (filter in filters) {

                    for (i in 0 until filter.countActions()) {
                        val action = filter.getAction(i)
                        val entries = mActions[action]
                        if (entries != null) {
                            // Indices are collected from the end so each removal leaves the others valid
                            val indices = ArrayList<Int>()

                            for (index in entries.size - 1 downTo 0) {
                                // Uses equals, the same test the receiversByFilter lookup uses.
                                if (entries[index].receiver == receiver) {
                                    indices.add(index)
                                }
                            }

                            for (index in indices) {
                                entries.removeAt(index)
                            }

                            if (entries.size <= 0) {
                                mActions.remove(action)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns false when no filter matched. True means the broadcast is only queued, and receivers
     * run later on the main thread.
     */
    fun sendBroadcast(intent: Intent): Boolean {
        synchronized(receiversByFilter) {
            val action = intent.action
            // Filter matching uses the MIME type, resolved through the content resolver when the
            // intent needs it.
            val type = intent.resolveTypeIfNeeded(mContext.contentResolver)
            val data = intent.data
            val scheme = intent.getScheme()
            val categories = intent.categories
            val debug = (intent.flags and Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0
            if (debug) {
                val builder = StringBuilder()
                builder.append("Resolving type ")
                builder.append(type)
                builder.append(" scheme ")
                builder.append(scheme)
                builder.append(" of intent ")
                builder.append(intent)
                Log.v(TAG, builder.toString())
            }

            // Lookup is by action only, so an intent whose action nobody registered returns false.
            val entries = mActions[intent.action] ?: return false
            if (debug) {
                val builder = StringBuilder()
                builder.append("Action list: $entries")
                Log.v(TAG, builder.toString())
            }

            var receivers: ArrayList<ReceiverRecord>? = null
            for (receiver in entries) {
                if (debug) {
                    val builder = StringBuilder()
                    builder.append("Matching against filter ${receiver.filter}")
                    Log.v(TAG, builder.toString())
                }
                if (receiver.broadcasting) {
                    if (debug) {
                        val builder = StringBuilder()
                        builder.append("Filter\'s target already added")
                        Log.v(TAG, builder.toString())
                    }
                } else {
                    // IntentFilter.match gives a non-negative value on success and a negative
                    // NO_MATCH constant otherwise. The last argument is only a log tag.
                    val match = receiver.filter.match(
                        action,
                        type,
                        scheme,
                        data,
                        categories,
                        "LocalBroadcastManager"
                    )
                    if (match >= 0) {
                        if (debug) {
                            val builder = StringBuilder()
                            builder.append("Filter matched!  match=0x")
                            builder.append(Integer.toHexString(match))
                            Log.v(TAG, builder.toString())
                        }

                        if (receivers == null) {
                            receivers = ArrayList<LocalBroadcastManager.ReceiverRecord>()
                        }

                        receivers.add(receiver)
                        receiver.broadcasting = true
                    } else if (debug) {
                        // These are IntentFilter's NO_MATCH_CATEGORY, NO_MATCH_ACTION,
                        // NO_MATCH_DATA and NO_MATCH_TYPE codes.
                        val reason = when (match) {
                            -4 -> "category"
                            -3 -> "action"
                            -2 -> "data"
                            -1 -> "type"
                            else -> "unknown reason"
                        }

                        val builder = StringBuilder()
                        builder.append("Filter did not match: $reason")
                        Log.v(TAG, builder.toString())
                    }
                }
            }
            if (receivers == null) return false

            // Clears the marks so the next sendBroadcast can collect these records again.
            for (record in receivers) {
                record.broadcasting = false
            }

            pendingBroadcasts.add(BroadcastRecord(intent, receivers))
            // One message drains every pending broadcast, so a new one is posted only when none
            // waits. For example, three sends before the main thread runs give one message and
            // three records.
            if (!mHandler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
                mHandler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS)
            }
        }
        return true
    }

    private inner class BroadcastHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_EXEC_PENDING_BROADCASTS) {
                executePendingBroadcasts()
            } else {
                super.handleMessage(msg)
            }
        }
    }

    companion object {
        @JvmField
        var TAG = "LocalBroadcastManager"
        /**
         * The one message the handler takes: drain the pending broadcasts.
         */
        const val MSG_EXEC_PENDING_BROADCASTS = 1
    }

    /**
     * Each pass copies and clears the queue under the lock, then calls receivers without it. A
     * receiver can therefore register or send without blocking, and what it sends is picked up by
     * a later pass. The return inside synchronized ends the whole method once the queue is empty.
     */
    private fun executePendingBroadcasts() {
        while (true) {
            val broadcasts = synchronized(receiversByFilter) {
                val size = pendingBroadcasts.size
                if (size <= 0) return
                val array = pendingBroadcasts.toTypedArray()
                pendingBroadcasts.clear()
                array
            }

            for (record in broadcasts) {
                for (receiver in record.receivers) {
                    receiver.receiver(mContext, record.intent)
                }
            }
        }
    }
}
