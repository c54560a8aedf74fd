/*
 * Small static helpers: the default font asset path, the save folder name, and a view's left or
 * top position on screen in pixels, read through getLocationOnScreen.
 */
package unnamed;

import android.view.View;

public class AppUtils {

    public static String defaultFont = "fonts/Roboto-Light.ttf";
    // One folder for saving and listing: defined from AppData.folderName.
    public static String appFolder = AppData.folderName;

    public static int getLeftOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static int getTopOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
