/*
 * Shows, saves and shares the finished picture. onCreate reads the bitmap from BitmapHolder, picks
 * the plain or the tall preview, builds the share strip and starts an asynchronous save. Only a
 * successful save sets savedUri, scans the file into the MediaStore, shows the path and, for tall
 * pictures, feeds the saved file to the scrolling view. share depends on savedUri, so taps made
 * before the save finishes only show a toast. onDestroy releases the BitmapSaver instance that
 * save set up.
 */
package pic.blur.collage.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.media.MediaScannerConnection;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.bitmap2.BitmapHolder;
import org.fenlavo.lib.bitmapsave.BitmapSaver;
import org.fenlavo.lib.bitmapsave.SaveListener;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.view.LongpicView.ShowlongpicView;
import pic.blur.collage.widget.adapters.ItemSize;
import pic.blur.collage.widget.adapters.ShareAdapter;

/**
 * The result screen, started with no extras: shows the bitmap in {@link BitmapHolder} (a tall one in
 * the scrolling ShowlongpicView), saves it as a JPEG in the save folder and the MediaStore, and
 * sends it to the apps of the share list. Home goes back to the home screen.
 */
public class ShareActivity extends FragmentActivityTemplate {

    /** Height above which the picture is shown in the scrolling tall preview. */
    private static final int TALL_HEIGHT = 4000;
    private static final String SAVE_FOLDER = "CollageMaker";
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this matches the authority
     * of a provider declared for the app.
     */
    private static final String FILE_AUTHORITY = "photoeditor.collagemaker.blur.fileprovider";

    /** App packages of the share list, in its order; null is the system chooser ("more"). */
    private static final String[] SHARE_PACKAGES = {
            "com.instagram.android", "com.whatsapp", "com.facebook.katana",
            "com.facebook.orca", "com.twitter.android", null};

    /**
     * Taken from BitmapHolder in onCreate and handed to BitmapSaver by save.
     */
    private Bitmap bitmap;
    private ShowlongpicView longPicView;
    private TextView savePathText;
    /**
     * Null until onSaveSuccess runs; share checks it first.
     */
    private Uri savedUri;

    /** The folder pictures are saved in: Pictures/CollageMaker on external storage. */
    public static String getSaveFolder() {
        // The path is built as the external storage root, then Pictures, then CollageMaker.
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                SAVE_FOLDER).getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_share);
        bitmap = BitmapHolder.bitmap;
        // A missing or recycled bitmap ends the screen; the return keeps the rest of onCreate from
        // using it.
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, R.string.errortoast, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        longPicView = (ShowlongpicView) findViewById(R.id.share_longpic);
        savePathText = (TextView) findViewById(R.id.share_save_path);
        savePathText.setTypeface(PicCollageApplication.typeface);
        // A height of 4500 goes to the tall view, while exactly 4000 stays in the ImageView.
        boolean tall = bitmap.getHeight() > TALL_HEIGHT;
        // The tall view stays empty until the saved file is handed to it in onSaveSuccess.
        if (tall) {
            imageView.setVisibility(View.GONE);
            longPicView.setVisibility(View.VISIBLE);
        } else {
            longPicView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }

        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(ShareActivity.this, "photoeditor.collagemaker.blur.HomeActivity");
                // If the home screen is already in the task, the screens above it are cleared and
                // the existing instance is reused instead of a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Positions here must line up with SHARE_PACKAGES: six entries each, since onShare indexes
        // that array by adapter position.
        ArrayList<ItemSize> shares = new ArrayList<>();
        shares.add(new ItemSize(R.drawable.pcb_share_instagram, R.string.share_instagram));
        shares.add(new ItemSize(R.drawable.pcb_share_whatsapp, R.string.share_whatsapp));
        shares.add(new ItemSize(R.drawable.pcb_share_facebook, R.string.share_facebook));
        shares.add(new ItemSize(R.drawable.pcb_share_messenger, R.string.share_messenger));
        shares.add(new ItemSize(R.drawable.pcb_share_twitter, R.string.share_twitter));
        shares.add(new ItemSize(R.drawable.pcb_share_more, R.string.share_more));
        ShareAdapter adapter = new ShareAdapter(this, shares);
        adapter.setListener(new ShareAdapter.OnShareClickListener() {
            @Override
            public void onShare(int position) {
                // The last position maps to null, which opens the system chooser.
                share(SHARE_PACKAGES[position]);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.share_rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Runs last, after savePathText and longPicView are found, because the save callbacks use
        // them.
        save(tall);
    }

    private void save(final boolean tall) {
        File folder = new File(getSaveFolder());
        // The result of mkdirs is not checked; a folder that already exists is not an error here.
        folder.mkdirs();
        // The name is IMG_ followed by the current time in milliseconds.
        final String path = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // Closed by whichever callback runs, success or failure.
        showProcessDialog();
        // init must come before getInstance; onDestroy calls release to pair with it.
        BitmapSaver.init(this);
        BitmapSaver saver = BitmapSaver.getInstance();
        saver.setSaveParams(this, bitmap, path, Bitmap.CompressFormat.JPEG);
        saver.setListener(new SaveListener() {
            @Override
            public void onSaveSuccess(String filePath, Uri uri) {
                dismissProcessDialog();
                addToMediaStore(filePath);
                // A content Uri, not a file Uri, so other apps can read the file through the read
                // grant added in share.
                savedUri = FileProvider.getUriForFile(ShareActivity.this, FILE_AUTHORITY, new File(filePath));
                savePathText.setText(getString(R.string.share_saved_to) + " " + filePath);
                if (tall) {
                    try {
                        // The tall preview is fed from the saved JPEG, not from the in-memory
                        // bitmap.
                        longPicView.setInputStream(new FileInputStream(filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSaveFailed(Exception e) {
                dismissProcessDialog();
                Toast.makeText(ShareActivity.this, R.string.share_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
        saver.saveAsync();
    }

    /** The gallery apps see the picture once the media scanner has put it in the MediaStore. */
    private void addToMediaStore(String filePath) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath},
                new String[]{"image/jpeg"}, null);
    }

    /** Sends the saved picture to one app, or through the chooser when the package is null. */
    private void share(String packageName) {
        // Sharing before the save completes only shows the processing message.
        if (savedUri == null) {
            Toast.makeText(this, R.string.dlg_processing, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, savedUri);
        // Gives the receiving app read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            startActivity(Intent.createChooser(intent, getString(R.string.share_more)));
            return;
        }
        intent.setPackage(packageName);
        // Null means no installed activity in that package accepts ACTION_SEND for images.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.share_no_app, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with BitmapSaver.init in save.
        BitmapSaver.release();
    }
}
