/*
 * Stand-in for the WeChat client SDK (com.tencent.mm.sdk, not served here) and for the WeChat app
 * it talks to. Only the members the app calls; see IWXAPI.sendReq for how replies are delivered.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The shared message: title, description, thumbnail and the media object (a web page here).
 */
public final class WXMediaMessage {

    /**
     * The kind of content a message carries.
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Stores the bitmap as JPEG bytes in thumbData.
     */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
