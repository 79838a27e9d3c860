/*
 * Serves Room's multi-instance invalidation calls over Binder. onTransact unpacks each parcel and
 * calls registerCallback, unregisterCallback or broadcastInvalidation. All three work on the
 * callback list, client-name map and id counter held by the given service, always inside
 * synchronized(callbackList), so id allocation, name bookkeeping and broadcasts never interleave.
 * A broadcast is only dispatched for an id that registerCallback handed out and that has not since
 * been unregistered.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import androidx.room.IMultiInstanceInvalidationCallback
import androidx.room.IMultiInstanceInvalidationService
import androidx.room.MultiInstanceInvalidationService

/**
 * Binder side of [MultiInstanceInvalidationService]. It registers and unregisters
 * client callbacks and forwards invalidated tables to the other clients that use
 * the same database name.
 */
class InvalidationStub(
    val invalidationService: MultiInstanceInvalidationService
) : Binder(), IMultiInstanceInvalidationService {

    init {
        // Attaching under the descriptor lets queryLocalInterface on this binder return this
        // object, so callers in the same process can use it directly.
        attachInterface(this, IMultiInstanceInvalidationService.DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val descriptor = IMultiInstanceInvalidationService.DESCRIPTOR

        // Codes 1 to 0xFFFFFF are the range Binder uses for interface calls. enforceInterface
        // throws unless the parcel starts with this descriptor, so the interface query below skips
        // the check.
        if (code >= 1 && code <= 0xFFFFFF) {
            data.enforceInterface(descriptor)
        }

        @Suppress("SpellCheckingInspection")
        val INTERFACE_TRANSACTION = 0x5f4e5446

        when (code) {
            INTERFACE_TRANSACTION -> {
                reply?.writeString(descriptor)
                return true
            }

            // Fields are read in the order the caller wrote them: callback binder, then database
            // name. The reply holds a no-exception header and then the new id, or 0 on failure.
            TRANSACTION_registerCallback -> {
                val binder = data.readStrongBinder()
                val callback: IMultiInstanceInvalidationCallback? = if (binder == null) {
                    null
                } else {
                    val local = binder.queryLocalInterface(IMultiInstanceInvalidationCallback.DESCRIPTOR)
                    if (local != null && local is IMultiInstanceInvalidationCallback) {
                        local
                    } else {
                        IMultiInstanceInvalidationCallback.Stub.asInterface(binder)
                    }
                }
                val targetVersion = data.readString()
                val result = registerCallback(callback!!, targetVersion)
                reply?.writeNoException()
                reply?.writeInt(result)
                return true
            }

            TRANSACTION_broadcastInvalidation -> {
                val clientId = data.readInt()
                val tables = data.createStringArray()
                broadcastInvalidation(clientId, tables)
                return true
            }

            TRANSACTION_unregisterCallback -> {
                val binder = data.readStrongBinder()
                val callback: IMultiInstanceInvalidationCallback? = if (binder == null) {
                    null
                } else {
                    val local = binder.queryLocalInterface(IMultiInstanceInvalidationCallback.DESCRIPTOR)
                    if (local != null && local is IMultiInstanceInvalidationCallback) {
                        local
                    } else {
                        IMultiInstanceInvalidationCallback.Stub.asInterface(binder)
                    }
                }
                val clientId = data.readInt()

                unregisterCallback(callback!!, clientId)
                reply?.writeNoException()
                return true
            }

            else -> return super.onTransact(code, data, reply, flags)
        }
    }

    override fun registerCallback(callback: IMultiInstanceInvalidationCallback, name: String?): Int {
        // A null name gets 0, the same value as NULL_ID, and nothing is registered.
        if (name == null) return 0

        return synchronized(invalidationService.callbackList) {
            // The counter is stepped back when register returns false, so the id is reused. For
            // example, counter 4 gives id 5; a failed register returns the counter to 4, and the
            // next client gets 5 again.
            invalidationService.maxClientId++
            val id = invalidationService.maxClientId

            if (invalidationService.callbackList.register(callback, id)) {
                invalidationService.clientNames[id] = name
            } else {
                invalidationService.maxClientId--
                return 0
            }
            id
        }
    }

    override fun unregisterCallback(callback: IMultiInstanceInvalidationCallback, clientId: Int) {
        synchronized(invalidationService.callbackList) {
            invalidationService.callbackList.unregister(callback)
            invalidationService.clientNames.remove(clientId)
        }
    }

    override fun broadcastInvalidation(clientId: Int, tables: Array<String>?) {
        synchronized(invalidationService.callbackList) {
            // A sender with no name entry, because it never registered or was already
            // unregistered, causes no dispatch.
            val name = invalidationService.clientNames[clientId] ?: return

            // beginBroadcast must be paired with finishBroadcast. The finally block ensures this
            // even when a callback throws something other than RemoteException.
            val count = invalidationService.callbackList.beginBroadcast()
            try {
                for (i in 0 until count) {
                    try {
                        // The cookie is the id given to register. For example, with clients 1 and
                        // 2 on "a.db" and client 3 on "b.db", a broadcast from 1 reaches only 2.
                        val otherId = invalidationService.callbackList.getBroadcastCookie(i) as Int
                        val otherName = invalidationService.clientNames[otherId]
                        // Dispatch only to other clients with the same database name
                        if (clientId != otherId && name == otherName) {
                            val cb = invalidationService.callbackList.getBroadcastItem(i)
                            cb.onInvalidation(tables)
                        }
                    } catch (e: RemoteException) {
                        // Skip a client that can no longer be reached.
                    }
                }
            } finally {
                invalidationService.callbackList.finishBroadcast()
            }
        }
    }

    companion object {
        /**
         * Matches the 0 that registerCallback returns when no id is given.
         */
        const val NULL_ID = 0

        private const val TRANSACTION_registerCallback = 1
        private const val TRANSACTION_unregisterCallback = 2
        private const val TRANSACTION_broadcastInvalidation = 3
    }
}
