/*
 * Shows a photo picked on another screen and lets the user stack sticker views over it, then save
 * or share the result as a PNG. onCreate reads MainActivity.selectedImagePath, its EXIF rotation
 * and a screen-fitted size, then decodes a downsampled, scaled and rotated bitmap and adds it as
 * the first child of photoBg. Picking a gallery thumbnail adds another view on top, and undo
 * removes the topmost one but never the first. Save and share render photoBg to a cropped PNG
 * under an app-named folder; on Android M and later both first go through the permission flow,
 * with choise holding the pending action. Banner and interstitial ad requests switch to
 * non-personalized mode from the consent status.
 */
package com.obleren.santahat.photoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Most state lives in package-private fields set up in onCreate and read later by the click
 * listeners, so onCreate must run before any of them.
 */
public class ChangerActivity extends Activity {
   RelativeLayout rel;
    File isfile;
    FrameLayout photo;
    /**
     * view holds the base photo view, which is always child 0 of photoBg.
     */
    View view,v1,v2,v3;

    StringBuilder sb;
    String ImagePath;
    Gallery frame;
    private FrameLayout photoBg;
    Drawable images1;
    RelativeLayout ownphoto;
    Button changecolor;
    final Context context = this;
    Uri uri;

    int height, width;




     /**
      * Thumbnails for the gallery; the adapter draws face_small[position] and a click decodes
      * face_big[position], so both arrays must keep the same order and face_big needs at least
      * face_small.length entries.
      */
     Integer[] face_small = { R.drawable.kn01, R.drawable.kn02, R.drawable.kn03,
             R.drawable.kn04, R.drawable.kn05, R.drawable.kn06,
             R.drawable.kn07, R.drawable.kn08, R.drawable.kn09,
             R.drawable.kn10, R.drawable.kn11, R.drawable.kn12,R.drawable.kn13,
             R.drawable.kn14,R.drawable.kn15,R.drawable.kn16,R.drawable.kn17,
             R.drawable.kn18,R.drawable.kn19,R.drawable.kn20,R.drawable.kn21,
             R.drawable.kn22,R.drawable.kn23,R.drawable.kn24,R.drawable.kn25,
             R.drawable.kn26,R.drawable.kn27,R.drawable.kn28,R.drawable.kn29,
             R.drawable.kn30,R.drawable.kn31,R.drawable.kn32,R.drawable.kn33,
             R.drawable.kn34,R.drawable.kn35,R.drawable.kn36,R.drawable.kn37,
             R.drawable.kn38,R.drawable.kn39,R.drawable.kn40,R.drawable.kn41,
             R.drawable.kn42,R.drawable.kn43,R.drawable.kn44,R.drawable.kn45,
             R.drawable.kn46,R.drawable.kn47,R.drawable.kn48,R.drawable.kn49,
             R.drawable.kn50,R.drawable.kn51,R.drawable.kn52,R.drawable.kn53,
             R.drawable.kn54,R.drawable.kn55,R.drawable.kn56,R.drawable.kn57,
             R.drawable.kn58,R.drawable.kn59,R.drawable.kn60
      };
    Integer[] face_big = {
            R.drawable.kn01, R.drawable.kn02, R.drawable.kn03,
            R.drawable.kn04, R.drawable.kn05, R.drawable.kn06,
            R.drawable.kn07, R.drawable.kn08, R.drawable.kn09,
            R.drawable.kn10, R.drawable.kn11, R.drawable.kn12,R.drawable.kn13,
            R.drawable.kn14,R.drawable.kn15,R.drawable.kn16,R.drawable.kn17,
            R.drawable.kn18,R.drawable.kn19,R.drawable.kn20,R.drawable.kn21,
            R.drawable.kn22,R.drawable.kn23,R.drawable.kn24,R.drawable.kn25,
            R.drawable.kn26,R.drawable.kn27,R.drawable.kn28,R.drawable.kn29,
            R.drawable.kn30,R.drawable.kn31,R.drawable.kn32,R.drawable.kn33,
            R.drawable.kn34,R.drawable.kn35,R.drawable.kn36,R.drawable.kn37,
            R.drawable.kn38,R.drawable.kn39,R.drawable.kn40,R.drawable.kn41,
            R.drawable.kn42,R.drawable.kn43,R.drawable.kn44,R.drawable.kn45,
            R.drawable.kn46,R.drawable.kn47,R.drawable.kn48,R.drawable.kn49,
            R.drawable.kn50,R.drawable.kn51,R.drawable.kn52,R.drawable.kn53,
            R.drawable.kn54,R.drawable.kn55,R.drawable.kn56,R.drawable.kn57,
            R.drawable.kn58,R.drawable.kn59,R.drawable.kn60
    };

