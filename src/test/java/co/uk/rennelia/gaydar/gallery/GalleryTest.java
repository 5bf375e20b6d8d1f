/*
 * Drives the gallery screens end to end under Robolectric, against servers started once for the
 * class, and checks each result both on screen and through the app's own API clients. Each test
 * logs an account in and opens a screen. It then taps, answers dialogs and delivers activity
 * results through shadows. After idling, it reads the server back with blocking calls. The helpers
 * find a gallery tab by its section argument, pick a bottom-sheet row by its label and search the
 * view tree, while a registered content provider answers picture queries with a temporary PNG
 * file.
 */
package co.uk.rennelia.gaydar.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.gallery_picker.GalleryPickerActivity;
import co.uk.rennelia.gaydar.image_pager.ImagePagerActivity;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.models.UserMedia;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;
import co.uk.rennelia.gaydar.utils.views.ImageViewFullScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The own photo gallery, picking an own photo for a chat and full-screen photos. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        // @BeforeClass runs this once for the whole class, not before each test, so any state the
        // servers keep is shared by every test here.
        ServersProcess.start();
    }

    private static String string(int id, Object... args) {
        // Resolves a string resource with format arguments, so expectations compare against the
        // same text the app shows, e.g. label_gallery_limit_hint formatted with 5.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static List<UserMedia> publicPhotos() {
        // Blocks on the first emission of the public gallery call, so callers see the server's own
        // count and order, independent of what the screen shows.
        return GaydarApp.getChatApi().getPublicGallery(100).blockingFirst().getMedia();
    }

    /** The page of the gallery tab: section 1 is the public tab, 2 the private one. */
    private static View tab(GalleryActivity screen, int section) {
        // Scans every attached fragment for a "section" argument equal to section; fragments
        // without arguments are skipped, since getArguments can be null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("section") == section) return f.getView();
        // A missing tab fails the test with a clear message here, instead of as a null view
        // further on.
        throw new AssertionError("no gallery tab " + section);
    }

    /** Taps the row of the open bottom sheet (DialogPlus) that reads label. */
    private static void choose(Activity screen, String label) {
        // The sheet is the first shown ListView anywhere under the window's decor view, so it must
        // already be open when this runs.
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        assertNotNull("no options sheet", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Inflates a fresh row for index i only to read its label; the view passed to
            // performItemClick is this new row, not one on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.text_view)).getText().toString())) {
                // The position adds the header count to the adapter index, while the id stays i:
                // with one header, option i 2 is clicked at position 3.
                list.performItemClick(row, i + list.getHeaderViewsCount(), i);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, pre-order search: a view matches only if it is an instance of type and
        // isShown, which also needs every ancestor visible, so hidden layers are passed over.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                // The first match in child order wins and later siblings are not searched; null
                // comes back when nothing matches.
                if (t != null) return t;
            }
        return null;
    }

    private static View item(View tab, int position) {
        RecyclerView grid = tab.findViewById(R.id.rv_GalleryFragment);
        // Works only for positions the RecyclerView has laid out; for any other position,
        // findViewHolderForAdapterPosition returns null and the dereference throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] png() throws Exception {
        // A blank 64 by 64 ARGB_8888 bitmap gives a small, valid image for the uploads and for the
        // camera output; PNG is lossless, so quality 100 has no effect.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The device's media store: every picture it is asked about is the one file. */
    public static class DevicePictures extends android.content.ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, not the test; it must be set
         * before the app queries, as the first test does just before setupContentProvider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order, and always returns one row whose
            // DATA column holds path, so any picture URI resolves to the temporary file.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{path});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, matching what png() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Writes do nothing here: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadSetMainAndDeleteInTheOwnGallery() throws Exception {
        // The login must yield an intent; it is only checked, not opened, before the gallery
        // screen is opened directly.
        assertNotNull(App.logIn("CamdenAlex", "alex-pass-3"));
        GalleryActivity screen = App.open(GalleryActivity.class, new Intent());
        App.idle(3_000);
        View publicTab = tab(screen, 1);
        RecyclerView grid = publicTab.findViewById(R.id.rv_GalleryFragment);
        // This account starts with two public photos, which fixes the indices used below: the
        // upload becomes index 2 both in the grid and on the server.
        assertEquals(2, grid.getAdapter().getItemCount());

        // add a photo from the device's pictures
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Permissions are granted first so that no request prompt interrupts the flow; the
        // temporary file then gets real PNG bytes for the provider to point at.
        File photo = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        Uri picked = Uri.parse("content://media/external/images/media/77");
        DevicePictures.path = photo.getAbsolutePath();
        org.robolectric.Robolectric.setupContentProvider(DevicePictures.class, "media");
        publicTab.findViewById(R.id.btn_add_pictures).performClick();
        choose(screen, string(R.string.choose_from_device));
        // Started activities are only recorded under Robolectric, never run, so the test reads the
        // pick intent and answers it itself.
        Intent pick = App.nextStarted(screen, 2_000);
        assertNotNull("the device's pictures were not opened", pick);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers RESULT_OK with the picked URI as its data, as a system picker would, to the
        // screen that started the pick.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        App.idle(4_000);
        List<UserMedia> photos = publicPhotos();
        // The latest toast goes into the failure message, so a refused upload shows the app's
        // error; the server must hold 3 photos and the grid must show 3.
        assertEquals("not uploaded: " + ShadowToast.getTextOfLatestToast(), 3, photos.size());
        assertEquals(3, grid.getAdapter().getItemCount());

        // make the new photo the main one
        String added = photos.get(2).getDisplayId();
        // Tapping the third item opens its options sheet, and set_as_main is then picked by its
        // label.
        item(publicTab, 2).findViewById(R.id.rl_gallery_item).performClick();
        choose(screen, string(R.string.set_as_main));
        App.idle(2_000);
        assertEquals(string(R.string.msg_main_picture_updated), ShadowToast.getTextOfLatestToast());
        // The server's profile must name the uploaded photo's display id as its main media id, so
        // the choice reached the server and not only the toast.
        assertEquals(added, GaydarApp.getMediaApi().getProfileEdit().blockingFirst().getProfile().getMainMediaId());

        // delete the last photo
        App.idle(1_000);
        // The id at index 2 is read again from the server just before the delete, so the check
        // below uses the server's current order.
        String last = publicPhotos().get(2).getDisplayId();
        item(publicTab, 2).findViewById(R.id.iv_photo_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation confirms the delete; afterwards two photos
        // remain, and none carries the deleted id.
        App.idle(2_000);
        List<UserMedia> left = publicPhotos();
        assertEquals(2, left.size());
        for (UserMedia m : left) assertTrue(!m.getDisplayId().equals(last));
    }

    /** "Take a picture": the photo the camera writes where it is told is the one uploaded. */
    @Test
    public void aCameraPhotoGoesIntoTheOwnGallery() throws Exception {
        App.open(MainActivity.class, App.logIn("ShoreditchJo", "jo-pass-4"));
        // Only the change in count is checked, so the account's starting size does not matter.
        int before = publicPhotos().size();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The camera feature and mounted external storage are set before the screen opens, so both
        // are in place when the take-photo option is chosen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GalleryActivity screen = App.open(GalleryActivity.class, new Intent());
        App.idle(3_000);
        // The main picture in the public tab's header must have loaded a drawable.
        assertNotNull("no header picture", ((ImageView) tab(screen, 1).findViewById(R.id.iv_gallery_main)).getDrawable());
        tab(screen, 1).findViewById(R.id.btn_add_pictures).performClick();
        choose(screen, string(R.string.take_photo));
        Intent camera = App.nextStarted(screen, 2_000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The PNG is written to the EXTRA_OUTPUT URI named in the capture intent, the place where
        // a camera app writes its photo.
        try (OutputStream out = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png());
        }
        // The result carries no data: the photo is reached through the output URI, not through the
        // returned intent.
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        App.idle(4_000);
        assertEquals("not uploaded: " + ShadowToast.getTextOfLatestToast(), before + 1, publicPhotos().size());
    }

    /** A finger at the middle of a photo, moved on by a quarter of its width. */
    private static void drag(RecyclerView grid, int action, View over, float quarters) {
        // x is the view's left plus (2 + quarters) quarters of its width: quarters 0 gives the
        // centre and 1 the three-quarter point; left 0, width 200, quarters 1 gives x 150. y is
        // the vertical centre.
        float x = over.getLeft() + over.getWidth() * (2 + quarters) / 4f, y = over.getTop() + over.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; getLeft and getTop
        // are relative to the grid, so the point is in the grid's coordinates.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aDraggedPhotoKeepsItsNewPlaceOnTheServer() {
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        // The server's first photo before the drag; after being moved past the second photo, it
        // must sit at index 1.
        String first = publicPhotos().get(0).getDisplayId();
        GalleryActivity screen = App.open(GalleryActivity.class, new Intent());
        App.idle(3_000);
        RecyclerView grid = tab(screen, 1).findViewById(R.id.rv_GalleryFragment);
        View from = grid.findViewHolderForAdapterPosition(0).itemView, to = grid.findViewHolderForAdapterPosition(1).itemView;
        // The press lands on the centre of the first item before the long click, so the drag
        // starts from that point.
        drag(grid, MotionEvent.ACTION_DOWN, from, 0);
        from.findViewById(R.id.rl_gallery_item).performLongClick();
        App.idle(200);
        // Three moves to the three-quarter point of the second item, with short idles between
        // them, carry the dragged item over it; the release then ends the drag at the same point.
        for (int i = 0; i < 3; i++) {
            drag(grid, MotionEvent.ACTION_MOVE, to, 1);
            App.idle(100);
        }
        drag(grid, MotionEvent.ACTION_UP, to, 1);
        App.idle(2_000);
        // The order is read from the server after idling, so the new place must have been sent,
        // not only shown.
        assertEquals(first, publicPhotos().get(1).getDisplayId());
    }

    @Test
    public void aFullPublicGalleryRefusesAnotherPhoto() throws Exception {
        assertNotNull(App.logIn("BermondseyKai", "kai-pass-6"));
        // uploadPhoto takes the gallery id as a string, so it is converted once here.
        String galleryId = String.valueOf(GaydarApp.getChatApi().getPublicGallery(100).blockingFirst().getGalleryId());
        // Tops the gallery up to 5 photos through the API, starting from its current size: 3
        // photos mean 2 uploads, and 5 or more mean none.
        for (int i = publicPhotos().size(); i < 5; i++) {
            RequestBody body = RequestBody.create(MediaType.get("image/png"), png());
            // Each upload is a multipart part named fileData holding the PNG; execute runs it
            // synchronously, so the count is final before the screen opens.
            GaydarApp.getChatApi().uploadPhoto(MultipartBody.Part.createFormData("fileData", "p.png", body), galleryId, 0).execute();
        }
        GalleryActivity screen = App.open(GalleryActivity.class, new Intent());
        App.idle(3_000);
        View publicTab = tab(screen, 1);
        // With the gallery full, the public tab shows the limit-reached hint.
        assertEquals(string(R.string.label_gallery_limit_reached_hint),
                ((TextView) publicTab.findViewById(R.id.tv_gallery_pictures_limit)).getText().toString());
        publicTab.findViewById(R.id.btn_add_pictures).performClick();
        choose(screen, string(R.string.choose_from_device));
        // In a full gallery, choosing from the device must show a dialog instead of a picker; its
        // negative button is the one that leads to payment.
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        vip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent next = App.nextStarted(screen, 1_000);
        assertNotNull(next);
        // The started activity is checked by its class name only.
        assertEquals("co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity", next.getComponent().getClassName());
        // the private tab still has room
        View privateTab = tab(screen, 2);
        // The private tab shows the plain limit hint formatted with 5, so the limit is counted per
        // tab.
        assertEquals(string(R.string.label_gallery_limit_hint, 5),
                ((TextView) privateTab.findViewById(R.id.tv_gallery_pictures_limit)).getText().toString());
    }

    @Test
    public void anAdultPhotoCannotBecomeTheMainOne() {
        assertNotNull(App.logIn("MarylebonePat", "pat-pass-2"));
        // The main id is read before the attempt, to prove afterwards that it did not change.
        String main = GaydarApp.getMediaApi().getProfileEdit().blockingFirst().getProfile().getMainMediaId();
        GalleryActivity screen = App.open(GalleryActivity.class, new Intent());
        App.idle(3_000);
        // Item 0 of the private tab, section 2, is the photo that must be refused as the main one.
        item(tab(screen, 2), 0).findViewById(R.id.rl_gallery_item).performClick();
        choose(screen, string(R.string.set_as_main));
        App.idle(1_000);
        // The refusal shows the adult-photo error toast, and the server's main id stays as it was.
        assertEquals(string(R.string.hint_set_mainpic_adult_error), ShadowToast.getTextOfLatestToast());
        assertEquals(main, GaydarApp.getMediaApi().getProfileEdit().blockingFirst().getProfile().getMainMediaId());
    }

    @Test
    public void pickerReturnsTheChosenOwnPhoto() {
        assertNotNull(App.logIn("MarylebonePat", "pat-pass-2"));
        // The first private photo's id is the one the picker must return; the picker grid must
        // hold exactly that one photo.
        String privateId = GaydarApp.getChatApi().getPrivateGallery(100).blockingFirst().getMedia().get(0).getDisplayId();
        GalleryPickerActivity screen = App.open(GalleryPickerActivity.class, new Intent());
        App.idle(3_000);
        RecyclerView grid = screen.findViewById(R.id.rv_icons);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        App.idle(300);
        // A tap marks the item by showing its selected icon; the send button then finishes the
        // picker.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivIconSelected).getVisibility());
        App.tap(screen, R.id.toolbarBtnSend);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The result is RESULT_OK, with the photo's display id in the mediaId extra.
        assertEquals(privateId, Shadows.shadowOf(screen).getResultIntent().getStringExtra("mediaId"));
    }

    @Test
    public void photosOpenFullScreenAndPageOnATap() {
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        ArrayList<UserMedia> photos = new ArrayList<>(publicPhotos());
        // The pager gets the server's photo list, starts at position 0 and is flagged as opened
        // from a gallery; userId is filled from getUserStatus.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putParcelableArrayListExtra("imagesList", photos).putExtra("fromGallery", true)
                .putExtra("userId", GaydarApp.getUserStatus()).putExtra("actualPosition", 0);
        ImagePagerActivity pager = App.open(ImagePagerActivity.class, intent);
        App.idle(1_000);
        ViewPager pages = pager.findViewById(R.id.vp_full_images);
        // Two public photos give two pages.
        assertEquals(2, pages.getAdapter().getCount());
        ViewGroup page = (ViewGroup) pages.getChildAt(0);
        View picture = page.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A tap at x 10,000 and y 5, far past the right edge of any page, must move the pager from
        // page 0 to page 1.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10_000f, 5f, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10_000f, 5f, 0));
        assertEquals(1, pages.getCurrentItem());

        // a photo of a chat, full screen
        String id = photos.get(0).getDisplayId();
        // The viewer gets the same photo's thumbnail and full URLs from MediaHelper, with isFile
        // false; the only check is that a drawable is shown after idling.
        ImageViewFullScreen full = App.open(ImageViewFullScreen.class, new Intent(RuntimeEnvironment.getApplication(), ImageViewFullScreen.class)
                .putExtra("imageThumbPath", MediaHelper.getUrl(id)).putExtra("imagePath", MediaHelper.getFullUrl(id)).putExtra("isFile", false));
        App.idle(3_000);
        ImageView shown = full.findViewById(R.id.iv_photo);
        assertNotNull(shown.getDrawable());
    }
}
