/*
 * Lets the user pick one image from the device, preview it with its rotation corrected, open it in
 * a full-screen viewer, clear it, and return the chosen content Uri to the caller. An earlier
 * choice can arrive as the "selectImageUri" extra; selectImageUri keeps that initial value while
 * imageUri holds the current choice, and imageUri is what OK returns. Picking first passes a
 * storage permission check, then launches the picker, and onActivityResult replaces imageUri and
 * redraws the preview. After cancel imageUri is null, so OK then returns no image.
 */
package com.alvavo.cloud.problem.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.PhotoUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ProblemSelectPhotoActivity extends AppCompatThemedActivity {

    /**
     * Request codes: the first is matched in onActivityResult to spot the picker's result, the
     * second ties the permission request to the annotated method below.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int REQ_STORAGE_PHONE      = 1240;

    private Activity activity;
    private boolean isShowImg = false;
    private Uri imageUri;
    private Uri selectImageUri;

    //view
    private RelativeLayout selectImageLayout;
    private ImageView default_image;
    private ImageView selectImage;
    private ImageView cancelImage;
    private RelativeLayout okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_select_photo);

        activity = this;

        // Copying the initial Uri into imageUri means pressing OK without changes returns the same
        // image.
        selectImageUri = this.getIntent().getParcelableExtra("selectImageUri");
        if(selectImageUri != null) {
            imageUri = selectImageUri;
        }

        this.findView();
        this.setEvent();
        this.setToolBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "問題回報", null);
    }

    public void findView() {
        this.selectImageLayout = (RelativeLayout) findViewById(R.id.select_image_layout);
        this.default_image = (ImageView) findViewById(R.id.default_image);
        this.selectImage = (ImageView) findViewById(R.id.select_image);
        this.cancelImage = (ImageView) findViewById(R.id.cancel_image);
        this.okBtn = (RelativeLayout) findViewById(R.id.ok_btn);

        // The preview state is set once here from the initial Uri; after this only the cancel
        // handler and onActivityResult change it.
        if(selectImageUri != null) {
            this.default_image.setVisibility(View.GONE);
            this.selectImage.setVisibility(View.VISIBLE);
            this.setImageFromUri(selectImageUri);
            this.cancelImage.setVisibility(View.VISIBLE);
            this.isShowImg = true;
        } else {
            this.default_image.setVisibility(View.VISIBLE);
            this.selectImage.setVisibility(View.GONE);
            this.cancelImage.setVisibility(View.GONE);
            this.isShowImg = false;
        }
    }

    public void setEvent() {

        this.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // isShowImg is set true only when the activity opened with an image, and false on
                // cancel or when a photo is picked.
                if(isShowImg) {
                    bundle.putParcelable("selectImageUri", selectImageUri);
                } else {
                    bundle.putParcelable("selectImageUri", imageUri);
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The viewer receives the Uri under the same "selectImageUri" key.
                intent.setClass(activity ,ImageViewerActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the surrounding layout or the placeholder image both lead to the same permission
        // check and picker.
        this.selectImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPickPhotoFromGallery();
            }
        });

        this.default_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPickPhotoFromGallery();
            }
        });

        this.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                default_image.setVisibility(View.VISIBLE);
                selectImage.setVisibility(View.GONE);
                // Clearing the drawable drops the old bitmap, and setting imageUri to null makes
                // OK return no image.
                selectImage.setImageDrawable(null);
                imageUri = null;
                cancelImage.setVisibility(View.GONE);
                isShowImg = false;
            }
        });

        this.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("selectImageUri", imageUri);
                // The read and write grant flags go with the returned content Uri so the calling
                // activity can open it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setToolBar(){
        InitToolBarUtil.initToolBar(activity, R.string.problem_select_photo);
    }

    protected void doPickPhotoFromGallery() {
        callStorage_requiresPermissions();
    }

    private void pickPhoto() {
        try {
            // ActivityNotFoundException is thrown when no installed app handles the pick intent;
            // the user only gets a toast.
            startActivityForResult(getPhotoPickIntent(), PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "找不到相簿", Toast.LENGTH_LONG).show();
        }
    }

    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A cancelled pick returns early, so the current image and imageUri stay as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                imageUri = intent.getData();
                // Clearing isShowImg makes the viewer open the newly picked imageUri instead of
                // the initial Uri.
                isShowImg = false;
                default_image.setVisibility(View.GONE);
                selectImage.setVisibility(View.VISIBLE);
                cancelImage.setVisibility(View.VISIBLE);
                setImageFromUri(imageUri);
                break;
        }
    }

    private void setImageFromUri(Uri paramUri) {
        try {
            // The stream is closed in the finally block whether or not decoding succeeds, and a
            // failure to close is only printed.
            InputStream in = getContentResolver().openInputStream(paramUri);
            Bitmap bm;
            try {
                bm = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //判斷是否要修正旋轉圖片
            Bitmap rotateBitmap = null;
            // PhotoUtil turns the Uri into a file path with the method suited to the OS version,
            // and the degree parsed from that path is passed to rotateBitmap with the decoded
            // bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4以上的处理
                String newPhoto = PhotoUtil.handleImageOnKitKat(activity, paramUri);
                rotateBitmap = PhotoUtil.rotateBitmap(bm, PhotoUtil.parseImageDegree(newPhoto));
            } else {
                //低于4.4的处理
                String newPhoto = PhotoUtil.getImagePath(activity, paramUri, null);
                rotateBitmap = PhotoUtil.rotateBitmap(bm, PhotoUtil.parseImageDegree(newPhoto));
            }

            selectImage.setImageBitmap(rotateBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The annotation links this method to REQ_STORAGE_PHONE so EasyPermissions can call it again
     * once the permission is granted, which then opens the picker.
     */
    @AfterPermissionGranted(REQ_STORAGE_PHONE)
    public void callStorage_requiresPermissions() {
        String perms = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(this, perms)) {
            this.pickPhoto();
        } else {
            // If the permission is missing, the request shows this rationale, with the app name in
            // it twice, before the system prompt.
            EasyPermissions.requestPermissions(this, "未允許「" + getString(R.string.app_name) + "」讀取儲存空間權限，將使「" + getString(R.string.app_name) + "」無法正常運作，是否重新設定權限？",
                    REQ_STORAGE_PHONE, perms);
        }
    }
}
