package com.lordavia.tibeticenglish.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.lordavia.xiaomi.tibeticenglish2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {
    /**
     * The key of the app's QQ group, as the QQ app's join link takes it.
     */
    public static final String QQ_GROUP_KEY = "example_group_key";

    /**
     * Opens the QQ app on the app's group; without QQ a note says so.
     */
    public static void joinQqGroup(Activity activity) {
        // The whole http link, group key included, is encoded as a single url parameter of the QQ
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + QQ_GROUP_KEY)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the QQ scheme.
            Toast.makeText(activity, R.string.note_no_qq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a PNG to dir/name; with notifyGallery the media scanner is told of it.
     * Returns the file, or null when it could not be written.
     */
    public static File saveImage(Context context, Bitmap bitmap, String dir, String name, boolean notifyGallery) {
        File folder = new File(dir);
        // The result is ignored. A folder that can't be made shows up as the IOException below,
        // and the method returns null.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (notifyGallery) {
            // Sent only after the file was written.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file;
    }
}
