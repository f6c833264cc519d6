/*
 * Shows an image view that opens the camera app when tapped, then puts the returned picture into
 * the same view.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class ImageActivity extends AppCompatActivity {
    ImageView photoView;
    String imageFileName = "";

    public void capturePhoto() {
        
        // Without an output location, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap,
        // stored in the result's "data" extra, which onActivityResult reads.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // no result data when the camera was cancelled
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle imageBundle = intent.getExtras();
        // Neither requestCode nor resultCode is checked; any result that carries extras is treated
        // as the photo.
        Bitmap bitMap = (Bitmap) imageBundle.get("data");
        photoView.setImageBitmap(bitMap);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);


        photoView = (ImageView) findViewById(R.id.imageView1);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageActivity.this.capturePhoto();


            }
        });

    }

}
