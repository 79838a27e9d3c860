/*
 * Base for nodes a JobSupport keeps, held either as the job's state itself or linked into the
 * job's node list. dispose takes the node out of whichever place holds it, using compare-and-set
 * retry loops rather than locks. job is lateinit and must be set before dispose, parent or
 * toString run.
 */
package app.core

/**
 * Base for nodes registered on a [JobSupport].
 */
abstract class JobNodeBase : LockFreeLinkedListNode(), DisposableHandle, Incomplete {

    lateinit var job: JobSupport

    override val isActive: Boolean get() = true

    /**
     * Resets the job's state to the empty state if this node is that state,
     * otherwise unlinks this node from the job's node list.
     */
    override fun dispose() {
        val jobSupport = job
        while (true) {
            val stateUpdater = JobSupport.stateUpdater
            val state = stateUpdater.get(jobSupport)
            if (state !is JobNodeBase) {
                // Only a state that has a list can hold this node in it; any other state leaves
                // nothing to unlink.
                if (state is Incomplete && state.list != null) {
                    while (true) {
                        val nextUpdater = LockFreeLinkedListNode.nextUpdater
                        val next = nextUpdater.get(this)
                        // A Removed next link or a link back to itself means this node is already
                        // out of the list.
                        if (next is Removed) {
                            return
                        }
                        if (next === this) {
                            return
                        }
                        val node = next as LockFreeLinkedListNode
                        val removedRefUpdater = LockFreeLinkedListNode.removedRefUpdater
                        var removed = removedRefUpdater.get(node) as Removed?
                        if (removed == null) {
                            removed = Removed(node)
                            removedRefUpdater.set(node, removed)
                        }
                        do {
                            // Swapping next for its Removed marker deletes this node, and
                            // correctPrev then repairs the back links. If next has changed
                            // meanwhile, the inner loop reads it again.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                node.correctPrev()
                                return
                            }
                        } while (nextUpdater.get(this) === next)
                    }
                }
                return
            }
            if (state !== this) {
                return
            }
            // Here this node is the job's whole state, so it is swapped for the empty state. If
            // another thread changes the state first, the outer loop reads it again.
            val empty = CollectionBuilders.EMPTY_STATE
            do {
                if (stateUpdater.compareAndSet(jobSupport, state, empty)) {
                    return
                }
            } while (stateUpdater.get(jobSupport) === state)
        }
    }

    override val list: NodeList? get() = null

    abstract val shouldNotify: Boolean

    abstract fun onCancelled(cause: Throwable)

    open val parent: Job get() = job

    override fun toString(): String = javaClass.simpleName + '@' + CharSequenceHelper.identity(this) +
            "[job@" + CharSequenceHelper.identity(job) + "]"
}
