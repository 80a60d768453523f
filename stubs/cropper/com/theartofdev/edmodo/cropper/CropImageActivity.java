/*
 * Stand-in for the image cropper library that the app uses (package com.theartofdev.edmodo.cropper),
 * which no registry here serves. The crop screen: it shows the picture and, on "Crop", cuts the
 * largest window that the maximum size allows from its middle, in the shape asked for, writes it
 * to a file at the quality asked for and hands back the file's Uri. A picture smaller than the
 * minimum size gives CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        Button crop = new Button(this);
        crop.setText("Crop");
        layout.addView(crop);
        layout.addView(preview);
        setContentView(layout);

        try {
            InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(CropImage.SOURCE));
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        preview.setImageBitmap(source);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    void crop() {
        Intent in = getIntent();
        int width = source.getWidth(), height = source.getHeight();
        if (width < in.getIntExtra(CropImage.MIN_WIDTH, 0) || height < in.getIntExtra(CropImage.MIN_HEIGHT, 0)) {
            finishWithError(new IOException("The picture is smaller than the minimum crop size."));
            return;
        }
        int cropWidth = Math.min(width, in.getIntExtra(CropImage.MAX_WIDTH, width));
        int cropHeight = Math.min(height, in.getIntExtra(CropImage.MAX_HEIGHT, height));
        // In this stub the window is always the centred, largest one the maximum size allows. In
        // the library the user moves and resizes the crop window before cropping.
        Bitmap window = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        boolean oval = CropImageView.CropShape.OVAL.name().equals(in.getStringExtra(CropImage.SHAPE));
        if (oval) {
            Bitmap shaped = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(window, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(shaped).drawOval(new RectF(0, 0, cropWidth, cropHeight), paint);
            window = shaped;
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
        try {
            FileOutputStream out = new FileOutputStream(file);
            window.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    in.getIntExtra(CropImage.QUALITY, 90), out);
            out.close();
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.RESULT, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.ERROR, error));
        finish();
    }
}
