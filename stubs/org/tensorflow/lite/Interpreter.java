/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite). The real class runs
 * models through a native library that does not load on a JVM, so this one carries only the members
 * that TrunkSegmentationDetector calls and refuses to load a model: the constructor throws, which
 * the detector reports as "model not loaded". DataType and Tensor come from the real
 * tensorflow-lite-api jar.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter implements AutoCloseable {

    public static class Options {
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }

    public Interpreter(ByteBuffer model, Options options) {
        throw new IllegalStateException("TensorFlow Lite native runtime is not available on this JVM");
    }

    public Tensor getInputTensor(int index) {
        throw new IllegalStateException("no model loaded");
    }

    public Tensor getOutputTensor(int index) {
        throw new IllegalStateException("no model loaded");
    }

    public int getOutputTensorCount() {
        throw new IllegalStateException("no model loaded");
    }

    public void run(Object input, Object output) {
        throw new IllegalStateException("no model loaded");
    }

    public void runForMultipleInputsOutputs(Object[] inputs, java.util.Map<Integer, Object> outputs) {
        throw new IllegalStateException("no model loaded");
    }

    @Override
    public void close() {
    }
}
