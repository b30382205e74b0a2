/*
 * Shows a single image, given as a Uri in the launching Intent's "selectImageUri" extra, in a
 * pinch-zoom view with a close button that finishes the activity. onCreate sets the layout, looks
 * up the views, wires the button, and then reads the extra. When a Uri is present, it is decoded
 * through the content resolver. The bitmap is then rotated by a degree that PhotoUtil parses from
 * a file path it resolves for that Uri. If no Uri is passed, the view stays empty.
 */
package com.alvavo.cloud.problem.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.problem.PinchImageView;
import com.alvavo.cloud.utils.PhotoUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageViewerActivity extends Activity {
    PinchImageView pic;
    Activity activity;
    Uri selectImageUri;
    RelativeLayout layout;
    TextView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_image_viewer);
        findView();
        // setEvent must run after findView, because it uses closeBtn.
        setEvent();

        Parcelable uri = getIntent().getParcelableExtra("selectImageUri");
        // The cast throws if the extra holds a Parcelable that is not a Uri; a missing extra gives
        // null and skips loading.
        selectImageUri = (Uri) uri;

        if (null != selectImageUri) {
            setImageFromUri(selectImageUri);

        }
    }

    private void findView() {
        pic = (PinchImageView) findViewById(R.id.pic);
        closeBtn = (TextView) findViewById(R.id.close_btn);
    }

    private void setEvent(){
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setImageFromUri(Uri selectImageUri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(selectImageUri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            String imagePath = null;
            // On API 19 and above the path is resolved with handleImageOnKitKat; older versions
            // use getImagePath instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imagePath = PhotoUtil.handleImageOnKitKat(activity,selectImageUri);
                int degree = PhotoUtil.parseImageDegree(imagePath);

                bitmap = PhotoUtil.rotateBitmap(bitmap, degree);
            } else {
                imagePath = PhotoUtil.getImagePath(activity,selectImageUri, null);
                int degree = PhotoUtil.parseImageDegree(imagePath);

                bitmap = PhotoUtil.rotateBitmap(bitmap, degree);
            }
            pic.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
