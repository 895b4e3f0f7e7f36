/**
 * Stand-in for the Umeng share SDK's share action: open() tells the listener onStart, then hands
 * the text and image to Android's own share chooser.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private String text;
    private UMImage media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only onStart fires, given the first listed platform or null; the real action shows those
     * platforms and later reports result, error or cancel.
     */
    public void open() {
        if (listener != null) {
            listener.onStart(displayList.length > 0 ? displayList[0] : null);
        }
        Bitmap bitmap = media != null ? media.getBitmap() : null;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra("image", bitmap);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
