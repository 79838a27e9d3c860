/*
 * Turns a delivered Surface into a SurfaceConnector and attaches it as the pipeline's one
 * consumer. If ensureOpen throws SurfaceException, the returned future fails with that exception.
 * Otherwise the connector takes its size from the producer's output spec, and a SurfaceEvent runs
 * on the default executor once the connector's close signal completes.
 */
package app.core;

import android.util.Size;
import android.view.Surface;

public final class SurfaceLinker implements FutureFunction {

	public final SurfaceProvider producer;
	public final Pipeline pipeline;
	public final int format;
	public final Transform crop;
	public final Transform rotation;

	@Override
	public final ListenableFuture apply(Object input) {
		Surface surface = (Surface) input;
		try {
			pipeline.ensureOpen();
		} catch (SurfaceException exception) {
			return new ImmediateFailure(exception, 1);
		}

		Size size = producer.outputSpec.size;
		SurfaceConnector connector = new SurfaceConnector(
				surface,
				this.format,
				size,
				this.crop,
				this.rotation);
		SurfaceEvent event = new SurfaceEvent(this.pipeline, 1);
		TaskExecutor executor = ExecutorProvider.defaultExecutor();
		connector.closeSignal.future.addListener(event, executor);
		// A pipeline takes only one consumer, so a second link fails this check.
		Checks.checkState("Consumer can only be linked once.", pipeline.consumer == null);
		pipeline.consumer = connector;
		return MathUtils.immediateFuture(connector);
	}

	public SurfaceLinker(SurfaceProvider producer,
						 Pipeline pipeline,
						 int format,
						 Transform crop,
						 Transform rotation) {
		this.producer = producer;
		this.pipeline = pipeline;
		this.format = format;
		this.crop = crop;
		this.rotation = rotation;
	}
}
