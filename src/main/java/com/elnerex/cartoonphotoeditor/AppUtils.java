package com.elnerex.cartoonphotoeditor;

import android.os.Environment;

public class AppUtils {

    /** The font in assets that MainActivityj loads. */
    public static final String FONT_STYLE = "fonts/DejaVuSans.ttf";

    /** The extra with the promoted app's banner; the same key as MainActivityj.APP_BANNER_URL. */
    public static final String APP_BANNER_URL = "app_banner_url";

    /** The folder that ImageActivity.SaveImage writes its share copies to; deleted on back. */
    public static final String Pictures =
            Environment.getExternalStorageDirectory().toString() + "/Cartoon Photoeditor/";
}
