/*
 * Gathers static helpers used across the app: discovery of writable storage volumes, image loading
 * and JPEG re-encoding, reading of size-prefixed fields from a Parcel, color math and theme color
 * lookup, channel and timeout plumbing for coroutines, and argument checks. Storage discovery runs
 * collectStorageVolumes and getAppStorageVolumes, then pickBestStorageVolume probes each candidate
 * with isWritableDir. The Parcel readers share one layout: each field starts with an int header
 * whose upper half gives the payload size through readSize, and readers of nested values jump to
 * the recorded start plus that size afterwards. So validateObjectHeader, the field readers and
 * ensureAtEnd are meant to run in that order on one Parcel. Image export goes from encodeImage to
 * encodeImageFile to encodeJpeg, and failures come back as null rather than as exceptions.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.zalvorio.cam.R;
import com.zalvorio.cam.TrunkDetectionCoroutine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Has only static members, and its fields are shared by every caller in the process.
 */
public abstract class AppSettings {
    /**
     * The only non-final field; getCallCore fills it lazily, so code that reads it directly can
     * see null before the first getCallCore call.
     */
    public static CallCore callCore;
    public static final LockHolder lock = new LockHolder();
    public static final String[] INTERPOLATOR_NAMES = {"standard", "accelerate", "decelerate", "linear"};
    /**
     * Passed to getColorForState in normalizeTint to look up the color a list gives for the
     * enabled plus pressed state.
     */
    public static final int[] ENABLED_PRESSED_STATE_SET = {android.R.attr.state_enabled, android.R.attr.state_pressed};

