/*
 * Groups unrelated static helpers in the companion of an abstract class whose instance methods are
 * all abstract text-display hooks. The helpers cancel a task's job, claim reusable resumable
 * tasks, attach completion handlers, check index ranges, close resources with suppressed errors,
 * look up child views, read report templates from JSON, hash the app's signing certificate and
 * format strings leniently. The largest path, installProfile, reads a baseline profile and its
 * metadata from assets, transcodes them in memory, writes the result under a file lock to the
 * app's profile path, and records the app's update time so later calls can skip the work. Among
 * the helpers, only installProfile keeps anything between calls: a timestamp file and a result
 * passed to ProfileResultStore.
 */
package app.core

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Build
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity
import com.zalvorio.cam.data.TreeRecordEntity
import com.google.android.material.button.MaterialButton
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh

abstract class GeoUtils {

    /**
     * Each hook below is abstract, so the subclass alone defines how filters, caps, typeface,
     * offsets, transformation, ellipsizing and line limits are applied.
     */
    abstract fun applyInputFilters(filters: Array<InputFilter>): Array<InputFilter>
    
    abstract fun isSingleLineMode(): Boolean
    
    abstract fun setAllCapsMode(allCaps: Boolean)
    
    abstract fun setTypefaceStyle(typeface: Typeface?, applyStyle: Boolean)
    
    abstract fun setDrawingOffset(target: DrawingTarget, dx: Float, dy: Float)
    
    abstract fun setTransformation(transformationMethod: TransformationMethod?): TransformationMethod?
    
    abstract fun setEllipsizeEnabled(enabled: Boolean)
    
    abstract fun setMaxLines(maxLines: Int)

