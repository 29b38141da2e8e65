/*
 * Checks the screen for one document's photos: a local tab and an uploaded tab, taking a photo
 * after locating the agent, and the photo viewer. takePhoto sets the location through amap.*
 * system properties, waits for the loading dialog to give way to a camera request, writes a JPEG
 * into the file the camera intent names and returns RESULT_OK. clearLocation removes those
 * properties after each test, so a test that does not set them gets no location. The tab lists are
 * found through the ViewPager's fragment tags.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.model.material;

/** J51: the photos of one document: local and uploaded tabs, a photo taken with its location, the viewer. */
public class MaterialInfoActivityTest extends AppTest {
    /**
     * Runs after every test so that location properties from one test cannot reach the next.
     */
    @After
    public void clearLocation() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.province");
        System.clearProperty("amap.city");
    }

    /** A small real JPEG, as a camera writes. */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a 40×30 RGB image as JPEG with ImageIO, giving real JPEG bytes for the screens
        // to decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The document row's screen, opened by tapping it in MaterialActivity. */
    static MaterialInfoActivity open(MaterialActivity m, int row) {
        ListView list = MaterialActivityTest.list(m);
        // Passes the row number as view position and id alike.
        list.performItemClick(list.getChildAt(row), row, row);
        return next(m, MaterialInfoActivity.class);
    }

    /** 拍照: the fix is taken, the camera opens on a file and returns with a photo in it; that file. */
    static File takePhoto(MaterialInfoActivity a) throws Exception {
        // Storage is reported as mounted so the screen can create the photo file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The location the screen is expected to report: 26.08 and 119.3, with province and city
        // that later show as the address 福建省福州市.
        System.setProperty("amap.latitude", "26.08");
        System.setProperty("amap.longitude", "119.3");
        System.setProperty("amap.province", "福建省");
        System.setProperty("amap.city", "福州市");
        a.findViewById(R.id.btn_right_button).performClick();
        // The locating dialog shows while the location is looked up.
        assertTrue(dialog().toString(), dialog().contains("定位中... ..."));
        // The camera is requested only after locating, and the locating dialog is gone by then.
        waitFor("camera", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertTrue(dialog().isEmpty());
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo path is the file named by the intent's EXTRA_OUTPUT Uri.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a JPEG into the file, as the camera would.
        Files.write(photo.toPath(), jpeg());
        // The result carries no data, so the screen has to read the photo from the file it named.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** The list of tab 0 (未上传, local) or 1 (已上传, server). */
    static ListView tabList(MaterialInfoActivity a, int tab) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so tab 0
        // or 1 is found by this name.
        ListFragment f = (ListFragment) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.material_info_vPager + ":" + tab);
        return f.getListView();
    }

    @Test
    public void aPhotoTakenWhereTheAgentIsListsUnderNotUploadedAndOpensInTheViewer() throws Exception {
        JSONObject loan = MaterialActivityTest.loan();
        MaterialActivity m = MaterialActivityTest.documents(loan);
        MaterialInfoActivity a = open(m, 0);
        assertTrue(screen(a).toString(), screen(a).containsAll(Arrays.asList("身份证", "拍照", "未上传", "已上传")));
        File photo = takePhoto(a);
        // One row in the local tab, for the photo just taken.
        waitFor("local row", () -> tabList(a, 0).getChildCount() == 1);
        assertTrue(texts(tabList(a, 0).getChildAt(0)).containsAll(Arrays.asList(photo.getName(), "福建省福州市")));
        material saved = LoanApplication.getInstance().db.queryAll(material.class).get(0);
        // The saved record takes RecordId from the loan's numeric id and MaterialId from the
        // tapped row 0, the identity card.
        assertEquals(loan.getInt("id"), saved.RecordId);
        assertEquals(MaterialActivityTest.ID_CARD, saved.MaterialId);
        // Latitude and longitude are saved from the location properties.
        assertEquals("26.08 119.3 30.0", saved.lat + " " + saved.lng + " " + saved.leeway);
        // A thumbnail file with content is written for the photo.
        assertTrue(new File(saved.ImageThumbnailPath).length() > 0);
        // The camera opens again for the next photo, and MaterialActivity is told to reload.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("IsUpdate", false));

        // Tapping the local row opens the viewer with the photo's name, address and coordinates.
        tabList(a, 0).performItemClick(tabList(a, 0).getChildAt(0), 0, 0);
        MaterialDetialyActivity viewer = next(a, MaterialDetialyActivity.class);
        assertTrue(screen(viewer).toString(), screen(viewer).containsAll(Arrays.asList(photo.getName(), "福建省福州市", "119.3", "26.08")));
    }

    @Test
    public void uploadedTabShowsTheServerFilesWithTheirImagesAndTheViewerOpensAtTheTappedOne() throws Exception {
        JSONObject loan = MaterialActivityTest.loan();
        // Two payslip files are put on the server; row 1 of the documents list is the payslip.
        MaterialActivityTest.serverFile(loan, MaterialActivityTest.PAYSLIP, "first.jpg", "福建省福州市");
        MaterialActivityTest.serverFile(loan, MaterialActivityTest.PAYSLIP, "second.jpg", "福建省厦门市");
        MaterialInfoActivity a = open(MaterialActivityTest.documents(loan), 1);
        // Switches to the uploaded tab, whose list shows the server's files.
        a.findViewById(R.id.tab_upload).performClick();
        ListView list = tabList(a, 1);
        waitFor("server rows", () -> list.getChildCount() == 2);
        // The second row shows its own name, the server's addTime and its address 福建省厦门市.
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList("second.jpg", "2024-5-6 10:20:30", "福建省厦门市")));
        // Uploaded rows load their thumbnail from its address.
        waitFor("thumbnail", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.material_info_image)).getDrawable() != null);

        list.performItemClick(list.getChildAt(0), 0, 0);
        MaterialDetialyActivity viewer = next(a, MaterialDetialyActivity.class);
        // Tapping the first row opens the viewer at page 0, showing first.jpg.
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(screen(viewer).toString(), screen(viewer).contains("first.jpg"));
    }

    @Test
    public void noFixTellsWhyAndTheCameraStaysShut() throws Exception {
        // No location properties are set in this test, so no location can be found.
        MaterialInfoActivity a = open(MaterialActivityTest.documents(MaterialActivityTest.loan()), 0);
        // This test starts the photo from button_add_picture rather than from the title bar's
        // right button.
        a.findViewById(R.id.button_add_picture).performClick();
        waitFor("message", () -> "定位失败：没有可用的位置".equals(toast()));
        // The locating dialog is gone after the failure.
        assertTrue(dialog().isEmpty());
        ShadowActivity.IntentForResult last = shadowOf(a).getNextStartedActivityForResult();
        // No activity may have been started for a result, or else the last one is not the camera.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, last == null ? null : last.intent.getAction());
    }
}
