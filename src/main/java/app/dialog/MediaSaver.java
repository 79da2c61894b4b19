/*
 * Saves images and videos where the system gallery or Downloads will list them, and offers bitmap
 * helpers for compressing, encoding and stacking images. Each save method branches on API level.
 * From Android 10 it inserts a MediaStore row and writes through the ContentResolver; before that
 * it writes a file under an ime folder and asks the media scanner to index it. saveFileToGallery
 * opens a file and passes it to saveStreamToGallery as video, and any MIME type left unset is
 * guessed from the file name's extension.
 */
package app.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

public final class MediaSaver {
    public static final MediaSaver instance = new MediaSaver();

    private MediaSaver() {
    }
    /**
     * Only .png and .gif map to their own types; .jpg, .jpeg and any other or missing extension
     * give image/jpeg. Lower-casing first lets "A.PNG" match.
     */
    private final String guessImageMime(String fileName) {
        Locale locale = Locale.getDefault();
        String lower = fileName.toLowerCase(locale);
        if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg")) {
            return lower.endsWith(".png") ? "image/png" : (lower.endsWith(".gif") ? "image/gif" : "image/jpeg");
        } else {
            return "image/jpeg";
        }
    }

    /**
     * Only a name ending in .3gp gives video/3gp; every other name, including unknown extensions,
     * gives video/mp4.
     */
    private final String guessVideoMime(String fileName) {
        Locale locale = Locale.getDefault();
        String lower = fileName.toLowerCase(locale);
        return !lower.endsWith(".mp4") && !lower.endsWith(".mpeg4") && lower.endsWith(".3gp") ? "video/3gp" : "video/mp4";
    }

    /**
     * Bit 8 of mask replaces mimeType with null so the type gets guessed, and bit 0x10 forces
     * isVideo to false; marker is not read.
     */
    public static boolean saveStreamToGallery$default(MediaSaver saver, Context context, InputStream inStream, String fileName, String mimeType, boolean isVideo, int mask, Object marker) {
        return saver.saveStreamToGallery(context, inStream, fileName, (mask & 8) != 0 ? null : mimeType, (mask & 0x10) != 0 ? false : isVideo);
    }

    /**
     * Starts from a lossless PNG and, while the bytes exceed sizeLimit, re-encodes as JPEG at
     * quality 100, then 90, and so on down to 20, stopping at the first result that fits. The
     * result can still exceed the limit, and it is JPEG only if at least one pass ran. The bitmap
     * is recycled, so the caller must not use it afterwards; a null bitmap gives null.
     */
    public final byte[] compressToLimit(Bitmap bmp, int sizeLimit) {
        if (bmp == null) {
            return null;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

            // lower the JPEG quality step by step until the data fits the limit
            for (int quality = 100; out.toByteArray().length > sizeLimit && quality != 10; quality -= 10) {
                out.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }

            bmp.recycle();
            return out.toByteArray();
        }
    }

    /**
     * Always encodes as PNG at full quality; pass toRecycle only when the caller no longer needs
     * the bitmap.
     */
    public final byte[] bitmapToBytes(Bitmap bitmap, boolean toRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (toRecycle) {
            bitmap.recycle();
        }

        byte[] result = out.toByteArray();

        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The result is as wide as the widest image and as tall as all the heights added together,
     * with each image centred horizontally and stacked in list order. Widths 100 and 60 give a
     * 100-wide result with the narrower image drawn at x = 20. An empty list gives a 0 by 0 size,
     * which Bitmap.createBitmap rejects with IllegalArgumentException.
     */
    public final Bitmap mergeVertically(List<Bitmap> images) {
        int top = 0;
        int maxWidth = 0;
        int totalHeight = 0;

        for (Bitmap it : images) {
            maxWidth = Math.max(maxWidth, it.getWidth());
            totalHeight += it.getHeight();
        }

        Log.e("BitmapUtil", "maxWidth " + maxWidth + " totalHeight " + totalHeight);
        Bitmap result = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        for (Bitmap it : images) {
            float dx = (maxWidth - it.getWidth()) / 2.0F;
            canvas.drawBitmap(it, dx, top, null);
            top += it.getHeight();
        }

        return result;
    }

    /**
     * A null mimeType is guessed from image extensions even when isVideo is true; isVideo only
     * chooses the Images or Video collection. The stream is read to its end but not closed here,
     * so the caller keeps ownership of it. Returns false when the MediaStore insert or any IO step
     * fails.
     */
    public final boolean saveStreamToGallery(Context context, InputStream inStream, String fileName, String mimeType, boolean isVideo) {
        Logger.logError("BitmapUtil", "saveImageStreamToGallery ************** ");
        String mime = mimeType;
        if (mimeType == null) {
            mime = this.guessImageMime(fileName);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            Uri collection;
            if (isVideo) {
                collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            values.put("_display_name", fileName);
            values.put("mime_type", mime);
            // Places the entry under DCIM in shared storage.
            values.put("relative_path", "DCIM");
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                return false;
            } else {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out != null) {
                        ByteStreamsKt.copyTo(inStream, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    }

                    if (out != null) {
                        out.flush();
                    }

                    if (out != null) {
                        out.close();
                    }

                    MediaScannerConnection.scanFile(context, new String[]{uri.getPath()}, new String[]{mime}, null);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            // Before Android 10 the file goes into an ime folder at the root of external storage.
            // mkdir creates only that last level, and a file already there with the same name is
            // overwritten.
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ime";
            File createDir = new File(dir);
            if (!createDir.exists()) {
                createDir.mkdir();
            }

            File file = new File(createDir, fileName);

            try (FileOutputStream out = new FileOutputStream(file)) {
                ByteStreamsKt.copyTo(inStream, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
                out.flush();
                out.close();
                Uri uri = Uri.fromFile(file);
                // The broadcast asks the media scanner to add the new file to the gallery.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Always saves as JPEG, at quality 100 through MediaStore and 80 on the file path. Returns
     * what compress reported, so a failed encode gives false even though an entry or file was
     * already created.
     */
    public final boolean saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        boolean compressed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put("_display_name", fileName);
            values.put("mime_type", "image/jpeg");
            values.put("relative_path", "DCIM");
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            } else {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    if (out != null) {
                        out.flush();
                    }

                    if (out != null) {
                        out.close();
                    }

                    if (compressed) {
                        MediaScannerConnection.scanFile(context, new String[]{uri.getPath()}, new String[]{"image/jpeg"}, null);
                    }

                    return compressed;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ime";
            File createDir = new File(dir);
            if (!createDir.exists()) {
                createDir.mkdir();
            }

            File file = new File(createDir, fileName);

            try (FileOutputStream out = new FileOutputStream(file)) {
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                Uri uri = Uri.fromFile(file);
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                return compressed;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns where the image went: a content URI string from Android 10, or an absolute path
     * before that. Returns an empty string when the insert fails, compression reports failure, or
     * an IOException occurs while writing.
     */
    public final String saveBitmapToDownloads(Context context, String fileName, Bitmap bitmap) {
        try {
            OutputStream out;
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put("_display_name", fileName);
                values.put("mime_type", "image/jpeg");
                values.put("relative_path", "Download/ime");
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return "";
                }

                out = resolver.openOutputStream(uri);
                path = uri.toString();
            } else {
                // Before Android 10 the image goes to the app-specific external directory, not to
                // the shared Downloads folder.
                File filesDir = context.getExternalFilesDir(null);
                String dir = (filesDir != null ? filesDir.getAbsolutePath() : null) + "/ime";
                File createDir = new File(dir);
                if (!createDir.exists()) {
                    createDir.mkdir();
                }

                File file = new File(createDir, fileName);
                out = new FileOutputStream(file);
                path = file.getAbsolutePath();
            }

            // try-with-resources closes out even when compression throws.
            try (out) {
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if (out != null) {
                    out.flush();
                }

                if (out != null) {
                    out.close();
                }

                if (compressed) {
                    return path;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Always saves as video, with the MIME type from guessVideoMime. Throws FileNotFoundException
     * before saving when the file cannot be opened, and closes the input after saving.
     */
    public final boolean saveFileToGallery(Context context, File file, String fileName) throws FileNotFoundException {
        String mime = this.guessVideoMime(fileName);
        InputStream input = new FileInputStream(file);
        boolean saved = this.saveStreamToGallery(context, input, fileName, mime, true);
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return saved;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
