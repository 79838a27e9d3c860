/*
 * State holder for a camera control task. It pairs a Camera2CameraControlImpl and an Executor with
 * mutable running and closed flags, a lock object, a config builder and a pending completer,
 * starting with both flags false and an empty builder.
 */
package app.core;

import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public final class TaskController {
	public boolean running;
	public boolean closed;
	public final Object lock;
	public Camera2ImplConfig.Builder queue;
	public final Camera2CameraControlImpl config;
	public final Executor store;
	public CallbackToFutureAdapter.Completer pendingTask;

	public TaskController(Camera2CameraControlImpl config, Executor handler) {
		this.running = false;
		this.closed = false;
		this.lock = new Object();
		this.config = config;
		this.store = handler;
		this.queue = new Camera2ImplConfig.Builder();
	}
}
