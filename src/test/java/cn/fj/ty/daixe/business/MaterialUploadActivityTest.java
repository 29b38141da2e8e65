/*
 * Exercises the photo upload path of the loan materials screens. The first test checks that
 * ProgressOutHttpEntity writes its wrapped body unchanged and reports the byte count through its
 * listener. The second takes a photo on the info screen and hands its result back to the documents
 * screen. It then opens MaterialUploadActivity and waits for the row to finish. Finally it checks
 * the server's loanFiles table and the local material record, and feeds the upload result back so
 * the documents list recounts.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.model.material;
import cn.fj.ty.daixe.net.ProgressOutHttpEntity;
import cn.fj.ty.daixe.server.State;

/** J52: 全部上传 sends each photo not yet uploaded to the upload server, with its progress, and the counts follow. */
public class MaterialUploadActivityTest extends AppTest {
    @After
    public void clearLocation() {
        // Reuses the info-screen test's clearLocation, so whatever it resets after a photo is also
        // reset after these tests.
        new MaterialInfoActivityTest().clearLocation();
    }

    @Test
    public void theProgressEntityWritesItsBodyOnceWithItsProgress() throws Exception {
        byte[] body = new byte[1500];
        // Setting the last of 1500 bytes makes a truncated or padded copy fail the array
        // comparison.
        body[1499] = 7;
        long[] sent = {0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The listener keeps only the latest count n, so the later assert means the final callback
        // reports the full 1500 bytes.
        new ProgressOutHttpEntity(new ByteArrayEntity(body), (n, all) -> sent[0] = n).writeTo(out);
        assertArrayEquals(body, out.toByteArray());
        assertEquals(1500, sent[0]);
    }

    @Test
    public void allUploadSendsThePhotoOnceUnderItsDocumentAndLoanAndTheCountsReload() throws Exception {
        JSONObject loan = MaterialActivityTest.loan();
        MaterialActivity m = MaterialActivityTest.documents(loan);
        MaterialInfoActivity info = MaterialInfoActivityTest.open(m, 0);
        // Taken before receiveResult so the info screen's result can be matched to the request
        // that opened it.
        Intent toInfo = shadowOf(m).getNextStartedActivityForResult().intent;
        File photo = MaterialInfoActivityTest.takePhoto(info);
        shadowOf(m).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // Once the photo is back, the first row's text must end in 0/1; after the upload it must
        // end in " 1" instead.
        waitFor("local count", () -> MaterialActivityTest.row(m, 0).endsWith("0/1"));

        m.findViewById(R.id.btn_right_button).performClick();
        // Peeked rather than taken, so next(m, ...) can still build the activity from the same
        // intent and the result can be routed back later.
        Intent toUpload = shadowOf(m).peekNextStartedActivityForResult().intent;
        MaterialUploadActivity upload = next(m, MaterialUploadActivity.class);
        ListView list = (ListView) upload.findViewById(R.id.listView);
        waitFor("upload", () -> list.getChildCount() == 1 && texts(list.getChildAt(0)).contains("已完成"));
        // The list drawn again later starts no second upload and keeps the progress.
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Waits a fixed 1.5 s after the redraw, giving any second upload time to show before the
        // row is read.
        long until = System.currentTimeMillis() + 1500;
        waitFor("redraw", () -> System.currentTimeMillis() > until);
        // Sent and total must match, e.g. a 12345-byte photo reads "12345B / 12345B".
        String size = photo.length() + "B / " + photo.length() + "B";
        assertTrue(texts(list.getChildAt(0)).toString(), texts(list.getChildAt(0)).contains(size));
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.upload_process)).getProgress());

        List<JSONObject> files = new ArrayList<>(State.table("loanFiles").values());
        assertEquals(1, files.size());
        JSONObject f = files.get(0);
        // The stored row joins the loan's sguid, loan id, the ID_CARD document guid and the
        // photo's file name, in that order.
        assertEquals(loan.getString("sguid") + " " + loan.getInt("id") + " " + MaterialActivityTest.ID_CARD + " " + photo.getName(),
                f.getString("recordGuid") + " " + f.getInt("loanID") + " " + f.getString("metarGuid") + " " + f.getString("FileName"));
        assertEquals("福建省福州市 26.08 119.3", f.getString("address") + " " + f.getString("latitude") + " " + f.getString("longitude"));
        // Downloads the stored Url and compares its bytes with the photo on disk.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(f.getString("Url")).openStream().readAllBytes());
        assertTrue(LoanApplication.getInstance().db.queryAll(material.class).get(0).IsUpload);

        // Hands the upload screen's own result code and intent back to the documents screen, which
        // triggers the count reload.
        shadowOf(m).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        waitFor("uploaded count", () -> MaterialActivityTest.row(m, 0).endsWith(" 1"));
        // 0xFF00FF00 is opaque green in Android's ARGB colour format.
        assertEquals(0xFF00FF00, ((TextView) MaterialActivityTest.list(m).getChildAt(0).findViewById(R.id.material_info)).getCurrentTextColor());
    }
}
