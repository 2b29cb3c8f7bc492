/* Stand-in for the uCrop library's UCrop: builds the Intent for the crop activity
   and reads the output Uri back from its result. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    private static final String PREFIX = "com.yalantis.ucrop.";
    public static final String EXTRA_INPUT_URI = PREFIX + "InputUri";
    public static final String EXTRA_OUTPUT_URI = PREFIX + "OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = PREFIX + "AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = PREFIX + "AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = PREFIX + "MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = PREFIX + "MaxSizeY";

    private final Uri source;
    private final Uri destination;
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.getOptionBundle());
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.yalantis.ucrop.UCropActivity");
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @SuppressWarnings("deprecation")
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setAllowedGestures(int scale, int rotate, int all) {
            optionBundle.putIntArray(PREFIX + "AllowedGestures", new int[] {scale, rotate, all});
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(PREFIX + "CompressionFormatName", format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(PREFIX + "CompressionQuality", quality);
        }

        public void setCircleDimmedLayer(boolean isCircle) {
            optionBundle.putBoolean(PREFIX + "CircleDimmedLayer", isCircle);
        }

        public void setShowCropFrame(boolean show) {
            optionBundle.putBoolean(PREFIX + "ShowCropFrame", show);
        }

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean(PREFIX + "HideBottomControls", hide);
        }

        public void setToolbarTitle(String title) {
            optionBundle.putString(PREFIX + "UcropToolbarTitleText", title);
        }
    }
}
