/*
 * Lazily creates one Volley request queue and one ImageLoader backed by BitmapCache, then shares
 * and reuses them across all callers.
 */
package com.drasatra.v2.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drasatra.adapter.BitmapCache;

public class MikImageLoader {

    private static RequestQueue mQueue;

    private static ImageLoader mImageLoader;

    public static ImageLoader getImageLoader(Context context){
        if(mQueue == null){
            // Only the context from the first call creates the queue; later calls ignore their
            // contexts.
            mQueue = Volley.newRequestQueue(context);
        }
        if(mImageLoader == null){
            mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        }
        return mImageLoader;
    }

}
