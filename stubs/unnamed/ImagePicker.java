package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.prirevik.cropper.CropImageView;

/**
 * Stand-in for the Android-Image-Cropper library (CropImage), which no registry serves: start()
 * opens the gallery picker under the cropper's request code 203, and getResult() hands back the
 * picked image's Uri, uncropped.
 */
public class ImagePicker {

    private ImagePicker() {
    }

    public static Builder from(Uri source) {
        return new Builder();
    }

    public static ImagePickerResult getResult(Intent data) {
        return new ImagePickerResult(data == null ? null : data.getData());
    }

    public static class Builder {

        public Builder setShape(CropImageView.c guidelines) {
            return this;
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 203);
        }
    }

    public static class ImagePickerResult {

        private final Uri uri;

        ImagePickerResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getErrorMessage() {
            return null;
        }
    }
}