    /**
     * Lists the app's internal files directory first, then each app-specific external files
     * directory whose storage state is exactly "mounted". Read-only media are left out because
     * "mounted_ro" does not pass the check. getExternalFilesDirs can return null entries for
     * volumes that are not available, hence the null test.
     */
    public static ArrayList<StorageVolume> getAppStorageVolumes(Context context) {
        ArrayList<StorageVolume> result = new ArrayList<>();
        result.add(new StorageVolume(context.getFilesDir().getAbsolutePath(), -1, true, false));
        ArrayList<File> dest = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && "mounted".equals(Environment.getStorageState(dir))) {
                dest.add(dir);
            }
        }
        for (File dir : dest) {
            result.add(new StorageVolume(dir.getAbsolutePath(), -1, false, false));
        }
        return result;
    }

    /**
     * Merges several sources into one list: the primary external storage from Environment,
     * vold-managed mounts from /proc/mounts, directories named in EXTERNAL_STORAGE and
     * SECONDARY_STORAGE, and a cross-check of /proc/mounts against /system/etc/vold.fstab. Each
     * probe is guarded, so a missing or failing source only drops its own entries. Entries are
     * appended in discovery order, and a later path equal to an earlier one is not added again.
     */
    public static ArrayList<StorageVolume> collectStorageVolumes() {
        String path;
        String path2 = "";
        ArrayList<StorageVolume> storageVolumes = new ArrayList<>();
        try {
            // Each Environment call is guarded separately. A throw leaves path empty, and the
            // primary volume is still added only if the state check below reports it mounted.
            path = Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getPath() : "";
        } catch (Throwable t) {
            t.printStackTrace();
            path = "";
        }
        boolean removable;
        try {
            // The value passed on is the negation of isExternalStorageRemovable(), so it is true
            // for built-in primary storage and false when the call throws.
            removable = !Environment.isExternalStorageRemovable();
        } catch (Throwable t) {
            t.printStackTrace();
            removable = false;
        }
        boolean mounted;
        try {
            String state = Environment.getExternalStorageState();
            // Both read-write and read-only states count as mounted here; mountedReadOnly below
            // records which of the two it is.
            mounted = "mounted".equals(state) || "mounted_ro".equals(state);
        } catch (Throwable t) {
            t.printStackTrace();
            mounted = false;
        }
        boolean mountedReadOnly;
        try {
            mountedReadOnly = Environment.getExternalStorageState().equals("mounted_ro");
        } catch (Throwable t) {
            t.printStackTrace();
            // An error while reading the state falls back to treating the volume as read-only.
            mountedReadOnly = true;
        }
        StorageVolume primaryVolume;
        if (mounted) {
            primaryVolume = new StorageVolume(path, -1, removable, mountedReadOnly);
        } else {
            primaryVolume = null;
        }
        if (primaryVolume != null) {
            storageVolumes.add(primaryVolume);
        }
        if (primaryVolume != null) {
            // path2 stays empty when there is no primary volume, so no mount point in /proc/mounts
            // matches it below.
            path2 = primaryVolume.path;
        }
        ArrayList<StorageVolume> mMounts = new ArrayList<>();
        BufferedReader bufReader = null;

        try {
            Set<String> mVold = new HashSet<>();
            // /proc/mounts lines read "device mountpoint fstype options ..." separated by spaces,
            // and the tokenizer below relies on that field order.
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            // Number handed to each accepted vold mount. It starts at 1 and rises by one only when
            // a mount's directory exists, so later mounts get larger numbers while the other
            // entries get -1.
            int mountHash = 1;
            while (true) {
                String line = bufReader.readLine();
                if (line == null) break;

                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    // Discards the device field.
                    tokens.nextToken();
                    String mountPoint = tokens.nextToken();
                    // mVold holds mount points already handled, so a mount point listed twice in
                    // the file is processed once.
                    if (mVold.contains(mountPoint)) continue;

                    tokens.nextToken();
                    // The fstype token is discarded. The options field is comma-separated, and an
                    // exact "ro" entry marks the mount read-only: "rw,nosuid,nodev" gives false,
                    // "ro,relatime" gives true.
                    String flags = tokens.nextToken();
                    boolean readOnly = java.util.Arrays
                            .asList(flags.split(",")).contains("ro");

                    // The primary storage's own mount is remembered and skipped so it is not
                    // listed a second time.
                    if (mountPoint.equals(path2)) {
                        mVold.add(path2);
                        continue;
                    }

                    // Only block devices managed by vold are accepted. Secure, asec, obb,
                    // device-mapper and tmpfs mounts are excluded even when they match the earlier
                    // filter.
                    if (line.contains("/dev/block/vold") &&
                            !line.contains("/mnt/secure") &&
                            !line.contains("/mnt/asec") &&
                            !line.contains("/mnt/obb") &&
                            !line.contains("/dev/mapper") &&
                            !line.contains("tmpfs")) {

                        // The mount point is recorded before the existence check, so a duplicate
                        // line for a missing directory is skipped rather than checked again.
                        mVold.add(mountPoint);
                        File f = new File(mountPoint + File.separator);
                        if (f.exists()) {
                            mMounts.add(new StorageVolume(mountPoint, mountHash, false, readOnly));
                            mountHash++;
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                // A close failure is ignored because every line has already been consumed.
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
            }
        }

        // The vold mounts follow the primary volume in the result, in file order.
        storageVolumes.addAll(mMounts);
        Set<File> rv = new HashSet<>();
        Set<File> rawSecondaryStoragesStr = new HashSet<>();

        String rawEmulated = System.getenv("EXTERNAL_STORAGE");

        if (rawEmulated != null) {
            // File normalizes away the trailing separator, so these paths later compare equal to
            // plain absolute paths in the final path comparison.
            rawSecondaryStoragesStr.add(new File(Builders.newBuilder(rawEmulated).append(File.separator).toString()));
        }

        String rawSecondary = System.getenv("SECONDARY_STORAGE");

        if (rawSecondary != null) {
            // SECONDARY_STORAGE can hold several directories joined with the platform path
            // separator, ":" on Android.
            for (String strPath : rawSecondary.split(File.pathSeparator)) {
                rawSecondaryStoragesStr.add(new File(Builders.newBuilder(strPath).append(File.separator).toString()));
            }
        }

        for (File file : rawSecondaryStoragesStr) {
            // Each candidate is probed by actually writing a file, so missing or unwritable
            // directories are dropped here.
            if (isWritableDir(file)) {
                rv.add(file);
            }
        }

        if (Environment.getExternalStorageDirectory() != null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (isWritableDir(externalStorageDirectory)) {
                rv.add(externalStorageDirectory);
            }
        }

        HashMap<String, File> externalLocations = new HashMap<>();

        // Second pass: "/mnt/sdcard" is seeded into both lists so it always survives the
        // intersection below and is then judged only by the existence and write checks.
        List<String> mMountsList = new ArrayList<>(10);
        List<String> mVoldList = new ArrayList<>(10);
        mMountsList.add("/mnt/sdcard");
        mVoldList.add("/mnt/sdcard");

        Scanner mScanner = null;
        try {
            File mountsFile = new File("/proc/mounts");
            if (mountsFile.exists()) {
                mScanner = new Scanner(mountsFile);
                while (mScanner.hasNext()) {
                    String line = mScanner.nextLine();
                    // Only vold block devices count here, and the second space-separated field is
                    // the mount point.
                    if (line.startsWith("/dev/block/vold/")) {
                        String element = line.split(" ")[1];
                        if (!element.equals("/mnt/sdcard"))
                            mMountsList.add(element);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mScanner != null) {
                try {
                    mScanner.close();
                } catch (Exception e) {
                }
            }
        }

        mScanner = null;
        try {
            File voldFile = new File("/system/etc/vold.fstab");
            if (voldFile.exists()) {
                mScanner = new Scanner(voldFile);
                while (mScanner.hasNext()) {
                    String line = mScanner.nextLine();
                    // In "dev_mount" lines the mount point is the third space-separated field.
                    if (line.startsWith("dev_mount")) {
                        String element = line.split(" ")[2];

                        // Only the text before the first colon is kept, so "/mnt/ext:1" becomes
                        // "/mnt/ext".
                        if (element.contains(":"))
                            element = element.substring(0, element.indexOf(":"));

                        if (!element.equals("/mnt/sdcard"))
                            mVoldList.add(element);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mScanner != null) {
                try {
                    mScanner.close();
                } catch (Exception e) {
                }
            }
        }

        // strip out all the mounts that vold does not report
        for (int i = 0; i < mMountsList.size(); i++) {
            if (!mVoldList.contains(mMountsList.get(i))) {
                // Stepping i back after a removal keeps the shifted element from being skipped.
                // For example, removing index 2 moves the old index 3 down to 2, and i-- then the
                // loop's i++ visit index 2 again.
                mMountsList.remove(i);
                i--;
            }
        }
        mVoldList.clear();

        // Holds one content fingerprint per accepted mount so that two mount points showing the
        // same directory are kept once.
        List<String> mountHash = new ArrayList<>(10);

        for (String mount : mMountsList) {
            File root = new File(mount);
            // only use it if it exists, only one per distinct directory content
            if (root.exists() && root.isDirectory() && root.canWrite()) {
                File[] list = root.listFiles();
                // The fingerprint lists each entry's name hashCode and length, for example
                // "[12345:0, 678:4096, ]". Two mount points exposing the same content give the
                // same string, and only the first one is kept.
                StringBuilder hash = new StringBuilder("[");
                // listFiles returns null on an I/O error, and the fingerprint is then just "[]".
                if (list != null) {
                    for (File f : list) {
                        hash.append(f.getName().hashCode());
                        hash.append(":");
                        hash.append(f.length());
                        hash.append(", ");
                    }
                }
                hash.append("]");

                if (!mountHash.contains(hash.toString())) {
                    // Keys are "sdCard" for the first accepted mount, "externalSdCard" for the
                    // second, then "sdCard_2", "sdCard_3" and so on. Only the map's values are
                    // used below.
                    String key = "sdCard_" + externalLocations.size();
                    if (externalLocations.size() == 0) {
                        key = "sdCard";
                    } else if (externalLocations.size() == 1) {
                        key = "externalSdCard";
                    }

                    mountHash.add(hash.toString());
                    externalLocations.put(key, root);
                }
            }
        }

        // rv is a HashSet, so a directory found by several steps collapses to one entry, and its
        // iteration order is not defined.
        for (File file : externalLocations.values()) {
            if (isWritableDir(file))
                rv.add(file);
        }

        // The label lets a match in the inner loop continue the outer loop, which skips any path
        // already present in storageVolumes.
        Label:
        for (File file : rv) {
            String path3 = file.getAbsolutePath();

            for (StorageVolume volume : storageVolumes) {
                if (volume.path.equals(path3))
                    continue Label;
            }

            // Paths found only through environment variables or the fstab pass are added with -1
            // and both flags false.
            storageVolumes.add(new StorageVolume(path3, -1, false, false));
        }

        return storageVolumes;
    }

    /**
     * Looks up an exception handler in the context and hands it the exception. Without a handler,
     * or when the handler itself throws, SupportUtils.handleUncaught receives it. A handler that
     * throws a different throwable produces a RuntimeException that wraps the handler's throwable
     * and carries the original as suppressed, so neither is lost. If the handler rethrows the same
     * object, that object is passed on unchanged.
     */
    public static final void handleCoroutineException(ExecutionContext context, Throwable exception) {
        try {
            ExceptionHandler handler = (ExceptionHandler) context.get(ContextKeys.EXCEPTION_HANDLER);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable t) {
            if (exception != t) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", t);
                SupportUtils.addSuppressedTo(wrapped, exception);
                exception = wrapped;
            }
            SupportUtils.handleUncaught(context, exception);
            return;
        }
        SupportUtils.handleUncaught(context, exception);
    }

    /**
     * Converts the color to XYZ and reports whether its relative luminance is above one half.
     */
    public static boolean isLightColor(int color) {
        // A color of 0 returns false at once. Any other value is judged on RGB alone, because
        // alpha is never read.
        if (color != 0) {
            // The XYZ scratch array is held per thread and created on first use, so concurrent
            // calls do not share it.
            ThreadLocal tempArray = ColorMath.TEMP_ARRAY;
            double[] xyz = (double[]) tempArray.get();
            if (xyz == null) {
                xyz = new double[3];
                tempArray.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            // Each channel goes from sRGB to linear light: values below 0.04045 use the linear
            // segment c/12.92, the rest use ((c+0.055)/1.055)^2.4. For example, channel 128 gives
            // 0.502, which becomes about 0.216.
            double redSrgb = red / 255.0;
            double redLinear;
            if (redSrgb < 0.04045) {
                redLinear = redSrgb / 12.92;
            } else {
                redLinear = Math.pow((redSrgb + 0.055) / 1.055, 2.4);
            }
            double greenSrgb = green / 255.0;
            double greenLinear;
            if (greenSrgb < 0.04045) {
                greenLinear = greenSrgb / 12.92;
            } else {
                greenLinear = Math.pow((greenSrgb + 0.055) / 1.055, 2.4);
            }
            double blueSrgb = blue / 255.0;
            double blueLinear;
            if (blueSrgb < 0.04045) {
                blueLinear = blueSrgb / 12.92;
            } else {
                blueLinear = Math.pow((blueSrgb + 0.055) / 1.055, 2.4);
            }
            xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0;
            // Only Y decides the result; X and Z are written to the scratch array but not read
            // here. White gives Y = 100, so 1.0 > 0.5 is true. Gray 128,128,128 gives Y of about
            // 21.6, so the result is false.
            double luminance = xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0;
            xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0;
            if (luminance / 100.0 > 0.5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Probes writability by creating a file with a random UUID name in dir, writing two bytes,
     * closing it and deleting it. Any throwable, including one from a null or missing dir, yields
     * false instead of propagating.
     */
    public static boolean isWritableDir(File dir) {
        try {
            File testFile = new File(dir.getAbsolutePath() + File.separator + UUID.randomUUID().toString());
            FileOutputStream fos = new FileOutputStream(testFile);
            try {
                fos.write("hi".getBytes());
            } finally {
                fos.close();
            }
            testFile.delete();
            dir.getAbsolutePath();
            return true;
        } catch (Throwable t) {
            dir.getAbsolutePath();
            return false;
        }
    }

    /**
     * Scales the color's own alpha by alphaFactor and composites the result over background. For
     * example, alpha 200 with factor 0.5 becomes alpha 100 before compositing.
     */
    public static int layerWithAlpha(float alphaFactor, int background, int color) {
        return ColorMath.compositeColors(ColorMath.setAlphaComponent(color, Math.round(Color.alpha(color) * alphaFactor)), background);
    }


    /**
     * A readable file is decoded straight from its path. Otherwise the file is opened through the
     * ContentResolver with a file Uri. Any throwable on that second route becomes a Failure, and
     * the method then returns null.
     */
    public static EncodedImage encodeImageFile(Context context, File file) {
        if (file.exists() && file.canRead()) {
            // Exceptions from this direct route are not caught here; encodeImage catches them for
            // its callers.
            return encodeJpeg(file.getAbsolutePath(), new FileDecodeSource(file, 1));
        }
        Object result;
        try {
            InputStream stream = context.getContentResolver().openInputStream(Uri.fromFile(file));
            if (stream == null) {
                result = null;
            } else {
                // primary records the throwable so closeFinally can close the stream without
                // masking the original error.
                Throwable primary = null;
                try {
                    result = encodeJpeg(null, new DecodeSource(stream, 5));
                } catch (Throwable t) {
                    primary = t;
                    throw t;
                } finally {
                    Closeables.closeFinally(stream, primary);
                }
            }
        } catch (Throwable t) {
            result = SupportUtils.failure(t);
        }
        // A Failure result and a null stream both end as a null return.
        EncodedImage image = (EncodedImage) (result instanceof Failure ? null : result);
        if (image != null) {
            return image;
        }
        return null;
    }

    public static EncodedImage encodeImage(Context context, String source) {
        EncodedImage image = null;
        if (source != null && !StringExt.isBlank(source)) {
            Object result;
            try {
                if (!StringOps.startsWith(source, "content://", false)) {
                    result = encodeImageFile(context, PhotoBitmaps.resolveFile(source));
                } else {
                    Uri uri = Uri.parse(source);
                    InputStream stream = context.getContentResolver().openInputStream(uri);
                    if (stream == null) {
                        result = null;
                    } else {
                        byte[] bytes;
                        Throwable primary = null;
                        try {
                            // All bytes are read before decoding, so the stream is already closed
                            // by the time the bitmap work starts.
                            bytes = StreamUtils.readBytes(stream);
                        } catch (Throwable t) {
                            primary = t;
                            throw t;
                        } finally {
                            Closeables.closeFinally(stream, primary);
                        }
                        result = encodeJpeg(null, new DecodeSource(bytes, 4));
                    }
                }
            } catch (Throwable t) {
                result = SupportUtils.failure(t);
            }
            Throwable error = Results.exceptionOf(result);
            if (error != null) {
                Log.e("Export", "Failed to load image bytes: ".concat(source), error);
            }
            // A null result, from a stream that could not be opened, is returned as null as well.
            if (!(result instanceof Failure)) {
                image = (EncodedImage) result;
            }
        }
        return image;
    }

    /**
     * A boolean is stored as a four-byte int, and any nonzero value reads as true. checkFieldSize
     * throws ParcelReadException unless the payload size is exactly 4.
     */
    public static boolean readBoolean(int header, Parcel parcel) {
        checkFieldSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * A byte is stored in a four-byte int, and the cast keeps the low 8 bits, so 0x1FF reads as
     * -1.
     */
    public static byte readByte(int header, Parcel parcel) {
        checkFieldSize(parcel, header, 4);
        return (byte) parcel.readInt();
    }

    public static float readFloat(int header, Parcel parcel) {
        checkFieldSize(parcel, header, 4);
        return parcel.readFloat();
    }

    /**
     * Nullable float: a size of 0 means null, and any other size must be exactly 4.
     */
    public static Float readFloatObject(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        if (size == 0) {
            return null;
        }
        ensureSizeFour(size, parcel);
        return parcel.readFloat();
    }

    /**
     * A size of 0 means null. After the binder is read, the position is set to the payload start
     * plus size, so the next field starts at the right place however many bytes readStrongBinder
     * consumed.
     */
    public static IBinder readBinder(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder binder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + size);
        return binder;
    }

    public static int readInt(int header, Parcel parcel) {
        checkFieldSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static Integer readIntegerObject(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        if (size == 0) {
            return null;
        }
        ensureSizeFour(size, parcel);
        return parcel.readInt();
    }

    /**
     * A long requires an 8-byte payload.
     */
    public static long readLong(int header, Parcel parcel) {
        checkFieldSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * The field size sits in the upper 16 bits of the header; if they are all set, the size follows as an int.
     */
    public static int readSize(int header, Parcel parcel) {
        // Header 0x00040002 gives size 4 from its upper half. Header 0xFFFF0002 has all upper bits
        // set, so the size is the next int in the parcel. The char cast reads the upper half as
        // unsigned, so inline sizes go up to 65534, because 0xFFFF marks the extended form.
        if ((header & ~0xffff) != -65536) {
            return (char) (header >> 16);
        }
        return parcel.readInt();
    }


    /**
     * A null list becomes a single-color list of 0; a non-null list is returned as given.
     */
    public static ColorStateList normalizeTint(ColorStateList list) {
        if (list != null) {
            if (Build.VERSION.SDK_INT <= 27 && Color.alpha(list.getDefaultColor()) == 0) {
                Color.alpha(list.getColorForState(ENABLED_PRESSED_STATE_SET, 0));
            }
            return list;
        }
        return ColorStateList.valueOf(0);
    }

    /**
     * Stores the owner in the view's tag under R.id.view_tree_lifecycle_owner, replacing any
     * earlier value under that id.
     */
    public static final void setLifecycleOwnerTag(View view, LifecycleSource owner) {
        view.setTag(R.id.view_tree_lifecycle_owner, owner);
    }

    /**
     * True only when states contains state_enabled and at least one of focused, pressed or
     * hovered, in any order. {state_pressed, state_enabled} gives true, and {state_enabled} alone
     * gives false.
     */
    public static boolean isEnabledAndActive(int[] states) {
        boolean enabled = false;
        boolean active = false;
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                active = true;
            }
        }
        return enabled && active;
    }

    /**
     * For an extended header, readSize consumes the size int first, so the skip starts after it.
     */
    public static void skipField(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Maps a capacity code to a channel. Bit 0 of mask forces capacity 0. -2 gives a QueueChannel
     * with ChannelDefaults.BUFFER_CAPACITY. -1 gives a ConflatedQueueChannel of 1 that drops the
     * oldest element on overflow. 0, Integer.MAX_VALUE and every other value give a QueueChannel
     * of that capacity. For example, createChannel(64, 1) yields capacity 0.
     */
    public static QueueChannel createChannel(int capacity, int mask) {
        if ((mask & 1) != 0) {
            capacity = 0;
        }
        QueueChannel channel;
        if (capacity != -2) {
            if (capacity != -1) {
                channel = capacity != 0 ? capacity != Integer.MAX_VALUE ? new QueueChannel(capacity, null) : new QueueChannel(Integer.MAX_VALUE, null)
                        : new QueueChannel(0, null);
            } else {
                channel = new ConflatedQueueChannel(1, OverflowPolicy.DROP_OLDEST, null);
            }
        } else {
            channel = new QueueChannel(ChannelDefaults.BUFFER_CAPACITY, null);
        }
        return channel;
    }

    /**
     * Reads the object header and its size, requires the low 16 bits to equal 0x4F45, and requires
     * the payload end to lie within the parcel. It returns that end so the caller can pass it to
     * ensureAtEnd after reading the fields. For example, size 40 starting at position 100 returns
     * 140, which must not exceed dataSize.
     */
    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(header, parcel);
        int start = parcel.dataPosition();
        if ((char) header != '\u4f45') {
            throw new ParcelReadException("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(header))), parcel);
        }
        // end < start catches int overflow when a huge size wraps the sum negative.
        int end = size + start;
        if (end < start || end > parcel.dataSize()) {
            throw new ParcelReadException(Concat.joinInts(start, end, "Size read is invalid start=", " end="), parcel);
        }
        return end;
    }

    /**
     * Does no bounds checks, so both offset-plus-count ranges must lie inside their arrays or an
     * ArrayIndexOutOfBoundsException escapes. A byteCount of 0 returns true.
     */
    public static final boolean rangeEquals(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Schedules the TimeoutJob's timeout on the Delay of the continuation's context, registers
     * disposal of that scheduled handle for when the job completes, and then runs block in the
     * current frame with the job as receiver and completion. If block suspends,
     * COROUTINE_SUSPENDED is returned and the result arrives later through the job.
     */
    public static final Object runWithTimeout(SuspendBlock block, TrunkDetectionCoroutine continuation) {
        try {
            TimeoutJob job = new TimeoutJob(continuation);
            Disposable handle = Delays.delayOf(job.continuation.getContext()).scheduleTimeout(job.timeMillis, job, job.context);
            JobOps.onCompletion(job, true, new DisposeOnCompletion(handle, 1));
            Object result;
            try {
                result = block.invoke(job, job);
            } catch (Throwable t) {
                // A throw from block becomes a failed completion, so the job is completed with it
                // instead of the throwable escaping before the job finishes.
                result = new CompletedFailure(t, false);
            }
            Object outcome = SuspendMarker.COROUTINE_SUSPENDED;
            if (result != outcome) {
                Object state = job.completeWith(result);
                // WAITING_CHILDREN means the job cannot finish yet, so the suspended marker is
                // returned.
                if (state != JobStates.WAITING_CHILDREN) {
                    if (state instanceof CompletedFailure) {
                        Throwable cause = ((CompletedFailure) state).cause;
                        // A failure not caused by this job's own timeout is rethrown. For this
                        // job's timeout, the block's own failure is rethrown if it had one;
                        // otherwise the block's result is returned.
                        if (!(cause instanceof TimeoutError) || ((TimeoutError) cause).coroutine != job) {
                            throw cause;
                        }
                        if (result instanceof CompletedFailure) {
                            throw ((CompletedFailure) result).cause;
                        }
                    } else {
                        // A successful state is unboxed to the plain value.
                        result = JobStates.unbox(state);
                    }
                    outcome = result;
                }
            }
            return outcome;
        } catch (Throwable t) {
            // sneakyThrow rethrows checked throwables unwrapped, and its return type only lets
            // this line be written as a throw.
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads, under impl.lock, the saved-state controller stored in the view model's closeables
     * under the tag key. If one is found and not yet attached, it is attached to registry and
     * lifecycle. Recreation is then deferred through an observer when the state is not INITIALIZED
     * and orders before STARTED, and scheduled right away otherwise. A view model without impl or
     * controller is left unchanged.
     */
    public static final void attachHandleIfNeeded(ViewModelBase viewModel, StateRegistry registry, LifecycleBase lifecycle) {
        ViewModelImpl impl = viewModel.impl;
        AutoCloseable closeable;
        if (impl != null) {
            synchronized (impl.lock) {
                closeable = (AutoCloseable) impl.closeables.get("androidx.lifecycle.savedstate.vm.tag");
            }
        } else {
            closeable = null;
        }
        SavedStateController controller = (SavedStateController) closeable;
        if (controller != null && !controller.attached) {
            controller.attachTo(registry, lifecycle);
            // The cast requires lifecycle to be a LifecycleRegistryImpl; any other type throws
            // ClassCastException.
            LifecycleState state = ((LifecycleRegistryImpl) lifecycle).state;
            if (state != LifecycleState.INITIALIZED && state.compareTo(LifecycleState.STARTED) < 0) {
                lifecycle.addObserver(new RecreationObserver(lifecycle, registry, 1));
            } else {
                registry.scheduleRecreation();
            }
        }
    }

    /**
     * Used by the nullable readers. The message gives the size in decimal and hex, for example
     * "Expected size 4 got 8 (0x8)".
     */
    public static void ensureSizeFour(int size, Parcel parcel) {
        if (size != 4) {
            throw new ParcelReadException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
    }

    /**
     * Maps the URL-safe "-" and "_" back to "+" and "/" and pads with "=" to a multiple of four. A
     * 22-character input has remainder 2, so "==" is appended. Input the decoder rejects throws
     * IllegalArgumentException.
     */
    public static byte[] decodeBase64Url(String encoded) {
        String standard = StringOps.replaceChar(StringOps.replaceChar(encoded, '-', '+'), '_', '/');
        int remainder = standard.length() % 4;
        String padded = remainder != 0 ? Concat.join(standard, StringOps.repeat("=", 4 - remainder)) : standard;
        return Base64.getDecoder().decode(padded);
    }

    /**
     * 0 maps to PERMISSION_LEVEL, 1 to COARSE and 2 to FINE; any other value throws
     * IllegalArgumentException without a message.
     */
    public static String granularityName(int granularity) {
        if (granularity != 0) {
            if (granularity != 1) {
                if (granularity != 2) {
                    throw new IllegalArgumentException();
                }
                return "GRANULARITY_FINE";
            }
            return "GRANULARITY_COARSE";
        }
        return "GRANULARITY_PERMISSION_LEVEL";
    }

    public static void requireWithMessage(String message, boolean condition) {
        if (!condition) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void checkFieldSize(Parcel parcel, int header, int expected) {
        // For an extended header this consumes the size int too, and only an exact match passes.
        int size = readSize(header, parcel);
        if (size != expected) {
            String hex = Integer.toHexString(size);
            String message = Concat.appendAndBuild(Builders.builderOf("Expected size ", expected, " got ", size, " (0x"), hex, ")");
            throw new ParcelReadException(message, parcel);
        }
    }

    public static void require(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Both bounds are inclusive. For example, checkRange(0, 1, 10, "x") throws "x is out of range
     * of [1, 10] (too low)".
     */
    public static void checkRange(int value, int min, int max, String name) {
        if (value < min) {
            String message = name + " is out of range of [" + min + ", " + max + "] (too low)";
            throw new IllegalArgumentException(message);
        }
        if (value > max) {
            String message = name + " is out of range of [" + min + ", " + max + "] (too high)";
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing the two longs is negative if either is negative, so one test covers both.
        // Comparing size - offset instead of offset + byteCount avoids overflow. For example, size
        // 10, offset 4, byteCount 7 gives 6 < 7, which throws.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static int scaleAlpha(int color, int alpha) {
        // Integer math rounds down: alpha 200 scaled by 128 gives 25600 / 255 = 100.
        return ColorMath.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    /**
     * Follows the readBinder pattern: size 0 gives null, otherwise the creator reads the value and
     * the position then moves to the payload end.
     */
    public static Parcelable createParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(header, parcel);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + size);
        return parcelable;
    }

    /**
     * A size of 0 gives null, and the position is reset to the payload end after reading, whatever
     * readString consumed.
     */
    public static String createString(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(dataPosition + size);
        return value;
    }

    /**
     * A size of 0 gives null rather than an empty array.
     */
    public static Object[] createTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(header, parcel);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Object[] values = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + size);
        return values;
    }

    /**
     * A size of 0 gives null rather than an empty list.
     */
    public static ArrayList createTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(header, parcel);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList list = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + size);
        return list;
    }


    /**
     * Trims the indentation, removes the PEM BEGIN and END markers and all whitespace, then
     * decodes the remaining Base64 into the key's binary encoding. Each call repeats the work and
     * returns a new array.
     */
    public static byte[] publicKeyBytes() {
        String body = StringOps.replaceText(StringOps.replaceText(StringExt.trimIndent("\n        -----BEGIN PUBLIC KEY-----\n        MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAymf6hcYmq280DmCyYDzZ\n        dcnd7H7w+sKPQq5v9skOXetbgiRGS8+GbeUfjtxZrjrZLNEAUqzb0TySUh7rTqSv\n        WiNsYTOVuygl811QSRV4DQ1REjUG70qyK4aFMhDR/sPXk2DKrrLFSzt3W39zVVoT\n        GoCH5ikNYosJiLt0DSucb+OvT5kr+JmVm5sU2Tkf8Je5RmYBv8HwXrriXXVf1PGX\n        AOtjDzAhCAEcsJitl2hIA86llvVu1Bf0oWTQFDxpW6x7p6sz48tRNxMvWBuaADYj\n        LB5dJiuCwu1KnkYCDhQrP3zUnNWS4o7w7dvlVr6a0MWwny/qm6J0UcAxJBrX2tDO\n        XwIDAQAB\n        -----END PUBLIC KEY-----\n    ")
                .toString(), "-----BEGIN PUBLIC KEY-----", ""), "-----END PUBLIC KEY-----", "");
        Pattern pattern = Pattern.compile("\\s");
        String stripped = pattern.matcher(body).replaceAll("");
        return Base64.getDecoder().decode(stripped);
    }

    /**
     * decodeSampledBitmap receives path, 1200, ARGB_8888 and the decode function. The bitmap is
     * compressed to JPEG at quality 92 in memory, and the width and height come from the decoded
     * bitmap. The result is null when no bitmap is decoded or compress returns false.
     */
    public static EncodedImage encodeJpeg(String path, UnaryFunction decode) {
        Bitmap bitmap = PhotoBitmaps.decodeSampledBitmap(path, 1200, Bitmap.Config.ARGB_8888, decode);
        EncodedImage image = null;
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream)) {
                byte[] bytes = stream.toByteArray();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                image = new EncodedImage(bytes, width, height);
            }
        } finally {
            // The bitmap is recycled in every case, after its bytes and size have already been
            // copied out.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return image;
    }

    public static void ensureAtEnd(int end, Parcel parcel) {
        // Compares the position with the end returned by validateObjectHeader, so any mismatch
        // after reading an object throws.
        if (parcel.dataPosition() != end) {
            throw new ParcelReadException(Concat.withInt(end, "Overread allowed size end="), parcel);
        }
    }

    /**
     * Picks the highest-ranked writable volume whose removable flag is not set.
     */
    public static StorageVolume pickBestStorageVolume(Context context) {
        // On API 29 and above, only app-specific directories are used when a context is given, and
        // the full scan is used otherwise. Below 29, the full scan comes first and is followed by
        // the app directories that are not equal to any scanned entry under StorageVolume's
        // equality.
        List<StorageVolume> volumes;
        if (Build.VERSION.SDK_INT >= 29) {
            if (context != null) {
                volumes = getAppStorageVolumes(context);
            } else {
                volumes = collectStorageVolumes();
            }
        } else {
            ArrayList<StorageVolume> collected = collectStorageVolumes();
            if (context != null) {
                ArrayList<StorageVolume> appVolumes = getAppStorageVolumes(context);
                appVolumes.removeAll(collected);
                collected.addAll(appVolumes);
            }
            volumes = collected;
        }

        StorageVolume bestStorageVolume = null;
        for (int i = 0; i < volumes.size(); i++) {
            StorageVolume storageVolume = volumes.get(i);
            // The strict < keeps the first volume among equal ranks. Each candidate is probed by
            // writing a test file, and null is returned when none qualifies.
            if (!storageVolume.removable && isWritableDir(new File(storageVolume.path)) && (bestStorageVolume == null || bestStorageVolume.rank < storageVolume.rank))
                bestStorageVolume = storageVolume;
        }
        return bestStorageVolume;
    }

    /**
     * Computes the bounding box of {@code rect} rotated by {@code degrees} around the pivot.
     */
    public static final void rotateBounds(Rect rect, int pivotX, int pivotY, float degrees, Rect out) {
        Rect target;
        if (out == null) {
            target = new Rect();
        } else {
            target = out;
        }
        // Converts degrees to radians by multiplying by pi/180.
        double radians = degrees * 0.017453292519943295;
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        double left = rect.left - pivotX;
        double top = rect.top - pivotY;
        double centerX = pivotX;
        // A corner at offset (dx, dy) from the pivot maps to (px - dx*cos + dy*sin, py - dx*sin -
        // dy*cos). At 0 degrees, rect (0,0,10,4) with pivot (5,2) gives x = 5 - dx over 0..10 and
        // y = 2 - dy over 0..4, so the bounds equal the rect.
        double leftX = centerX - left * cos;
        double topSin = top * sin;
        double topLeftX = topSin + leftX;
        double centerY = pivotY;
        double leftY = centerY - left * sin;
        double topCos = top * cos;
        double topLeftY = leftY - topCos;
        double right = rect.right - pivotX;
        double rightX = centerX - right * cos;
        double topRightX = topSin + rightX;
        double rightY = centerY - right * sin;
        double topRightY = rightY - topCos;
        double bottom = rect.bottom - pivotY;
        double bottomSin = sin * bottom;
        double bottomLeftX = bottomSin + leftX;
        double bottomCos = bottom * cos;
        double bottomRightX = bottomSin + rightX;
        double bottomRightY = rightY - bottomCos;
        // Flooring the minimums and ceiling the maximums makes the integer box contain all four
        // corners.
        target.left = CoreOps.roundToInt(Math.floor(Math.min(Math.min(topLeftX, topRightX), Math.min(bottomLeftX, bottomRightX))));
        double minTop = Math.min(topLeftY, topRightY);
        double bottomLeftY = leftY - bottomCos;
        target.top = CoreOps.roundToInt(Math.floor(Math.min(minTop, Math.min(bottomLeftY, bottomRightY))));
        target.right = CoreOps.roundToInt(Math.ceil(Math.max(Math.max(topLeftX, topRightX), Math.max(bottomLeftX, bottomRightX))));
        target.bottom = CoreOps.roundToInt(Math.ceil(Math.max(Math.max(topLeftY, topRightY), Math.max(bottomLeftY, bottomRightY))));
    }

    /**
     * A resource reference is resolved through getColor, otherwise the attribute's raw data is
     * taken as the color. An unresolved attribute returns defaultColor.
     */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        TypedValue value = SupportUtils.resolveAttribute(context, attr);
        Integer color;
        if (value != null) {
            int resourceId = value.resourceId;
            color = resourceId != 0 ? context.getColor(resourceId) : value.data;
        } else {
            color = null;
        }
        return color != null ? color.intValue() : defaultColor;
    }

    public static int resolveColorOrThrow(View view, int attr) {
        Context context = view.getContext();
        // Uses the required variant of the lookup and also passes the view's canonical class name
        // to SupportUtils.
        TypedValue value = SupportUtils.resolveRequiredAttribute(view.getContext(), attr, view.getClass().getCanonicalName());
        int resourceId = value.resourceId;
        return resourceId != 0 ? context.getColor(resourceId) : value.data;
    }

    /**
     * Synchronized on the class, so concurrent first calls create a single instance.
     */
    public static synchronized CallCore getCallCore() {
        if (callCore == null) {
            callCore = new CallCore();
        }
        return callCore;
    }

    /**
     * On API 34 and above the typed helper is used. Older versions read the value untyped and
     * return null unless it is a ParcelableState, which includes a missing key.
     */
    public static Object getParcelableCompat(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 34) {
            return BundleHelper34.getParcelable(bundle, key);
        }
        Class<ParcelableState> type = ParcelableState.class;
        Parcelable parcelable = bundle.getParcelable(key);
        return !type.isInstance(parcelable) ? null : parcelable;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
