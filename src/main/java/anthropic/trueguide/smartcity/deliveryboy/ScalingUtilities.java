package anthropic.trueguide.smartcity.deliveryboy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingUtilities {

    public enum ScalingLogic {
        FIT
    }

    // Decodes the picture sampled down by the largest power of two that still leaves it at
    // least as large as its fit into dstWidth x dstHeight.
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float ratio = Math.max((float) options.outWidth / dstWidth, (float) options.outHeight / dstHeight);
        int sampleSize = 1;
        while (sampleSize * 2 <= ratio) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    // Scales the bitmap to fit inside dstWidth x dstHeight, keeping its aspect ratio.
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(), (float) dstHeight / unscaledBitmap.getHeight());
        int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
    }
}
