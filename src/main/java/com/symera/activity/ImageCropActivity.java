/*
 * Lets the user crop and rotate an image passed in by URI, then returns the crop as a JPEG file
 * URI. createIntent builds the launch intent and getImageUri reads the result, and both use the
 * EXTRA_IMAGE_URI key. onCreate decodes the image into the CropView and wires the two rotate
 * buttons. onConfirmClick writes the crop to a temp file, sets the result and finishes.
 */
package com.symera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.symera.App;
import com.symera.R;
import com.symera.view.CropView;

import app.ui.task.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URI = ImageCropActivity.class.getName()+".EXTRA_IMAGE_URI";

    static {
        ImageCropActivity.class.getName().hashCode();
    }

    public CropView cropView;

    public static Intent createIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, imageUri);
        return intent;
    }

    /**
     * Throws IllegalArgumentException when the extra is absent, so a result intent without a URI
     * fails instead of returning null.
     */
    public static Uri getImageUri(Intent intent) {
        if(!intent.hasExtra(EXTRA_IMAGE_URI)) throw new IllegalArgumentException("bad intent");
        return intent.getParcelableExtra(EXTRA_IMAGE_URI);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imagecrop);

        findViewById(R.id.viewButtonBackground).setBackgroundColor(0xFF000000);
        cropView = (CropView) findViewById(R.id.cropView);
        try {
            Uri uri = (Uri) getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
            // Decoding is bounded by 1400 by 1400. Any throwable from reading the extra or
            // decoding finishes the activity without setting a result.
            Bitmap bitmap = App.getInstance().decodeSampledBitmap(uri, 1400, 1400);
            cropView.setBitmap(bitmap);
        } catch (Throwable e) {
            finish();
        }
        findViewById(R.id.textViewCw).setOnClickListener((v) -> {
            cropView.snapRotation(true);
        });
        findViewById(R.id.textViewCcw).setOnClickListener((v) -> {
            cropView.snapRotation(false);
        });
    }

    public void onConfirmClick(View v) {
        try {
            // The crop is sized by 1000 and written as JPEG at quality 80. If an IOException
            // occurs, no result is set, so the caller gets the default canceled result. finally
            // closes the screen in both cases.
            Bitmap croppedBitmap = cropView.cropToBitmap(1000);
            File file = File.createTempFile("img", "jpg");
            file.deleteOnExit();
            FileOutputStream fo = new FileOutputStream(file);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);
            fo.close();
            Uri uri = Uri.fromFile(file);
            Intent data = new Intent();
            data.putExtra(EXTRA_IMAGE_URI, uri);
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    public void onCancelClick(View v) {
        finish();
    }
}
