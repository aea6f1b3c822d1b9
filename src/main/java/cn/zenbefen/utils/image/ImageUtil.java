/*
 * Lazily built singleton bound to the application context. One Volley request queue and
 * ImageLoader with a small memory cache serve both the plain and the round loaders, and the round
 * loaders wrap the caller's listener so each arriving bitmap passes through toRound. The photo
 * helpers stand apart: getImageUriDegree shrinks, rotates and re-saves a photo, and the static
 * builders make the picker, camera and crop intents.
 */
package cn.zenbefen.utils.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image loading through Volley's ImageLoader (memory cache), round images, and the intents to
 * pick, take and crop a photo.
 */
public class ImageUtil {

    private static ImageUtil mImageUtil;
    private Context mContext;
    private ImageLoader mImageLoader;

    private ImageUtil(Context context) {
        mContext = context;
        // LruCache with the default sizeOf counts entries, so it holds at most 40 bitmaps whatever
        // their size, evicting the least recently used first.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
        // Volley's ImageLoader asks getBitmap before queuing a request and calls putBitmap when
        // one finishes; the key it passes is its own cache key, which includes the max size, not
        // the bare url.
        mImageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Only the first caller's context is used, converted to the application context so no Activity
     * is held; contexts passed later are ignored.
     */
    public static ImageUtil get(Context context) {
        if (mImageUtil == null) {
            mImageUtil = new ImageUtil(context.getApplicationContext());
        }
        return mImageUtil;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * The listener is first called at once (bitmap null unless cached), then with the loaded bitmap.
     */
    public void getImageBitmap(String url, ImageLoader.ImageListener listener) {
        mImageLoader.get(url, listener);
    }

    public void getImageBitmap(String url, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        mImageLoader.get(url, listener, maxWidth, maxHeight);
    }

    public void getRoundImageBitmap(int resId, CustomImageListener listener) {
        // Runs synchronously: decode, rounding and the callback all finish before this method
        // returns.
        listener.onResponse(toRound(BitmapFactory.decodeResource(mContext.getResources(), resId)));
    }

    public void getRoundImageBitmap(String url, CustomImageListener listener) {
        getRoundImageBitmap(url, listener, 0, 0);
    }

    /**
     * The listener gets only the loaded bitmap, cut to a circle.
     */
    public void getRoundImageBitmap(String url, final CustomImageListener listener, int maxWidth, int maxHeight) {
        mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The immediate callback carries a null bitmap on a cache miss, so only a real
                // bitmap is rounded and delivered; a cache hit is rounded again on every call.
                if (response.getBitmap() != null) {
                    listener.onResponse(toRound(response.getBitmap()));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }, maxWidth, maxHeight);
    }

    public void displayRoundImageViewByUrl(ImageView imageView, String url) {
        displayRoundImageViewByUrl(imageView, url, 0, 0);
    }

    public void displayRoundImageViewByUrl(final ImageView imageView, String url, int maxWidth, int maxHeight) {
        getRoundImageBitmap(url, new CustomImageListener() {
            // A failed load leaves the ImageView as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, maxWidth, maxHeight);
    }

    /**
     * Centre square of the bitmap cut to a circle.
     */
    private static Bitmap toRound(Bitmap bitmap) {
        // The output side is the shorter edge: a 300 x 200 bitmap gives a 200 x 200 circle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centre square lands at the origin: for 300 x 200 the offset is
        // (-50, 0), trimming 50 px from each side.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }

    /**
     * Reads the photo file at uri, scales it down to fit width x height, turns it upright by its
     * EXIF orientation and saves it as a JPEG in dir. Returns the new file's uri, or uri itself
     * when that fails.
     */
    public Uri getImageUriDegree(Uri uri, File dir, int width, int height) {
        try {
            String path = uri.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving still covers both targets: a 4000 x
            // 3000 photo for 1000 x 1000 stops at 2, since 3000 / 4 = 750 falls short of 1000, and
            // decodes at 2000 x 1500.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled; flipped or other EXIF values give 0
            // degrees.
            int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotating by 90 or 270 swaps the width and height of the saved image.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from decoding through writing lands here and hands back the input uri.
            return uri;
        }
    }

    public static Intent getImageChooserIntent(String title) {
        // Any app offering image content can answer, inside a chooser titled with the given text.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, title);
    }

    public static Intent getTakePhotoIntent() {
        // No EXTRA_OUTPUT is set, so camera apps return only a small thumbnail in the result data
        // unless the caller adds one.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * System crop of in to width x height, written as a JPEG to out.
     */
    public static Intent getCutImageIntent(Uri in, Uri out, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio is the target size itself, so 300 x 200 gives a 3:2 crop frame, and the
        // output is scaled to exactly that size.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // The result goes to the out uri instead of the returned intent, which avoids sending a
        // large bitmap back.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Callback for the round loaders; onResponse receives a bitmap already cut to a circle.
     */
    public interface CustomImageListener {
        void onErrorResponse(VolleyError error);

        void onResponse(Bitmap bitmap);
    }
}
