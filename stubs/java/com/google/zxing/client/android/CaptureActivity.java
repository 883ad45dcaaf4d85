/*
 * Stand-in for the zxing barcode scanner screen (com.google.zxing.client.android.CaptureActivity),
 * whose camera is a device this host does not have. The image file named by the System property
 * "drasatra.camera.image" stands in for the camera frame.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Decodes the code in the camera frame and finishes with RESULT_OK and the text as extra
 * "scan_result"; no frame or no code in it finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final String CAMERA_IMAGE = "drasatra.camera.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty(CAMERA_IMAGE));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("scan_result", text);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * @return the text of the code in the picture, or null when there is no picture or no code
     */
    private static String decode(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (image == null) {
                return null;
            }
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (IOException | ReaderException e) {
            return null;
        }
    }
}
