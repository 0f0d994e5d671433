/*
 * Tests MainActivity's pick flow. A content URI returned by the picker is copied byte for byte to
 * a cache file, and the editor opens on it. A cancelled pick starts nothing.
 */
package com.obleren.santahat.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        // Orientation 0 writes a JPEG with no EXIF orientation tag.
        byte[] jpeg = Files.readAllBytes(Paths.get(ChangerActivityTest.writePhoto(400, 300, 0)));
        Uri uri = Uri.parse("content://media/picked/1");
        // Registers the JPEG bytes as the content behind the URI, so openInputStream in
        // onActivityResult reads them.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btnpick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Hands the URI back as if the picker had returned it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangerActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(jpeg, Files.readAllBytes(Paths.get(MainActivity.selectedImagePath)));
        // The editor intent carries no extras, so the editor finds the photo through the static
        // path checked above.
        ChangerActivity changer = Robolectric.buildActivity(ChangerActivity.class, editor).setup().get();
        assertEquals(1, ((FrameLayout) changer.findViewById(R.id.photoBg)).getChildCount());
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnpick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Clears the pick intent, so the null check below sees only what the cancelled result
        // started.
        shadowOf(main).clearNextStartedActivities();
        // A RESULT_CANCELED code with null data takes the early return in onActivityResult.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
