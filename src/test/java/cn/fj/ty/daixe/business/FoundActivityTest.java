/*
 * Tests the discover screen's entry buttons and its QR scan path. The first test taps each entry
 * and pairs it, by index, with the screen class it should start. scan() runs the scanner activity
 * with a result extra, feeds the scanner's result back to the discover screen, and returns the
 * next started intent that is not the scanner. read() decodes a QR bitmap with ZXing, so a user
 * card shown in the app can be scanned by another user.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.activity.CaptureActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;

/** J19: the discover menu; J21: scanning. */
public class FoundActivityTest extends AppTest {
    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        FoundActivity found = start(FoundActivity.class);
        int[] ids = {R.id.button_grab, R.id.button_seek, R.id.button_near, R.id.button_tools, R.id.button_scan,
                R.id.button_circle, R.id.button_recruit, R.id.button_md};
        Class<?>[] opened = {FineCustomerActivity.class, SeekCustomerActivity.class, NearbyActivity.class,
                ServicesActivity.class, CaptureActivity.class, MyPeerCirclleActivity.class, BroswerActivity.class,
                BroswerActivity.class};
        // ids and opened must keep the same length and order; the last two entries both open the
        // browser screen.
        for (int i = 0; i < ids.length; i++) {
            tap(found.findViewById(ids[i]));
            assertEquals(opened[i].getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
        }
        // The product entry only shows a toast, so no new intent is queued after the earlier ones
        // were consumed.
        tap(found.findViewById(R.id.button_product));
        assertEquals("近期开放", toast());
        assertNull(shadowOf(found).getNextStartedActivity());
    }

    /** Scans this text with the scanner stand-in from 发现 and returns what the app opens then. */
    static Intent scan(FoundActivity found, String text) throws Exception {
        tap(found.findViewById(R.id.button_scan));
        // The for-result request is popped here. Its intent is copied so the result extra can be
        // added while request.intent stays as it was for matching in receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(found).getNextStartedActivityForResult();
        Intent intent = new Intent(request.intent);
        // A null text leaves out the result extra, which is how a scan that found nothing is
        // given.
        if (text != null) intent.putExtra("result", text);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(found).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Idling the main looper runs the work posted when the result arrived, before any started
        // intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(found).getNextStartedActivity();
        // Skips any intents for the scanner activity, so callers get only the screen opened for
        // the text, or null when none was opened.
        while (next != null && next.getComponent().getClassName().equals(CaptureActivity.class.getName()))
            next = shadowOf(found).getNextStartedActivity();
        return next;
    }

    static String read(Bitmap qr) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes. decode throws if no QR code is found.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void aScannedUserCardOpensThatColleaguesProfile() throws Exception {
        JSONObject peer = login("13900000052", "pw0052");
        ConversionActivity messages = start(ConversionActivity.class);
        // Tapping the current user on the messages screen shows a dialog with that user's QR card.
        // The card is read while the first user is logged in and scanned after logging in as the
        // second.
        tap(messages.findViewById(R.id.current_login_user));
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.image_qrcode);
        String card = read(((BitmapDrawable) qr.getDrawable()).getBitmap());

        login("13900000051", "pw0051");
        Intent opened = scan(start(FoundActivity.class), card);
        assertEquals(SalesmanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(peer.getString("XdyGuid"), opened.getStringExtra("Guid"));
    }

    @Test
    public void scannedLinksOpenTheBrowserTextShowsAndNothingScannedDoesNothing() throws Exception {
        FoundActivity found = start(FoundActivity.class);
        // A plain link opens the browser with the exact text as url. A download-page link whose
        // data holds JSON also opens the browser, and one whose data has no value keeps the whole
        // link. Plain text opens nothing and is shown in a result dialog, and a null scan opens
        // nothing.
        Intent link = scan(found, "http://www.bank.example/loans?id=3");
        assertEquals(BroswerActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.bank.example/loans?id=3", link.getStringExtra("url"));
        Intent card = scan(found, "http://static.loanapp.example/app/down.html?data={\"type\":\"product\",\"content\":\"7\"}");
        assertEquals(BroswerActivity.class.getName(), card.getComponent().getClassName());
        Intent bare = scan(found, "http://static.loanapp.example/app/down.html?from=qr&data");
        assertEquals("http://static.loanapp.example/app/down.html?from=qr&data", bare.getStringExtra("url"));

        assertNull(scan(found, "贷款热线 400-000-0000"));
        assertTrue(dialog().toString(), dialog().containsAll(Arrays.asList("二维码扫描结果", "贷款热线 400-000-0000")));
        assertNull(scan(found, null));
    }
}
