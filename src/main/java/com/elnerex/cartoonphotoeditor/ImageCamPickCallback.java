/*
 * Callback interface passing one image location, as a Uri, to its implementer.
 */
package com.elnerex.cartoonphotoeditor;

import android.net.Uri;

public interface ImageCamPickCallback
{
    void imageChosen(Uri imageLocation);
}
