/*
 * Holds a vector drawing as a tree of groups and path states, plus its viewport size, root alpha
 * and a name lookup map. drawGroup walks the tree recursively: each group's local matrix is
 * concatenated onto its parent's, and each path is rebuilt from its nodes, optionally trimmed,
 * then filled and stroked in pixel space or applied as a clip. The Path, PathMeasure, Paint and
 * matrix fields are scratch objects reused for every path, so one instance cannot render two draws
 * at the same time. The copy constructor duplicates the tree and registers names in nameMap.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

public final class VectorRenderer {
    public static final Matrix IDENTITY_MATRIX = new Matrix();
    /**
     * Created on first use and reused for every later path.
     */
    public Paint strokePaint;
    public Paint fillPaint;
    public PathMeasure pathMeasure;
    /**
     * Scratch matrix holding the group matrix scaled from viewport units to pixels for the path
     * being drawn.
     */
    public final Matrix renderMatrix = new Matrix();
    public float baseWidth = 0.0f;
    public float baseHeight = 0.0f;
    public float viewportWidth = 0.0f;
    public float viewportHeight = 0.0f;
    public int rootAlpha = 255;
    public String name = null;
    public Boolean autoMirrored = null;
    /**
     * Field initializers run before the constructor body, so this map already exists when the copy
     * constructor passes it to the group copy.
     */
    public final ArrayMap2 nameMap = new ArrayMap2(0);
    public final VectorGroup root;
    /**
     * Scratch paths: path holds the viewport-space outline and renderPath holds its pixel-space
     * transform.
     */
    public final Path path;
    public final Path renderPath;

    public VectorRenderer() {
        this.root = new VectorGroup();
        this.path = new Path();
        this.renderPath = new Path();
    }

    public VectorRenderer(VectorRenderer vectorRenderer) {
        this.root = new VectorGroup(vectorRenderer.root, this.nameMap);
        this.path = new Path(vectorRenderer.path);
        this.renderPath = new Path(vectorRenderer.renderPath);
        this.baseWidth = vectorRenderer.baseWidth;
        this.baseHeight = vectorRenderer.baseHeight;
        this.viewportWidth = vectorRenderer.viewportWidth;
        this.viewportHeight = vectorRenderer.viewportHeight;
        this.rootAlpha = vectorRenderer.rootAlpha;
        this.name = vectorRenderer.name;
        String str = vectorRenderer.name;
        if (str != null) {
            // The copy registers itself under its own name alongside the copied nodes.
            this.nameMap.put(str, this);
        }
        this.autoMirrored = vectorRenderer.autoMirrored;
    }

    /**
     * i and i2 are the target pixel width and height. save and restore bracket the children, so a
     * clip path added here affects only later siblings and their descendants within this group.
     */
    public final void drawGroup(VectorGroup vectorGroup, Matrix matrix, Canvas canvas, int i, int i2) {
        vectorGroup.matrix.set(matrix);
        Matrix matrix2 = vectorGroup.matrix;
        matrix2.preConcat(vectorGroup.localMatrix);
        canvas.save();
        for (int i3 = 0; i3 < vectorGroup.children.size(); i3++) {
            VectorNode vectorNode = (VectorNode) vectorGroup.children.get(i3);
            if (vectorNode instanceof VectorGroup) {
                drawGroup((VectorGroup) vectorNode, matrix2, canvas, i, i2);
            } else if (vectorNode instanceof BaseState) {
                BaseState baseState = (BaseState) vectorNode;
                // Per-axis viewport-to-pixel scale, e.g. a viewport 24 wide drawn 48 pixels wide
                // gives 2; min feeds the stroke width.
                float f = i / this.viewportWidth;
                float f2 = i2 / this.viewportHeight;
                float min = Math.min(f, f2);
                Matrix matrix3 = this.renderMatrix;
                matrix3.set(matrix2);
                matrix3.postScale(f, f2);
                // Maps the unit vectors (0,1) and (1,0) through the group matrix; the absolute
                // determinant divided by the longer mapped axis gives the shorter axis scale. For
                // scale(2,3), the vectors become (0,3) and (2,0), the determinant is -6, and 6 / 3
                // = 2.
                float[] fArr = {0.0f, 1.0f, 1.0f, 0.0f};
                matrix2.mapVectors(fArr);
                float hypot = (float) Math.hypot(fArr[0], fArr[1]);
                float hypot2 = (float) Math.hypot(fArr[2], fArr[3]);
                float f3 = (fArr[0] * fArr[3]) - (fArr[1] * fArr[2]);
                float max = Math.max(hypot, hypot2);
                float abs = max > 0.0f ? Math.abs(f3) / max : 0.0f;
                // A zero scale means the matrix collapses the path, so nothing is drawn or clipped
                // for it.
                if (abs != 0.0f) {
                    Path path = this.path;
                    path.reset();
                    PathNode[] nodes = baseState.nodes;
                    if (nodes != null) {
                        PathNode.toPath(nodes, path);
                    }
                    Path path2 = this.renderPath;
                    path2.reset();
                    if (!(baseState instanceof DefaultState)) {
                        PathState pathState = (PathState) baseState;
                        // The offset shifts both trim ends modulo 1. When the start lands after
                        // the end, two segments wrap through the path's end; e.g. start 0.5, end
                        // 1, offset 0.25 give 0.75 and 0.25, drawing from 0.75L to L and from 0 to
                        // 0.25L.
                        if (pathState.trimPathStart != 0.0f || pathState.trimPathEnd != 1.0f) {
                            float f4 = pathState.trimPathStart;
                            float f5 = pathState.trimPathOffset;
                            float f6 = (f4 + f5) % 1.0f;
                            float f7 = (pathState.trimPathEnd + f5) % 1.0f;
                            if (this.pathMeasure == null) {
                                this.pathMeasure = new PathMeasure();
                            }
                            this.pathMeasure.setPath(path, false);
                            float length = this.pathMeasure.getLength();
                            float f8 = f6 * length;
                            float f9 = f7 * length;
                            path.reset();
                            if (f8 > f9) {
                                this.pathMeasure.getSegment(f8, length, path, true);
                                this.pathMeasure.getSegment(0.0f, f9, path, true);
                            } else {
                                this.pathMeasure.getSegment(f8, f9, path, true);
                            }
                            path.rLineTo(0.0f, 0.0f);
                        }
                        // Fill and stroke both draw this pixel-space copy, which is built once per
                        // path.
                        path2.addPath(path, matrix3);
                        ComplexColor complexColor = pathState.fillColor;
                        // Skipped when there is no shader and the color is 0, which is fully
                        // transparent.
                        if (((Shader) complexColor.shader) != null || complexColor.color != 0) {
                            if (this.fillPaint == null) {
                                Paint paint = new Paint(1);
                                this.fillPaint = paint;
                                paint.setStyle(Paint.Style.FILL);
                            }
                            Paint paint2 = this.fillPaint;
                            Shader shader = (Shader) complexColor.shader;
                            if (shader != null) {
                                // The shader gets the same matrix as the path, so gradient
                                // coordinates follow the drawing's scale.
                                shader.setLocalMatrix(matrix3);
                                paint2.setShader(shader);
                                paint2.setAlpha(Math.round(pathState.fillAlpha * 255.0f));
                            } else {
                                paint2.setShader(null);
                                paint2.setAlpha(255);
                                int i4 = complexColor.color;
                                float f10 = pathState.fillAlpha;
                                PorterDuff.Mode mode = TintHelper.DEFAULT_MODE;
                                // Scales the color's own alpha by fillAlpha and keeps its RGB;
                                // e.g. 0x80FF0000 at 0.5 gives alpha 64, so 0x40FF0000.
                                paint2.setColor((((int) (Color.alpha(i4) * f10)) << 24) | (i4 & 16777215));
                            }
                            paint2.setColorFilter(null);
                            // fillType 0 selects winding; any other value selects even-odd.
                            path2.setFillType(pathState.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                            canvas.drawPath(path2, paint2);
                        }
                        ComplexColor complexColor2 = pathState.strokeColor;
                        if (((Shader) complexColor2.shader) != null || complexColor2.color != 0) {
                            if (this.strokePaint == null) {
                                Paint paint3 = new Paint(1);
                                this.strokePaint = paint3;
                                paint3.setStyle(Paint.Style.STROKE);
                            }
                            Paint paint4 = this.strokePaint;
                            Paint.Join join = pathState.strokeLineJoin;
                            if (join != null) {
                                paint4.setStrokeJoin(join);
                            }
                            Paint.Cap cap = pathState.strokeLineCap;
                            if (cap != null) {
                                paint4.setStrokeCap(cap);
                            }
                            paint4.setStrokeMiter(pathState.strokeMiterlimit);
                            Shader shader2 = (Shader) complexColor2.shader;
                            if (shader2 != null) {
                                shader2.setLocalMatrix(matrix3);
                                paint4.setShader(shader2);
                                paint4.setAlpha(Math.round(pathState.strokeAlpha * 255.0f));
                            } else {
                                paint4.setShader(null);
                                paint4.setAlpha(255);
                                int i5 = complexColor2.color;
                                float f11 = pathState.strokeAlpha;
                                PorterDuff.Mode mode2 = TintHelper.DEFAULT_MODE;
                                // Same alpha scaling as the fill, applied with strokeAlpha.
                                paint4.setColor((((int) (Color.alpha(i5) * f11)) << 24) | (i5 & 16777215));
                            }
                            paint4.setColorFilter(null);
                            // Stroke width follows both the group scale and the viewport scale;
                            // e.g. width 1 with a group scale of 2 and min 2 gives 4 pixels.
                            paint4.setStrokeWidth(pathState.strokeWidth * (abs * min));
                            canvas.drawPath(path2, paint4);
                        }
                    } else {
                        // DefaultState nodes become clips intersected into the canvas, and they
                        // stay in force until this group's restore.
                        path2.setFillType(baseState.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                        path2.addPath(path, matrix3);
                        canvas.clipPath(path2);
                    }
                }
            }
        }
        canvas.restore();
    }

    public float getAlpha() {
        // Converts the 0 to 255 root alpha into a 0 to 1 float, e.g. 127 gives about 0.498.
        return getRootAlpha() / 255.0f;
    }

    public int getRootAlpha() {
        return this.rootAlpha;
    }

    public void setAlpha(float f) {
        // Truncates rather than rounds and does not clamp, so 0.5 becomes 127.
        setRootAlpha((int) (f * 255.0f));
    }

    public void setRootAlpha(int i) {
        this.rootAlpha = i;
    }
}
