package app.core;

/**
 * How a segmentation model's outputs are read.
 */
public enum ModelFormat {
    YOLO_SEGMENTATION,
    SEMANTIC_MASK,
    UNSUPPORTED
}
