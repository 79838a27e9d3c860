package app.core;

public final class TaskController {
	public boolean running;
	public boolean closed;
	public final Object lock;
	public Queue queue;
	public final Config config;
	public final Handler2 store;
	public FutureCompleter pendingTask;

	/**
	 * Starts neither running nor closed, with an empty queue and no pending task.
	 */
	public TaskController(Config config, Handler2 handler) {
		this.running = false;
		this.closed = false;
		this.lock = new Object();
		this.config = config;
		this.store = handler;
		this.queue = new Queue(0);
	}
}
