package unnamed;

import android.graphics.Bitmap;

public class AppData {

    // Folder under Pictures that the editor saves into and My Creation lists.
    public static String folderName = "AbsPhotoEditor";
    /**
     * A bitmap shared between screens through this static field, null until one is set.
     */
    public static Bitmap selectedBitmap;
}
