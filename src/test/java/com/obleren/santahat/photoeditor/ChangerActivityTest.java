/*
 * Robolectric tests drive the editor screen end to end. openEditor writes a made-up two-colour
 * JPEG, stores its path in MainActivity.selectedImagePath and builds ChangerActivity. Each test
 * then clicks buttons and checks child views, saved files, toasts, started intents and permission
 * dialogs. JPEG compression shifts exact pixel values, so photo colours are compared through
 * dominant(). Saved output is looked for in a folder named after the app under external storage.
 */
package com.obleren.santahat.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangerActivityTest {
    /**
     * The order matters, because the permission test compares the requested array element by
     * element.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Writes a JPEG, red on the left half and blue on the right, with the given EXIF orientation. */
    static String writePhoto(int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Columns 0 to width/2 - 1 turn red and the rest stay blue, so a test can tell from where
        // red ends up whether the photo was turned or mirrored.
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // ORIENTATION_UNDEFINED is 0, so passing 0 leaves the file with no orientation tag at all.
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file.getAbsolutePath();
    }

    static ChangerActivity openEditor(int orientation) throws Exception {
        // A 400 by 300 photo gives the 4:3 ratio that the first test expects as displayWidth * 3 /
        // 4.
        MainActivity.selectedImagePath = writePhoto(400, 300, orientation);
        // setup() runs the activity through create, start, resume and being made visible, so its
        // views exist before the test looks them up.
        return Robolectric.buildActivity(ChangerActivity.class).setup().get();
    }

    private static FrameLayout photoBg(ChangerActivity changer) {
        return changer.findViewById(R.id.photoBg);
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // All three events go to the container and carry one timestamp, so the topmost child that
        // accepts the DOWN receives the whole drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static File saveFolder() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private static File[] savedFiles() {
        File[] files = saveFolder().listFiles();
        // listFiles gives null when the folder is missing or is not a directory, and that case
        // counts as no saved files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void openingFitsThePhotoToTheDisplayAndTurnsItByExif() throws Exception {
        ChangerActivity changer = openEditor(ExifInterface.ORIENTATION_NORMAL);
        int displayWidth = changer.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(1, photoBg(changer).getChildCount());
        assertTrue(photoBg(changer).getChildAt(0) instanceof SandboxView);
        Bitmap photo = ChangerActivity.resizeimage;
        // Expects the photo scaled to the display width: a display 320 wide gives 320 by 240.
        assertEquals(displayWidth, photo.getWidth());
        assertEquals(displayWidth * 3 / 4, photo.getHeight());
        // Samples x = 2, away from the edge; red on the left means the photo was neither turned
        // nor mirrored.
        assertEquals(Color.RED, dominant(photo.getPixel(2, photo.getHeight() / 2)));

        // ROTATE_90 is a clockwise turn, so width and height swap and the red left half must end
        // up on top.
        openEditor(ExifInterface.ORIENTATION_ROTATE_90);
        photo = ChangerActivity.resizeimage;
        assertEquals(displayWidth * 3 / 4, photo.getWidth());
        assertEquals(displayWidth, photo.getHeight());
        assertEquals(Color.RED, dominant(photo.getPixel(photo.getWidth() / 2, 2)));
        assertEquals(Color.BLUE, dominant(photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 3)));
    }

    private static int dominant(int color) {
        return Color.red(color) > Color.blue(color) ? Color.RED : Color.BLUE;
    }

    @Test
    public void stickersStackFromTheGalleryAndUndoLeavesThePhoto() throws Exception {
        ChangerActivity changer = openEditor(ExifInterface.ORIENTATION_NORMAL);
        Gallery gallery = changer.findViewById(R.id.ga);
        View stickers = changer.findViewById(R.id.btntatoo);
        // The gallery holds 60 entries, so position 59 used below is the last.
        assertEquals(60, gallery.getAdapter().getCount());
        stickers.performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        stickers.performClick();
        assertEquals(View.GONE, gallery.getVisibility());

        stickers.performClick();
        gallery.performItemClick(null, 59, 59);
        assertEquals(View.GONE, gallery.getVisibility());
        assertEquals(2, photoBg(changer).getChildCount());
        assertTrue(photoBg(changer).getChildAt(1) instanceof SandboxView);

        changer.findViewById(R.id.btnundo).performClick();
        assertEquals(1, photoBg(changer).getChildCount());
        // An undo with only the photo left must remove nothing.
        changer.findViewById(R.id.btnundo).performClick();
        assertEquals(1, photoBg(changer).getChildCount());
    }

    @Test
    public void saveWritesThePhotoAndStickersCroppedAndScansIt() throws Exception {
        ChangerActivity changer = openEditor(ExifInterface.ORIENTATION_NORMAL);
        shadowOf(changer.getApplication()).grantPermissions(STORAGE);
        FrameLayout photoBg = photoBg(changer);
        changer.findViewById(R.id.btntatoo).performClick();
        ((Gallery) changer.findViewById(R.id.ga)).performItemClick(null, 0, 0);
        // Running the queued main-thread work gives photoBg and the new sticker their sizes before
        // the drag.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = ChangerActivity.resizeimage;
        // A y value 20 px below the bottom of the photo, which sits centred in photoBg; for
        // example, photoBg 800 high and photo 240 high give 400 + 120 + 20 = 540.
        int belowPhoto = photoBg.getHeight() / 2 + photo.getHeight() / 2 + 20;
        // The drag starts at photoBg's centre, where the sticker sits on top, so the sticker takes
        // the DOWN and moves straight down until its touch point reaches belowPhoto.
        drag(photoBg, photoBg.getWidth() / 2f, photoBg.getHeight() / 2f, 0, belowPhoto - photoBg.getHeight() / 2f);

        changer.findViewById(R.id.btnsave).performClick();

        File[] saved = savedFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Face_Change_\\d+\\.png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals("Image Save Sucessfull", ShadowToast.getTextOfLatestToast());
        Bitmap image = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        int photoTop = (photoBg.getHeight() - photo.getHeight()) / 2;
        // The expected output keeps the photo's width but is taller, because the sticker pushed
        // past the photo's bottom must still be included.
        assertEquals(photo.getWidth(), image.getWidth());
        assertTrue(image.getHeight() > photo.getHeight());
        assertEquals(Color.RED, dominant(image.getPixel(2, 2)));
        int sticker = BitmapFactory.decodeResource(changer.getResources(), R.drawable.kn01).getPixel(32, 32);
        // Expects the sticker's pixel sampled at (32, 32) at the drag's end point, moved into
        // image coordinates by photoTop.
        assertEquals(sticker, image.getPixel(image.getWidth() / 2, belowPhoto - photoTop));
    }

    @Test
    public void saveAndShareStopWithoutClaimingSuccessWhenTheFileCannotBeCreated() throws Exception {
        ChangerActivity changer = openEditor(ExifInterface.ORIENTATION_NORMAL);
        shadowOf(changer.getApplication()).grantPermissions(STORAGE);
        File dir = saveFolder();
        dir.getParentFile().mkdirs();
        // A plain file where the save folder should go means the folder, and so the PNG inside it,
        // cannot be created.
        assertTrue(dir.createNewFile());

        changer.findViewById(R.id.btnsave).performClick();
        changer.findViewById(R.id.btnshare).performClick();

        // Neither button may show a toast, start the share chooser or send a path to the media
        // scanner.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(changer).getNextStartedActivity());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void shareSendsTheSavedPngThroughTheFileProvider() throws Exception {
        ChangerActivity changer = openEditor(ExifInterface.ORIENTATION_NORMAL);
        shadowOf(changer.getApplication()).grantPermissions(STORAGE);
        changer.findViewById(R.id.btnshare).performClick();

        Intent chooser = shadowOf(changer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI with the app's provider authority is expected rather than a file path, and
        // its last segment must name the one PNG written.
        assertEquals("content", stream.getScheme());
        assertEquals("com.obleren.santahat.photoeditor.provider", stream.getAuthority());
        File[] saved = savedFiles();
        assertEquals(1, saved.length);
        assertTrue(stream.getPath().endsWith("/" + saved[0].getName()));
    }

    @Test
    public void saveAsksForPermissionsExplainsDenialsAndGoesOnWhenGranted() throws Exception {
        ChangerActivity changer = openEditor(ExifInterface.ORIENTATION_NORMAL);
        changer.findViewById(R.id.btnsave).performClick();
        // Saving without granted permissions must request both, in STORAGE order.
        assertArrayEquals(STORAGE, shadowOf(changer).getLastRequestedPermission().requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Request code 1 and the results go straight to the callback instead of through a system
        // prompt.
        changer.onRequestPermissionsResult(1, STORAGE, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Denied", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With rationale off by default, a denial counts as final, and the dialog's positive
        // button opens the app's settings screen.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(changer).getNextStartedActivity().getAction());

        for (String permission : STORAGE) {
            // With rationale on, a denial offers a retry, and a second save click shows the
            // explanation dialog and writes nothing.
            shadowOf(changer.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        changer.onRequestPermissionsResult(1, STORAGE, denied);
        assertEquals("Re-Try", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        changer.findViewById(R.id.btnsave).performClick();
        assertEquals("Permissions Explanation ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, savedFiles().length);

        shadowOf(changer.getApplication()).grantPermissions(STORAGE);
        // After the grant is reported, the pending save goes on and writes exactly one file.
        changer.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, savedFiles().length);
    }

    @Test
    public void adsAreRequestedOnTheConsentBranchAndBackLeaves() throws Exception {
        ChangerActivity changer = openEditor(ExifInterface.ORIENTATION_NORMAL);
        AdView banner = changer.findViewById(R.id.adView);
        assertNotNull(banner.request);
        // The consent info here reports the status as UNKNOWN, and the banner's request must carry
        // no extras bundle keyed by AdMobAdapter.
        assertFalse(banner.request.networkExtras.containsKey(AdMobAdapter.class));
        // mInterstitial is private and is read by reflection, so renaming the field breaks this
        // test.
        Field field = ChangerActivity.class.getDeclaredField("mInterstitial");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(changer);
        assertEquals(changer.getString(R.string.admob_publisher_interstitial_id), interstitial.adUnitId);
        assertNotNull(interstitial.request);

        // InterstitialAd.isLoaded returns false here, so back is expected to finish the activity
        // straight away.
        changer.onBackPressed();
        assertTrue(changer.isFinishing());
    }
}
