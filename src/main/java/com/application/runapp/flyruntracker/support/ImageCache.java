/*
 * Writes a bitmap as a PNG named after a designation into the app-private imageDir, reads it back
 * by that name, and records the name as a map image path in EntryDatabase. The two-argument
 * constructor only remembers the name, so loadBitmap then expects a file already on disk. The
 * three-argument constructor writes the file first.
 */
package com.application.runapp.flyruntracker.support;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
    private String name;
    private Context context;
    private RunDataHelper helper;


    public ImageCache(Context context, String designation) {
        this.context = context;
        this.name = designation;
        helper = new RunDataHelper(context);
    }

    public ImageCache(Bitmap bitmap, Context context, String designation) {
        helper = new RunDataHelper(context);
        this.context = context;
        this.name = designation;
        // Saves at once and discards the returned directory path.
        saveBitmap(bitmap, designation);
    }

    private String saveBitmap(Bitmap bitmap, String designation) {
        // The directory comes from the context returned by FacebookSdk.getApplicationContext(), not
        // the context passed to the constructor.
        ContextWrapper wrapper = new ContextWrapper(FacebookSdk.getApplicationContext());
        // getDir creates imageDir if it is absent. The name must match the one in loadBitmap so
        // that both resolve the same file.
        File directory = wrapper.getDir("imageDir", Context.MODE_PRIVATE);
        File path = new File(directory, designation+".png");

        FileOutputStream output = null;
        try {

            output = new FileOutputStream(path);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory path, not the path of the PNG file.
        return directory.getAbsolutePath();
    }

    public Bitmap loadBitmap() {
        // Resolves the same directory as saveBitmap, so a file saved under this name is found
        // here.
        ContextWrapper wrapper = new ContextWrapper(FacebookSdk.getApplicationContext());
        File directory = wrapper.getDir("imageDir", Context.MODE_PRIVATE);
        Bitmap bm = null;
        try {
            File filePath = new File(directory, name+".png");
            // A missing file throws FileNotFoundException, which the IOException catch handles, so
            // the method returns null.
            FileInputStream fis = new FileInputStream(filePath);
            // decodeStream yields null when the bytes are not a decodable image.
            bm = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Stores this name as the map image path of the newest entry. The PNG file stays on disk.
     */
    public void removeFromDatabase() {
        // Opens its own database helper and closes it after the update. The row is chosen by
        // getEntryCount, so run this after the entry exists.
        EntryDatabase db = new EntryDatabase(context);
        SQLiteDatabase database = db.getWritableDatabase();
        db.updateMapImagePath(database, db.getEntryCount(database), name);
        db.close();
    }

}
