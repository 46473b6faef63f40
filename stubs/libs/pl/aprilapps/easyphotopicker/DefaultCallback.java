// Stand-in for EasyImage (pl.aprilapps.easyphotopicker), not the real library: the registry
// serves no build of it. Written from the app's callers; only what they use.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

/** What EasyImage.handleActivityResult reports: the picked files, an error, or a cancel. */
public abstract class DefaultCallback {

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