    Button frames,save,share,fxbut;


    private AdView mAdView;

    /**
     * Target size of the base photo in pixels, filled by getAspectRatio and read by
     * getResizedOriginalBitmap.
     */
    int imagwidth,imageheight;
    private Button undo;
    FrameLayout frame1;

    /**
     * Fits the image to the screen while keeping its aspect ratio: landscape images take the
     * screen width, others take the screen height. Example: a 4000x3000 image on a 1080-wide
     * screen gives Scale 1.333 and a 1080x810 target; a 3000x4000 image with a 1920 screen height
     * gives 1440x1920.
     */
    @SuppressWarnings("deprecation")
	private void getAspectRatio() {

        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are decoded.
        BitmapFactory.Options bmp = new BitmapFactory.Options();
        bmp.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(MainActivity.selectedImagePath, bmp);
        WindowManager wm = getWindowManager();

        float ImgWidth = bmp.outWidth, ImgHeight = bmp.outHeight;
        float Scale = ImgWidth / ImgHeight;

        // A square image (Scale exactly 1) takes the height branch.
        if (Scale > 1) {
            ImgWidth = wm.getDefaultDisplay().getWidth();
            ImgHeight = ImgWidth / Scale;
        } else {
            ImgHeight = wm.getDefaultDisplay().getHeight();
            ImgWidth = ImgHeight * Scale;
        }
        imagwidth = (int) ImgWidth;
        imageheight = (int) ImgHeight;
    } private float getImageOrientation(String path) {

         // Maps the EXIF orientation tag to a clockwise rotation in degrees; the normal value,
         // mirrored values, a missing tag and an IOException all give 0.
         float degreeChange = 0;

        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degreeChange = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degreeChange = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degreeChange = 270;
                    break;
                default:
                    degreeChange = 0;
                    break;
            }
        } catch (IOException e) {
             e.printStackTrace();
        }
        return degreeChange;
    }
    /**
     * Rotation in degrees from getImageOrientation, applied after scaling in
     * getResizedOriginalBitmap.
     */
    float Orientation;
    /**
     * Decodes ImagePath in two passes (bounds, then pixels) and returns a bitmap sized to
     * imagwidth by imageheight, rotated by Orientation; returns null on any IOException. Needs
     * ImagePath, Orientation and getAspectRatio's results set first.
     */
    public Bitmap getResizedOriginalBitmap() {
        FileInputStream fis;
        try
        { BitmapFactory.Options bmp = new BitmapFactory.Options();
            bmp.inJustDecodeBounds = true;
            fis = new FileInputStream(ImagePath);
            BitmapFactory.decodeStream(fis, null, bmp);
            fis.close();
         int sourceWidth = bmp.outWidth;
              int sourceHeight = bmp.outHeight;
            int resize = 1;

        // Finds the largest power-of-two sample size that keeps the width above the target.
        // Example: a 4000 width with a 1080 target halves once to 2000 (resize 2), then stops
        // because 1000 is not above 1080.
        while (true) {
            if ((sourceWidth / 2) <= imagwidth)
                break;
            sourceWidth /= 2;
            sourceHeight /= 2;
            resize *= 2;
        }
        // The matrix scale finishes the fit; with the example above, 1080/2000 gives 0.54 for the
        // width and 810/1500 gives 0.54 for the height.
        float ScaleWidth = (float) imagwidth / sourceWidth;
        float ScaleHeight = (float) imageheight / sourceHeight;
        bmp.inJustDecodeBounds = false;
        bmp.inDither = false;
        // inSampleSize makes the decoder skip pixels, so the full-size image is never held in
        // memory.
        bmp.inSampleSize = resize;
        bmp.inScaled = false;
        bmp.inPreferredConfig = Bitmap.Config.ARGB_8888;

        fis = new FileInputStream(ImagePath);
        Bitmap resizedBitmap = BitmapFactory.decodeStream(fis, null, bmp);
        fis.close();

        // Scale is applied first and rotation second; a 90 or 270 degree rotation swaps the output
        // width and height.
        Matrix matrix = new Matrix();
        matrix.postScale(ScaleWidth, ScaleHeight);
        matrix.postRotate(Orientation);
       return Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(),resizedBitmap.getHeight(), matrix, true);
        }
        catch (IOException ex){}
        // Reached only after an IOException in either pass.
        return null;
    }


    /**
     * The base bitmap handed to the first view; being static, it belongs to the class rather than
     * to one activity instance.
     */
    public static Bitmap resizeimage;

    /**
     * Clears ownphoto's disappearing children and drawing cache and then asks the VM to collect
     * garbage; only onActivityResult calls it, for request code 30.
     */
    private void releaseDrawingCache() {
        ownphoto.clearDisappearingChildren();
        ownphoto.destroyDrawingCache();
        System.gc();
    }
    float maxResolution=0;
    int currenteffect = 0;
    float degree=45;
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        switch (requestCode) {  case 30:
            releaseDrawingCache();
            break;
        }
    }

    /**
     * Setup order matters: ImagePath, Orientation and getAspectRatio must all precede
     * getResizedOriginalBitmap, and the gallery adapter, ads and click listeners are wired after
     * the base view is added.
     */
    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changer);
        Permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Output folder: the external storage root plus the app name, used by SaveBackground as
        // both the directory and the returned path prefix.
        sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString())
                .append(File.separator)
                .append(getString(R.string.app_name));
        rel = (RelativeLayout) findViewById(R.id.home);

        ownphoto = (RelativeLayout) findViewById(R.id.ownphoto);
        photoBg = (FrameLayout) findViewById(R.id.photoBg);
        frame = (Gallery) findViewById(R.id.ga);
        undo=(Button)findViewById(R.id.btnundo);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
        // Shifts the gallery's left edge by minus half the screen width, e.g. -540 pixels on a
        // 1080-wide screen; the other margins are kept.
        marginParams.setMargins(-(metrics.widthPixels / 2), marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);

        frames=(Button)findViewById(R.id.btntatoo);
        save=(Button)findViewById(R.id.btnsave);
        share=(Button)findViewById(R.id.btnshare);
        changecolor = (Button) findViewById(R.id.btnchangecolor);
        // The gallery starts hidden and is shown only through the frames button.
        frame.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        maxResolution = width - 20;
        frame.setAdapter(new ImageAdapter(this));
        // ImagePath must be set here before the resize, which reads it.
        ImagePath = MainActivity.selectedImagePath;
        // The EXIF rotation is read once here and reused for the decode.
        Orientation = getImageOrientation(MainActivity.selectedImagePath);








        getAspectRatio();


        // If decoding failed, resizeimage is null and that null is passed on to SandboxView.
        resizeimage=getResizedOriginalBitmap();
        view = new SandboxView(getApplicationContext(), resizeimage);
        // Added first, so it sits at index 0 and under every sticker added later.
        photoBg.addView(view);

        // Non-personalized ads are requested only when the user is in the EEA or the location is
        // unknown and the stored consent is NON_PERSONALIZED; every other case loads personalized
        // ads.
        if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            showNonPersonalizedAdsBan();
        } else {
            showPersonalizedAdsBan();
        }

        // The interstitial is loaded once here and shown only from onBackPressed.
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.admob_publisher_interstitial_id));
        requestNewInterstitial();

        changecolor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showColorPickerDialog();
            }

        });
        // Toggles the sticker gallery between shown and gone.
        frames.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                if (frame.isShown()) {
                   frame.setVisibility(View.GONE);

                } else {
                   frame.setVisibility(View.VISIBLE);


                }
            }
        });



            // Each pick adds a new view rather than replacing one, so stickers stack in the order
            // they were chosen.
            frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {





                public void onItemClick(AdapterView parent, View v, int position, long id) {

                    if(images1!=null)
                    {
                        images1=null;
                        System.gc();
                    }

                   photoBg.refreshDrawableState();
                    // position indexes face_big with the same index the adapter used for
                    // face_small.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), face_big[position]);


                    SandboxView sticker=new SandboxView(getApplicationContext(), bm);
                    // The newest view is the last child, which is the one undo removes.
                    photoBg.addView(sticker);

                   frame.setVisibility(View.GONE);
                }
            });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // choise 1 marks share as the action to run once permissions are granted.
                choise = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkAndrequestPermission();
                }
                else {
                    Share();   }

            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // choise 2 marks save; below M the save runs at once and the toast shows only for
                // a non-null path.
                choise = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkAndrequestPermission();
                }
                else {
                    if (SaveBackground() != null)
                    Toast.makeText(ChangerActivity.this,"Image Save Sucessfull",Toast.LENGTH_SHORT).show();}

               }
        });
             undo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // Child 0 is the base photo, so undo stops once only that view is left.
              if(photoBg.getChildCount()>1) {
                  photoBg.removeViewAt(photoBg.getChildCount() - 1);
              }
            }
        });
    }
    /**
     * Saves the composed image first and shares that saved file; it stops quietly when saving
     * returned null.
     */
    public void Share() {
        String path = SaveBackground();
        if (path == null)
            return;
        File shareImage = new File(path);
        Uri uri;
        // From M on, a content URI is built by the FileProvider whose authority is the package
        // name plus ".provider"; earlier versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    shareImage);
        } else {
            uri = Uri.fromFile(shareImage);
        }
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The MIME type matches the PNG written by SaveBackground.
        sharingIntent.setType("image/png");
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image"));

    }

    /**
     * Renders photoBg, with the base photo and every sticker, to a bitmap, trims fully transparent
     * borders and writes it as a PNG into the folder built in onCreate.
     */
    public String SaveBackground() {
        photoBg.invalidate();
        photoBg.setDrawingCacheEnabled(true);
        photoBg.buildDrawingCache();
        // The copy and crop are made while the drawing cache is still enabled; disabling it only
        // comes afterwards.
        Bitmap bitmap = Bitmap.createBitmap(Bitmap.createBitmap(photoBg.getDrawingCache()));
        bitmap = CropBitmapTransparency(bitmap);
        photoBg.setDrawingCacheEnabled(false);
        File dir = new File(sb.toString());
        // mkdir creates only the last folder level, so the storage root must already exist.
        if (!dir.isDirectory())
            dir.mkdir();
        // The name carries the current time in milliseconds, e.g. Face_Change_<millis>.png, so
        // saves made at different milliseconds never overwrite each other.
        String fileName = "Face" + "_Change_" + System.currentTimeMillis() + ".png";
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(dir, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        StringBuilder sbt = new StringBuilder();
        sbt.append(sb.toString());
        sbt.append(File.separator);
        sbt.append(fileName);
        try {
            output.flush();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Scanning registers the new file with the media store so gallery apps can list it; the
        // completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{sbt + ""}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });
        // Returns the absolute path of the written file, which Share uses to build its URI, or null
        // when the file could not be created.
        return sbt + "";
    }
    /**
     * Request code that onRequestPermissionsResult checks to recognize this activity's storage
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    String[] Permission;
    /**
     * Pending action after permissions: 1 shares, 2 saves; any other value does nothing once all
     * permissions are granted.
     */
    int choise;
    String fieName1,shareImageFileName;
    /**
     * missing turns true if a storage permission is missing; allHaveRationale turns false if one
     * has no rationale to show, which means asking again directly. If every missing permission has
     * a rationale, an explanation comes first. With everything granted, the pending action runs:
     * choise 1 shares, choise 2 saves.
     */
    private void checkAndrequestPermission() {
        boolean missing = false;
        boolean allHaveRationale = true;
        for (String permission : Permission) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing = true;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    allHaveRationale = false;
                }
            }
        }
        if (missing) {
            if (allHaveRationale) {
                new AlertDialog.Builder(this).setTitle("Permissions Explanation ").setMessage("This App Need Storage permission to open or save pictures to your gallery.").setPositiveButton("Ok ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ChangerActivity.this, ChangerActivity.this.Permission, PERMISSION_REQUEST_CODE);
                    }
                }).setCancelable(false).create().show();
                // Nothing more runs here; the pending action waits until
                // onRequestPermissionsResult reports all permissions granted and calls back in.
                return;
            } else {
                ActivityCompat.requestPermissions(this, Permission, PERMISSION_REQUEST_CODE);
                return;
            }
        } else if (choise == 1) {
            Share();
        } else if (choise == 2) {
            if (SaveBackground() != null)
            Toast.makeText(ChangerActivity.this, "Image Save Sucessfull", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Handles the answer to the storage request: all granted reruns checkAndrequestPermission,
     * which now finds nothing missing and runs the pending action; otherwise one of two dialogs is
     * shown.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Equal array lengths keep grantResults[index] in bounds while walking permissions.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && permissions.length == grantResults.length) {
            boolean allGranted = true;
            boolean allHaveRationale = true;
            String deniedNames = "";
            int index = 0;
            for (String permission : permissions) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        // Only denials that no longer offer a rationale, which is what "don't ask
                        // again" produces, are listed, e.g. "WRITE_EXTERNAL_STORAGE/".
                        deniedNames += permission.replace("android.permission.", "") + "/";
                        allHaveRationale = false;
                    }
                }
                index++;
            }
            if (allGranted) {
                checkAndrequestPermission();
            } else if (!allHaveRationale) {
                // At least one permission can no longer be requested, so the dialog sends the user
                // to this app's settings page instead of asking again.
                new AlertDialog.Builder(this).setTitle("Permissions Denied").setMessage("You have forcefully denied some of the required permissions " + "( " + deniedNames + " )" + "for this action. Please open settings, go to permissions and allow them.").setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system app-details screen for this package; the new-task flag
                        // is added to the intent.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", ChangerActivity.this.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ChangerActivity.this.startActivity(intent);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create().show();
            } else {
                // Every denial still allows a rationale, so a retry dialog can ask again with the
                // same request code.
                new AlertDialog.Builder(this).setTitle("Permissions Denied").setMessage("Without this permissions this app is enable to open or save pictures to your gallery , Are your sure you want to deny this permission ?").setPositiveButton("Re-Try", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ChangerActivity.this, ChangerActivity.this.Permission, PERMISSION_REQUEST_CODE);
                    }
                }).setNegativeButton("I'm Sure , Deny", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create().show();
            }
        }
    }


    /**
     * Opens the picker starting at white; the chosen color becomes ownphoto's background, which
     * shows through transparent parts of the composed image.
     */
    private void showColorPickerDialog() {
        ColorPickerDialog dialog = new ColorPickerDialog(ChangerActivity.this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {

                ownphoto.setBackgroundColor(color);
            }
        });
        dialog.show();


    }
    /**
     * Returns the smallest rectangle holding every pixel with alpha above 0. Example: in a 100x100
     * bitmap whose visible pixels span x 10 to 89 and y 20 to 79, the result is an 80x60 crop
     * starting at (10, 20).
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        // All pixels are read into one int array of width times height entries, one ARGB value
        // each.
        int[] pixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
        sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Alpha is the top byte of the ARGB int; the mask drops the sign bits the shift
                // carries in.
                int alpha = (pixels[y * sourceBitmap.getWidth() + x] >> 24) & 255;
                if (alpha > 0) { // pixel is not 100% transparent
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // maxX and maxY start at -1 and minX and minY at the full size, so with no visible pixel
        // the bounds stay inverted.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Feeds the sticker gallery; item and id are both just the position, which the click listener
     * uses to index face_big.
     */
    class ImageAdapter extends BaseAdapter {
        int imageBackground;
        private Context context;

        public ImageAdapter(Context localContext) {
            context = localContext;
        }
        @Override
        public int getCount() {
            // The gallery length comes from face_small alone.
            return face_small.length;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           // A fresh ImageView is made on every call; convertView is not reused.
           ImageView picturesView = new ImageView(context);

                picturesView.setImageResource(face_small[position]);
           // Each thumbnail is a fixed 100 by 100 pixels.
           picturesView.setLayoutParams(new Gallery.LayoutParams(100, 100));
           // imageBackground keeps its default 0 unless set, and resource id 0 leaves the
           // thumbnail with no background.
           picturesView.setBackgroundResource(imageBackground);

            return picturesView;
        }
    }
    /**
     * Created and loaded in onCreate, so it is non-null by the time back can be pressed.
     */
    private InterstitialAd mInterstitial;
    @Override
    public void onBackPressed() {
        // The ad is shown only if loading has already finished; either way the activity then
        // handles back as usual.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        super.onBackPressed();
    }
    /**
     * Uses the same consent check as the banner in onCreate, adding the non-personalized extras
     * only in that case.
     */
    private void requestNewInterstitial() {
        if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
            mInterstitial.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            mInterstitial.loadAd(adRequest);
        }
    }
    private void showPersonalizedAdsBan() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);
    }
    private void showNonPersonalizedAdsBan() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        mAdView.loadAd(adRequest);
    }
    /**
     * The ads SDK reads the "npa" extra set to "1" as a request for non-personalized ads; both the
     * banner and the interstitial use this bundle.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
