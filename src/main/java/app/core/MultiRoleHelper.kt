/*
 * Implements several unrelated interfaces on one class, and the Int kind fixed at construction
 * chooses how the shared members behave. In apply, kind 1 turns postview packets into upright
 * bitmaps and any other kind assembles capture packets. Kinds 5, 8, 14, 16 and 17 pick math
 * functions in toString and evaluate, and every other kind evaluates tan. check accepts any
 * non-negative argument count only for kind 8. create, createWithExtras, accept and
 * logInstallResult ignore kind: they build view models by reflection, send a location request over
 * a binder and log failed profile-install results.
 */
package app.core

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.location.Location
import android.media.ImageReader
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.GestureDetector
import android.view.View
import android.view.ViewConfiguration
import androidx.camera.core.ImageProcessingUtil
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer

// Several small roles share this class; [kind] selects the behaviour of the shared members
open class MultiRoleHelper(
    val kind: Int,
) : Transformer, ModelFactory, ClientCall, InstallResultCallback, MathFunction {

    companion object {
        @JvmField var primaryInstance: MultiRoleHelper? = null
        @JvmField var secondaryInstance: MultiRoleHelper? = null
        /**
         * Kind 28 matches no branch of toString or evaluate, so this shared instance prints the
         * default object string, evaluates tan of its first argument and, through check, requires
         * exactly one argument.
         */
        @JvmField val DEFAULT_VALUE: MultiRoleHelper = MultiRoleHelper(28)

        // Labels for the profile installer result codes
        private val INSTALLED_LABELS = hashMapOf(
            1 to "RESULT_INSTALL_SUCCESS",
            2 to "RESULT_ALREADY_INSTALLED",
            3 to "RESULT_UNSUPPORTED_ART_VERSION",
            4 to "RESULT_NOT_WRITABLE",
            5 to "RESULT_DESIRED_FORMAT_UNSUPPORTED",
            6 to "RESULT_BASELINE_PROFILE_NOT_FOUND",
            7 to "RESULT_IO_EXCEPTION",
            8 to "RESULT_PARSE_EXCEPTION",
            10 to "RESULT_INSTALL_SKIP_FILE_SUCCESS",
            11 to "RESULT_DELETE_SKIP_FILE_SUCCESS",
        )
    }

    // Gesture-detecting variant
    constructor(context: Context, handler: GestureHandler) : this(27) {
        val viewConfig = ViewConfiguration.get(context)
        viewConfig.scaledTouchSlop
        val listener = GestureListener(this)
        GestureDetector(context, listener)
    }

    // Picks the controller implementation matching the platform version
    constructor(view: View) : this(18) {
        if (Build.VERSION.SDK_INT >= 30) {
            ViewControllerApi30(view)
        } else {
            ExpressionFunction(view)
        }
    }

    constructor(values: IntArray, animator: ValueAnimator) : this(19)

    // Instantiates the model class through its no-argument constructor
    override fun create(modelClass: Class<*>): ViewModelBase {
        // The class needs an accessible no-argument constructor. A missing constructor, an
        // abstract class or blocked access is rethrown as a RuntimeException naming the class. An
        // exception raised inside the constructor, or a result that is not a ViewModelBase,
        // escapes without this wrapping.
        return try {
            modelClass.getDeclaredConstructor().newInstance() as ViewModelBase
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

    // Valid argument count: any for min(), exactly one otherwise
    override fun check(i: Int): Boolean {
        return if (kind == 8) i >= 0 else i == 1
    }

    // Requests a location: through the callback API, the last-location API, or the legacy call
    override fun accept(target: Any?, resultSink: Any?) {
        // Both casts throw ClassCastException on arguments of other types; the request spec built
        // below is sent only by the first two paths.
        val locationCallback = resultSink as LocationCallbackListener
        val client = target as LocationClient
        val locationRequest = LocationRequestSpec(Long.MAX_VALUE, 0, false, null)
        var feature: NamedVersion? = null
        var features = client.getAvailableFeatures()
        if (features != null) {
            for (f in features) {
                if ("location_updates_with_callback" == f.name) { feature = f; break }
            }
        }
        // The callback path needs that feature at version 1 or higher and is sent one-way with
        // code 90, so the location arrives later through the listener binder rather than from this
        // call.
        if (feature != null && feature.getVersion() >= 1L) {
            val stub = client.getService() as LocationServiceProxy
            val callbackListener = ListenerBinder(locationCallback)
            val request = LocationUpdateRequest(4, null, callbackListener, null, null)
            val parcel = stub.obtainParcel()
            ParcelCodec.writeParcelable(parcel, locationRequest)
            ParcelCodec.writeParcelable(parcel, request)
            stub.transactOneway(90, parcel)
            return
        }
        // feature keeps its earlier value when no name matches here, so a callback feature found
        // below version 1 stays in place and fails the check below as well.
        features = client.getAvailableFeatures()
        if (features != null) {
            for (f in features) {
                if ("get_last_location_with_request" == f.name) { feature = f; break }
            }
        }
        if (feature != null && feature.getVersion() >= 1L) {
            val stub = client.getService() as LocationServiceProxy
            val listenerBinder = ListenerBinder(locationCallback)
            val parcel = stub.obtainParcel()
            ParcelCodec.writeParcelable(parcel, locationRequest)
            parcel.writeStrongBinder(listenerBinder)
            stub.transactOneway(82, parcel)
            return
        }
        // With neither feature usable, a blocking transaction with code 7 returns a parcel; the
        // Location is read from it before it is recycled and is then handed to the callback
        // synchronously.
        val stub = client.getService() as LocationServiceProxy
        val parcelOut = stub.transactAndReadException(7, stub.obtainParcel())
        val location = ParcelCodec.createParcelable(parcelOut, Location.CREATOR) as Location
        parcelOut.recycle()
        locationCallback.setResult(location)
    }

    override fun create(modelClass: Class<*>, application: ViewModelExtras): ViewModelBase {
        return create(modelClass)
    }

    override fun logInstallResult(resultCode: Int, serializable: Serializable?) {
        // Codes missing from the map, such as 9, get an empty label. Only codes 6, 7 and 8 are
        // logged, at error level under the ProfileInstaller tag with the payload as the throwable;
        // every other code, success included, logs nothing.
        val label = INSTALLED_LABELS[resultCode] ?: ""
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            val logTag = "ProfileInstaller"
            val errorStr = label
            Log.e(logTag, errorStr, serializable as Throwable?)
        }
    }

    override fun createWithExtras(modelClass: ClassReference, extras: ViewModelExtras): ViewModelBase {
        // The reference is turned into a Java class, and the extras are then ignored by the
        // two-argument create.
        val javaClass = ClassMapping.javaClassOf(modelClass)
        return create(javaClass, extras)
    }

    override fun apply(image: Any?): Any? {
        return when (kind) {
            1 -> {
                // Converts a postview packet into an upright bitmap
                val packet = image as ImagePacket
                val format = packet.format
                val source = packet.data
                val rotation = packet.rotationDegrees
                var rgbReader: SafeReaderProxy? = null
                try {
                    if (format == 35) {
                        val yuvImage = source as CameraImage
                        // A rotation that is not a multiple of 180 swaps the output dimensions: a
                        // 640×480 image at 90 degrees gets a 480×640 reader, while 0 or 180 keeps
                        // 640×480.
                        val swapSides = rotation % 180 != 0
                        val width = if (swapSides) yuvImage.height else yuvImage.width
                        val height = if (swapSides) yuvImage.width else yuvImage.height
                        val outputImageReader = ImageReader.newInstance(width, height, 1, 2)
                        val imageReaderProxy = ReaderProxy(outputImageReader)
                        rgbReader = SafeReaderProxy(imageReaderProxy)
                        // The direct buffer holds four bytes per source pixel, so 640×480 gives
                        // 1,228,800 bytes.
                        val outBuffer = ByteBuffer.allocateDirect(yuvImage.width * yuvImage.height * 4)
                        val imageProxy = ImageProcessingUtil.c(yuvImage, rgbReader, outBuffer, rotation)
                        // The source image is closed before the null check, so it is released
                        // whether or not a proxy comes back.
                        yuvImage.close()
                        if (imageProxy == null) {
                            throw FileOverwriteException("Can't covert YUV to RGB", null)
                        }
                        val bmp = CameraImageBitmaps.toBitmap(imageProxy)
                        imageProxy.close()
                        bmp
                    } else if (format == 256) {
                        val jpegImage = source as CameraImage
                        val bmp = CameraImageBitmaps.toBitmap(jpegImage)
                        jpegImage.close()
                        val matrix = android.graphics.Matrix()
                        matrix.postRotate(rotation.toFloat())
                        // The decoded JPEG is copied into a new filtered bitmap through the
                        // rotation matrix, which swaps its width and height on a 90 or 270 degree
                        // turn.
                        android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                    } else {
                        // Only formats 35 and 256 are handled; this exception is not caught below,
                        // so it propagates as is, though the finally block still runs.
                        throw IllegalArgumentException("Invalid postview image format : ${packet.format}")
                    }
                } catch (e: UnsupportedOperationException) {
                    // An UnsupportedOperationException from either path is wrapped, with the
                    // message naming YUV for format 35 and JPEG otherwise.
                    throw FileOverwriteException(
                        "Can't convert ${if (packet.format == 35) "YUV" else "JPEG"} to bitmap", e)
                } finally {
                    rgbReader?.close()
                }
            }
            else -> {
                // Builds a processing packet from a captured image and its request
                val captureInput = image as CaptureInput
                val captured = captureInput.image
                val request = captureInput.request

                var exif: ExifData? = null
                if (TileMath.isJpegFormat(captured.format)) {
                    try {
                        val exifBytes = captured.getPlanes().get(0).getBuffer()
                        // The buffer is rewound before its full capacity is copied for the EXIF
                        // parser and rewound again afterwards, so later readers of the first plane
                        // start at position 0.
                        exifBytes.rewind()
                        val rb = ByteArray(exifBytes.capacity())
                        exifBytes.get(rb)
                        val input = ByteArrayInputStream(rb)
                        exif = ExifData(ExifReader(input))
                        captured.getPlanes().get(0).getBuffer().rewind()
                    } catch (e: IOException) {
                        throw FileOverwriteException("Failed to extract EXIF data.", e)
                    }
                } else {
                    exif = null
                }

                // JPEG crop and rotation are taken from EXIF unless the rotation quirk applies
                val quirk = DeviceQuirkRegistry.quirks.get(ImageCaptureRotationOptionQuirk::class.java) as ImageCaptureRotationOptionQuirk?
                if (quirk == null && TileMath.isJpegFormat(captured.format)) {
                    AppSettings.checkNotNull(exif, "JPEG image must have exif.")
                    var srcSize = Size(captured.width, captured.height)
                    // rel is the rotation still needed beyond what EXIF records. A request of 90
                    // with EXIF 90 gives 0 and keeps 4000×3000. A request of 90 with EXIF 0 gives
                    // 90, and when that counts as a quarter turn effectiveSize becomes 3000×4000.
                    var rel = request.rotationDegrees - exif!!.getRotation()
                    val effectiveSize = if (TransformMath.isQuarterTurn(TransformMath.normalizeDegrees(rel))) Size(srcSize.height, srcSize.width) else srcSize
                    val matrix = TransformMath.mapRectToRect(
                        RectF(0f, 0f, srcSize.width.toFloat(), srcSize.height.toFloat()),
                        RectF(0f, 0f, effectiveSize.width.toFloat(), effectiveSize.height.toFloat()),
                        rel, false)
                    val cropRect = RectF(request.cropRect)
                    // The crop is mapped through the same matrix. sort then reorders the edges,
                    // because a rotation can leave left greater than right, and round snaps the
                    // result to whole pixels.
                    matrix.mapRect(cropRect)
                    cropRect.sort()
                    val roundedCrop = Rect()
                    cropRect.round(roundedCrop)
                    // The packet carries the EXIF rotation, and its transform applies
                    // sensorToBufferTransform first and the rotation matrix after it.
                    val relRotation = exif!!.getRotation()
                    val matrixOut = android.graphics.Matrix(request.sensorToBufferTransform)
                    matrixOut.postConcat(matrix)
                    val properties = if (captured.getImageInfo() is CaptureResultImageInfo) {
                        (captured.getImageInfo() as CaptureResultImageInfo).captureResult
                    } else {
                        TreeUtils(21)
                    }
                    captured.getFormat()
                    val fmt = captured.getFormat()
                    return ImagePacket(captured, exif, fmt, effectiveSize, roundedCrop, relRotation, matrixOut, properties)
                }
                // With the quirk present or a non-JPEG format, size, crop, rotation and sensor
                // transform pass from the image and request unchanged.
                val relRotation = request.rotationDegrees
                val props = if (captured.getImageInfo() is CaptureResultImageInfo) {
                    (captured.getImageInfo() as CaptureResultImageInfo).captureResult
                } else {
                    TreeUtils(21)
                }
                val sz = Size(captured.width, captured.height)
                if (TileMath.isJpegFormat(captured.format)) {
                    AppSettings.checkNotNull(exif, "JPEG image must have Exif.")
                }
                val fmt = captured.getFormat()
                return ImagePacket(captured, exif, fmt, sz, request.cropRect, relRotation, request.sensorToBufferTransform, props)
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            5 -> "lg(x)"
            8 -> "min(x1, x2, ..., xn)"
            14 -> "round(x)"
            16 -> "sign(x)"
            17 -> "sinh(x)"
            21 -> "tan(x)"
            else -> super.toString()
        }
    }

    override fun evaluate(ds: DoubleArray, i: Int): Double {
        return when (kind) {
            // Logarithm base 2 of the first argument: 8 gives 3.0, zero gives negative infinity
            // and a negative value gives NaN.
            5 -> Math.log(ds[0]) / Math.log(2.0)
            8 -> {
                // Takes the minimum over the first i entries, so ds must hold at least i values:
                // {3, -1, 5} with i = 3 gives -1. With i = 0 it returns Double.MIN_VALUE, the
                // smallest positive double, not a very negative one.
                if (i == 0) Double.MIN_VALUE
                else (0 until i).fold(Double.MAX_VALUE) { acc, idx ->
                    val d = ds[idx]; if (d < acc) d else acc
                }
            }
            14 -> {
                val d = ds[0]
                // Values at or beyond the Long range are returned unchanged, since Math.round
                // would clamp them. Otherwise halves round upward, 2.5 to 3.0 and -2.5 to -2.0,
                // and NaN comes back as 0.0.
                if (d >= 9223372036854775807.0 || d <= -9223372036854775808.0) d
                else Math.round(d).toDouble()
            }
            16 -> {
                val d = ds[0]
                if (d > 0.0) 1.0 else if (d < 0.0) -1.0 else 0.0
            }
            // Hyperbolic sine from its exponential form: x = 1 gives about 1.1752.
            17 -> (Math.pow(Math.E, ds[0]) - Math.pow(Math.E, -ds[0])) / 2.0
            else -> Math.tan(ds[0])
        }
    }
}
