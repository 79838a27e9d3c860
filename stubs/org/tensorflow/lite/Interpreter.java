/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite) running the trunk
 * segmentation model. The real class runs models through a native library that does not load on a
 * JVM, and the trained model can't be had, so the app ships a placeholder model file
 * (src/main/assets/trunk_segmentation.tflite), which this one accepts unread. It carries only the
 * members that TrunkSegmentationDetector calls and computes a YOLO segmentation model's outputs
 * from the input image: one detection box, the full height of the darkest upright band of the
 * frame (a run of columns darker than the midpoint of the columns' brightness, with lighter
 * columns on both sides), scored by its contrast to the lighter columns, and a mask prototype that
 * is positive where a pixel is that dark. A frame without such a band gives no detection. DataType
 * and Tensor come from the real tensorflow-lite-api jar.
 */
package org.tensorflow.lite;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;

public final class Interpreter implements AutoCloseable {

    /** Input [1, SIZE, SIZE, 3] RGB floats in 0..1; the prototype [1, SIZE, SIZE, 1]. */
    private static final int SIZE = 320;
    /**
     * Output 0 is [1, 6, ANCHORS]: per anchor cx, cy, w, h (0..1), trunk score, mask coefficient.
     * More anchors than values, as in YOLO's layout; the detection is anchor 0, the rest score 0.
     */
    private static final int ANCHORS = 8;

    public static class Options {
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }

    public Interpreter(ByteBuffer model, Options options) {
    }

    public Tensor getInputTensor(int index) {
        return tensor(1, SIZE, SIZE, 3);
    }

    public Tensor getOutputTensor(int index) {
        return index == 0 ? tensor(1, 6, ANCHORS) : tensor(1, SIZE, SIZE, 1);
    }

    public int getOutputTensorCount() {
        return 2;
    }

    public void run(Object input, Object output) {
        runForMultipleInputsOutputs(new Object[] {input}, Map.of(0, output));
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        FloatBuffer in = ((ByteBuffer) inputs[0]).duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
        float[] luma = new float[SIZE * SIZE];
        float[] column = new float[SIZE];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = 0.299f * in.get() + 0.587f * in.get() + 0.114f * in.get();
            column[i % SIZE] += luma[i] / SIZE;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float c : column) {
            min = Math.min(min, c);
            max = Math.max(max, c);
        }
        float mid = (min + max) / 2f;
        float light = 0f;
        int lightCount = 0;
        int bandStart = -1;
        int bandEnd = -1;
        float bandMean = Float.MAX_VALUE;
        for (int x = 0; x < SIZE; ) {
            if (column[x] >= mid) {
                light += column[x++];
                lightCount++;
                continue;
            }
            int start = x;
            float sum = 0f;
            while (x < SIZE && column[x] < mid) sum += column[x++];
            // A dark run at the frame's edge has no lighter columns on that side.
            if (start > 0 && x < SIZE && sum / (x - start) < bandMean) {
                bandStart = start;
                bandEnd = x;
                bandMean = sum / (x - start);
            }
        }

        ByteBuffer boxes = ((ByteBuffer) outputs.get(0)).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 6 * ANCHORS; i++) boxes.putFloat(i * 4, 0f);
        if (bandStart >= 0) {
            float[] box = {(bandStart + bandEnd) / 2f / SIZE, 0.5f, (bandEnd - bandStart) / (float) SIZE, 1f,
                    (light / lightCount - bandMean) / (light / lightCount), 1f};
            for (int v = 0; v < box.length; v++) boxes.putFloat(v * ANCHORS * 4, box[v]);
        }
        // run() asks for output 0 only.
        ByteBuffer prototype = (ByteBuffer) outputs.get(1);
        if (prototype != null) {
            prototype.order(ByteOrder.nativeOrder());
            for (int i = 0; i < luma.length; i++) prototype.putFloat(i * 4, luma[i] < mid ? 4f : -4f);
        }
    }

    @Override
    public void close() {
    }

    /** A tensor of FLOAT32 values; the detector reads only its shape and type. */
    private static Tensor tensor(int... shape) {
        return (Tensor) Proxy.newProxyInstance(Tensor.class.getClassLoader(), new Class<?>[] {Tensor.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "shape": return shape.clone();
                case "dataType": return DataType.FLOAT32;
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