    companion object {
        // Mutable static flag exposed as a plain Java field. It is false until some caller sets
        // it.
        @JvmField
        var enabled: Boolean = false

        // One shared KeyedCallback instance, created once with the companion and exposed as a
        // final Java field.
        @JvmField
        val DEFAULT_CALLBACK = KeyedCallback(11)

        /**
         * Cancel the job of the given context, using a default cancellation exception when no cause is given.
         */
        @JvmStatic
        fun cancelContext(context: TaskContext, cause: CancellationException?) {
            // The job is looked up under ContextKeys.JOB, and a context without one is left
            // untouched.
            val job = context.get(ContextKeys.JOB) as TaskJob?
            if (job != null) {
                val jobImpl = job as TaskJobImpl
                // When no cause is given, the built exception carries the job's own cancellation
                // message and a reference to the job itself.
                jobImpl.cancelWith(cause ?: TaskCancellationException(jobImpl.cancellationMessage(), null, jobImpl))
            }
        }

        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            // Bounds are checked before order, so fromIndex -1 with toIndex -2 reports
            // IndexOutOfBounds rather than IllegalArgument. With size 4, the pair (2, 5) fails
            // here, (3, 2) fails below, and (2, 2) passes as an empty range.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /**
         * Close the resource; a failure while closing after an earlier error is added as suppressed.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun closeFinally(closeable: AutoCloseable?, cause: Throwable?) {
            // A null resource is ignored. With no earlier error, a close exception propagates to
            // the caller. With an earlier error, the close failure is attached to it as suppressed
            // and swallowed here, so the caller can rethrow the original error unchanged.
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

        /**
         * Search the direct children of a view group for a view with the given id.
         */
        @JvmStatic
        fun findViewInChildren(view: View, id: Int): View? {
            // A non-group view yields null even if its own id matches, because the group itself is
            // never tested. For each child, findViewById checks the child and its whole subtree,
            // so the first match in child order is returned, possibly from deep below.
            if (view !is ViewGroup) {
                return null
            }
            val childCount = view.childCount
            for (index in 0 until childCount) {
                val found = view.getChildAt(index).findViewById<View>(id)
                if (found != null) {
                    return found
                }
            }
            return null
        }

        /**
         * Read a report template from its JSON form, falling back to defaults for missing values.
         */
        @JvmStatic
        fun parseReportTemplate(json: JSONObject): ReportTemplate {
            // A missing or empty tableColumns array falls back to the default columns. Within each
            // present column, enabled defaults to true, and a missing id or label becomes the
            // empty string that optString returns.
            val columnsArray = json.optJSONArray("tableColumns")
            val columns = if (columnsArray != null && columnsArray.length() > 0) {
                (0 until columnsArray.length()).map { index ->
                    val column = columnsArray.getJSONObject(index)
                    ReportTableColumn(
                        column.optString("id"),
                        column.optString("label"),
                        column.optBoolean("enabled", true)
                    )
                }
            } else {
                ReportDefaults.defaultColumns()
            }
            // The random id is computed on every call but used only when the JSON has no id. A
            // template stored without one therefore gets a different id each time it is parsed.
            val id = json.optString("id", UUID.randomUUID().toString())
            // Fields read without a fallback become empty strings when absent.
            val name = json.optString("name")
            val reportTitle = json.optString("reportTitle", "\u10d3\u10d0\u10e1\u10d9\u10d5\u10dc\u10d0")
            val conclusionHeading = json.optString("conclusionHeading")
            val introText = json.optString("introText")
            val forestExplanationText = json.optString("forestExplanationText")
            val finalConclusionText = json.optString("finalConclusionText")
            val photoSectionTitle = json.optString(
                "photoSectionTitle",
                "\u10e2\u10d4\u10e0\u10d8\u10e2\u10dd\u10e0\u10d8\u10d0\u10d6\u10d4 \u10d0\u10e0\u10e1\u10d4\u10d1\u10e3\u10da\u10d8 \u10db\u10ec\u10d5\u10d0\u10dc\u10d4 \u10dc\u10d0\u10e0\u10d2\u10d0\u10d5\u10d4\u10d1\u10d8\u10e1 \u10e4\u10dd\u10e2\u10dd\u10db\u10d0\u10e1\u10d0\u10da\u10d0"
            )
            val borderEnabled = json.optBoolean("borderEnabled", true)
            // An unknown or misspelled color name makes valueOf throw, and runCatching turns that
            // into GREEN.
            val borderColor = runCatching {
                ReportBorderColor.valueOf(json.optString("borderColor", "GREEN"))
            }.getOrDefault(ReportBorderColor.GREEN)
            val customBorderColorArgb = json.optInt("customBorderColorArgb", -16744448)
            val pageNumberingEnabled = json.optBoolean("pageNumberingEnabled", true)
            val signatureId = json.optString("defaultSignatureId")
            // A blank signature id, including a missing one, is stored as null rather than as an
            // empty string.
            val defaultSignatureId = if (signatureId.isBlank()) null else signatureId
            val signaturePlacement = json.optString("signaturePlacement", "right")
            return ReportTemplate(
                id,
                name,
                reportTitle,
                conclusionHeading,
                introText,
                forestExplanationText,
                finalConclusionText,
                photoSectionTitle,
                columns,
                borderEnabled,
                borderColor,
                customBorderColorArgb,
                pageNumberingEnabled,
                defaultSignatureId,
                signaturePlacement
            )
        }

        /**
         * Claim a reusable task for the continuation, or create a new one when none can be reused.
         */
        @JvmStatic
        fun claimReusableTask(continuation: PendingContinuation): ResumableTask {
            // Only DispatchedResume continuations carry a reusable slot. Any other continuation
            // gets a fresh task at once.
            if (continuation !is DispatchedResume) {
                return ResumableTask(continuation, 1)
            }
            var claimed: ResumableTask? = null
            // Spins on the continuation's reusable-state field until it can record
            // REUSABLE_CLAIMED. An empty slot is marked claimed with no task taken. A stored task
            // is swapped out by compare-and-set, retrying while the field still holds that task
            // and restarting the loop if it changed. The claimed marker or a Throwable makes the
            // loop re-read until another value appears, and anything else is an error.
            claimLoop@ while (true) {
                val updater = DispatchedResume.REUSABLE_STATE
                val state = updater.get(continuation)
                val claimedMarker = ResumeMarkers.REUSABLE_CLAIMED
                if (state == null) {
                    updater.set(continuation, claimedMarker)
                    break
                }
                if (state is ResumableTask) {
                    do {
                        if (updater.compareAndSet(continuation, state, claimedMarker)) {
                            claimed = state
                            break@claimLoop
                        }
                    } while (updater.get(continuation) === state)
                    continue
                }
                if (state !== claimedMarker && state !is Throwable) {
                    throw IllegalStateException("Inconsistent state $state")
                }
            }
            // A claimed task whose state is a completed resume holding a token is detached and
            // replaced by a new task. Any other claimed task is reset and returned for reuse.
            if (claimed != null) {
                val stateUpdater = ResumableTask.STATE
                val taskState = stateUpdater.get(claimed)
                if (taskState is CompletedResume && taskState.resumeToken != null) {
                    claimed.detachChild()
                } else {
                    // Reset the task so it can be resumed again
                    ResumableTask.DECISION_AND_INDEX.set(claimed, 536870911)
                    stateUpdater.set(claimed, ActiveMarker.ACTIVE)
                    return claimed
                }
            }
            // Reached when the slot was empty or the claimed task could not be reused. The new
            // task gets 2 as its second argument rather than the 1 used for other continuations.
            return ResumableTask(continuation, 2)
        }

        @JvmStatic
        fun invokeOnCompletion(job: TaskJob, invokeImmediately: Boolean, node: CompletionNode): CompletionHandle {
            // TaskJobImpl takes the node directly. Other jobs get the node wrapped as a function
            // reference and registered through the public invokeOnCompletion, with the node's own
            // onCancelling flag passed through.
            return if (job is TaskJobImpl) {
                job.attachCompletionNode(invokeImmediately, node)
            } else {
                val onCancelling = node.isOnCancelling()
                val handler: (Throwable?) -> Unit = node::invoke
                job.invokeOnCompletion(onCancelling, invokeImmediately, handler)
            }
        }

        @JvmStatic
        fun installProfile(
            context: Context,
            executor: Executor,
            callback: Transformer,
            forceWrite: Boolean
        ) {
            // Every exit path ends with ProfileResultStore.saveResult. Only a completed write with
            // forceWrite set saves true, so early returns and unforced writes save false.
            val appContext = context.applicationContext
            val packageName = appContext.packageName
            val applicationInfo = appContext.applicationInfo
            val assets = appContext.assets
            val apkName = File(applicationInfo.sourceDir).name

            val packageManager = context.packageManager
            // A missing package reports code 7 and stops before any file is touched.
            val packageInfo = try {
                packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                callback.report(7, e)
                ProfileResultStore.saveResult(context, false)
                return
            }
            val file: File = context.filesDir
            // Without forceWrite, a stored update time equal to the package's lastUpdateTime means
            // this install was already handled. An unreadable or short file gives null, which
            // counts as not written, so the profile is rebuilt.
            if (!forceWrite) {
                // Skip when the profile was already written for this app update
                val timestampFile = File(file, "profileinstaller_profileWrittenFor_lastUpdateTime.dat")
                var alreadyWritten = false
                if (timestampFile.exists()) {
                    val lastUpdateTime = try {
                        DataInputStream(FileInputStream(timestampFile)).use { it.readLong() }
                    } catch (e: IOException) {
                        null
                    }
                    if (lastUpdateTime != null) {
                        alreadyWritten = lastUpdateTime == packageInfo.lastUpdateTime
                        if (alreadyWritten) {
                            callback.report(2, null)
                        }
                    }
                }
                if (alreadyWritten) {
                    context.packageName
                    ProfileResultStore.saveResult(context, false)
                    return
                }
            }

            context.packageName
            // The target is the app's current profile file, built from the package name under the
            // profile directory for user 0.
            val file2 = File(File("/data/misc/profiles/cur/0", packageName), "primary.prof")
            val profileInstallerK = ProfileInstallerK(assets, executor, callback, apkName, file2)

            val baselineProfileBytes = profileInstallerK.baselineProfileBytes

            // With no bytes from the installer there is nothing to transcode, so the code reports
            // 3 with the SDK level and stops.
            if (baselineProfileBytes == null) {
                profileInstallerK.reportResult(3, Build.VERSION.SDK_INT)
                ProfileResultStore.saveResult(context, false)
                return
            }
            // The target must exist and be writable before any asset is read; otherwise the
            // install stops here.
            if (!prepareTarget(file2, profileInstallerK)) {
                ProfileResultStore.saveResult(context, false)
                return
            }
            profileInstallerK.isDeviceSupported = true

            val profileMagic = ReportTemplateStore.PROFILE_MAGIC
            // A missing or unreadable baseline.prof leaves openAsset null. No entries are read and
            // nothing is written, but the run still continues to the final save.
            val openAsset = try {
                profileInstallerK.openAsset(assets, "dexopt/baseline.prof")
            } catch (e: FileNotFoundException) {
                callback.report(6, e)
                null
            } catch (e: IOException) {
                callback.report(7, e)
                null
            }

            if (openAsset != null) {
                profileInstallerK.profileEntries = try {
                    // The first four bytes must match PROFILE_MAGIC, and the next four are passed
                    // to readProfileEntries along with the installer's hash codes. The finally
                    // block closes the asset whatever happened and reports a close failure without
                    // discarding entries already read.
                    if (!profileMagic.contentEquals(ReportTemplateStore.readFully(openAsset, 4))) {
                        throw IllegalStateException("Invalid magic")
                    }
                    ReportTemplateStore.readProfileEntries(openAsset, ReportTemplateStore.readFully(openAsset, 4), profileInstallerK.hashCodes)
                } catch (e: IOException) {
                    callback.report(7, e)
                    null
                } catch (e: IllegalStateException) {
                    callback.report(8, e)
                    null
                } finally {
                    try {
                        openAsset.close()
                    } catch (e: IOException) {
                        callback.report(7, e)
                    }
                }
            }

            val profileEntries = profileInstallerK.profileEntries
            // Metadata from baseline.profm is merged only on SDK 31 and later, and only when base
            // entries were read. A missing metadata file or an I/O error keeps the base entries. A
            // bad magic or other IllegalStateException discards them, so nothing is written.
            if (profileEntries != null && Build.VERSION.SDK_INT >= 31) {
                try {
                    val openAsset2 = profileInstallerK.openAsset(assets, "dexopt/baseline.profm")
                    if (openAsset2 != null) {
                        openAsset2.use { inputStream ->
                            if (!ReportTemplateStore.META_MAGIC.contentEquals(ReportTemplateStore.readFully(inputStream, 4))) {
                                throw IllegalStateException("Invalid magic")
                            }
                            val readMetaEntries = ReportTemplateStore.readMetaEntries(inputStream, ReportTemplateStore.readFully(inputStream, 4), baselineProfileBytes, profileEntries)
                            profileInstallerK.profileEntries = readMetaEntries
                        }
                    }
                } catch (e: FileNotFoundException) {
                    callback.report(9, e)
                } catch (e: IOException) {
                    callback.report(7, e)
                } catch (e: IllegalStateException) {
                    profileInstallerK.profileEntries = null
                    callback.report(8, e)
                }
            }

            val resultCallback = profileInstallerK.callback
            val profileEntries2 = profileInstallerK.profileEntries
            // Transcoding builds the output in memory: first the magic, then baselineProfileBytes,
            // then the entries serialized by writeProfile. A false result reports 5 and leaves
            // transcodedProfile null. The entries are cleared afterwards whether or not
            // transcoding succeeded.
            if (profileEntries2 != null) {
                if (profileInstallerK.isDeviceSupported) {
                    try {
                        ByteArrayOutputStream().use { byteArrayOutputStream ->
                            byteArrayOutputStream.write(profileMagic)
                            byteArrayOutputStream.write(baselineProfileBytes)
                            if (!ReportTemplateStore.writeProfile(byteArrayOutputStream, baselineProfileBytes, profileEntries2)) {
                                resultCallback.report(5, null)
                            } else {
                                profileInstallerK.transcodedProfile = byteArrayOutputStream.toByteArray()
                            }
                        }
                    } catch (e: IOException) {
                        resultCallback.report(7, e)
                    } catch (e: IllegalStateException) {
                        resultCallback.report(8, e)
                    }
                    profileInstallerK.profileEntries = null
                } else {
                    throw IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?")
                }
            }

            val compiledProfile = profileInstallerK.transcodedProfile
            var written = false

            // The transcoded bytes are written while holding tryLock on the file channel. A null
            // lock, returned when another holder has an overlapping lock, becomes an IOException
            // reported as 7. Bytes are copied in 512-byte chunks until read returns -1 or 0.
            if (compiledProfile != null) {
                if (profileInstallerK.isDeviceSupported) {
                    try {
                        ByteArrayInputStream(compiledProfile).use { inputStream ->
                            FileOutputStream(profileInstallerK.targetFile).use { fileOutputStream ->
                                fileOutputStream.getChannel().use { fileChannel ->
                                    fileChannel.tryLock().use { tryLock ->
                                        if (tryLock == null || !tryLock.isValid) {
                                            throw IOException("Unable to acquire a lock on the underlying file channel.")
                                        }
                                        val bArr = ByteArray(512)
                                        while (true) {
                                            val read = inputStream.read(bArr)
                                            if (read <= 0) break
                                            fileOutputStream.write(bArr, 0, read)
                                        }
                                        profileInstallerK.reportResult(1, null)
                                    }
                                }
                            }
                        }
                        // Both in-memory results are cleared on success and on every failure,
                        // including unexpected throwables that are rethrown. This keeps the
                        // installer from holding stale bytes after the attempt.
                        profileInstallerK.transcodedProfile = null
                        profileInstallerK.profileEntries = null
                        written = true
                    } catch (e: FileNotFoundException) {
                        profileInstallerK.reportResult(6, e)
                        profileInstallerK.transcodedProfile = null
                        profileInstallerK.profileEntries = null
                    } catch (e: IOException) {
                        profileInstallerK.reportResult(7, e)
                        profileInstallerK.transcodedProfile = null
                        profileInstallerK.profileEntries = null
                    } catch (th: Throwable) {
                        profileInstallerK.transcodedProfile = null
                        profileInstallerK.profileEntries = null
                        throw th
                    }
                } else {
                    throw IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?")
                }
            }
            // The timestamp is recorded only after a successful write, so a failed install is
            // tried again on the next unforced call.
            if (written) {
                writeProfileTimestamp(packageInfo, file)
            }

            ProfileResultStore.saveResult(context, written && forceWrite)
        }

        // An existing file must be writable. A missing file is created, and a creation failure or
        // a false return counts as not writable and reports 4.
        private fun prepareTarget(file: File, profileInstallerK: ProfileInstallerK): Boolean {
            val writable = if (file.exists()) {
                file.canWrite()
            } else {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    false
                }
            }
            if (!writable) {
                profileInstallerK.reportResult(4, null)
            }
            return writable
        }

        @JvmStatic
        fun writeProfileTimestamp(packageInfo: PackageInfo, file: File) {
            // Stores lastUpdateTime as an 8-byte big-endian long, the same form installProfile
            // reads back with readLong. Write failures are ignored; the only effect is that the
            // next unforced install redoes the work.
            val finalFile = File(file, "profileinstaller_profileWrittenFor_lastUpdateTime.dat")
            val lastUpdateTime = packageInfo.lastUpdateTime
            try {
                DataOutputStream(FileOutputStream(finalFile)).use { it.writeLong(lastUpdateTime) }
            } catch (e: IOException) {
                // Best effort; failures are ignored
            }
        }

        /**
         * Get signature fingerprint (SHA-256) for the current app.
         */
        @JvmStatic
        fun getSignatureHash(context: Context): String {
            return runCatching {
                // On Android P and later the signers come from signingInfo; earlier versions use
                // the deprecated signatures array. Only the first signer is hashed. A missing
                // list, an empty list or any exception yields an empty string.
                val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                }

                val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.signingInfo?.apkContentsSigners
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.signatures
                } ?: return ""

                val signature = signatures.firstOrNull() ?: return ""

                // The SHA-256 of the DER-encoded certificate is 32 bytes, rendered as 64 uppercase
                // hex characters with no separators.
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val x509Certificate = certificateFactory.generateCertificate(signature.toByteArray().inputStream()) as X509Certificate
                val digest = MessageDigest.getInstance("SHA-256").digest(x509Certificate.encoded)
                digest.joinToString("") { "%02X".format(it) }
            }.getOrDefault("")
        }

        /**
         * Format a template by replacing each "%s" with the next argument; surplus arguments are appended in brackets.
         */
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            // Each argument in the array is replaced in place by its string form. A null becomes
            // the text null. A toString that throws is logged as a warning and replaced by the
            // class name, identity hash and exception class in angle brackets.
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (index in values.indices) {
                val value = values[index]
                values[index] = if (value == null) {
                    "null"
                } else {
                    try {
                        value.toString()
                    } catch (e: Exception) {
                        val objectToString = value.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(value))
                        Logger.getLogger("com.google.common.base.Strings").logp(
                            Level.WARNING,
                            "com.google.common.base.Strings",
                            "lenientToString",
                            "Exception during lenientFormat for $objectToString",
                            e
                        )
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }

            // The capacity guesses 16 characters per argument on top of the template length.
            val builder = StringBuilder(template.length + values.size * 16)
            var templateStart = 0
            var argIndex = 0
            // Placeholders are filled left to right until the arguments run out or no %s remains.
            // For the template x=%s with arguments 1, 2, 3, the first %s takes 1 and the search
            // from index 4 finds nothing. The empty tail is then appended, and the leftover 2 and
            // 3 give x=1 [2, 3]. With fewer arguments than placeholders, the extra %s stay as
            // literal text.
            while (argIndex < values.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[argIndex])
                // Skips the two characters of the matched %s so the next search starts after it.
                templateStart = placeholderStart + 2
                argIndex++
            }
            builder.append(template, templateStart, template.length)
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex])
                for (rest in argIndex + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[rest])
                }
                builder.append(']')
            }
            return builder.toString()
        }
    }
}
