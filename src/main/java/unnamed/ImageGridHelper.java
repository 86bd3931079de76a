/*
 * Drives the picture grid of a post: one cell per chosen picture, plus a trailing add cell that
 * opens the system picker. attach must run first, since the adapter and the click code use its
 * activity. The host forwards its result to onActivityResult, which copies the picture into the
 * cache directory and adds it. upload sends one picture and reports start, progress, success or
 * failure through uploadHandler; saveState and restoreState keep the list across recreation.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.motan.client.activity5610.R;
import com.motan.client.bean.AddPicItemBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * The picture grid of a post: the last cell picks a picture from the gallery; each picture's cell
 * shows its upload state (views tagged path + "upload_state_layout", "progress_view", "upload_control").
 */
public class ImageGridHelper {
    /**
     * The request code that marks the picker's result, so onActivityResult can ignore others.
     */
    static final int PICK_PICTURE = 0x3a1;

    Activity activity;
    View contentView;
    /**
     * Not final, because restoreState swaps in the saved list.
     */
    private ArrayList<AddPicItemBean> images = new ArrayList<AddPicItemBean>();
    final Handler uploadHandler = new UploadMessageHandler(this);

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One extra cell holds the add button, so an empty list still shows it.
            return images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item, so it gives null.
            return position < images.size() ? images.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new view each time instead of the recycled one, so tags set on an old cell never
            // linger at a new position.
            view = activity.getLayoutInflater().inflate(R.layout.add_pic_item, parent, false);
            ImageView pic = (ImageView) view.findViewById(R.id.add_pic_iv);
            if (position == images.size()) {
                pic.setImageResource(R.drawable.add_pic_icon);
                return view;
            }
            String path = images.get(position).getPicPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep
            // thumbnails small in memory.
            options.inSampleSize = 4;
            pic.setImageBitmap(BitmapFactory.decodeFile(path, options));
            // Each tag is the file path plus a suffix, so every picture's views carry tags unique
            // to that picture.
            view.findViewById(R.id.upload_state_layout).setTag(path + "upload_state_layout");
            view.findViewById(R.id.progress_view).setTag(path + "progress_view");
            view.findViewById(R.id.upload_control).setTag(path + "upload_control");
            return view;
        }
    };

    public void attach(Activity activity, GridView grid) {
        this.activity = activity;
        contentView = grid;
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell reacts; taps on picture cells do nothing.
                if (position == images.size()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    activity.startActivityForResult(intent, PICK_PICTURE);
                }
            }
        });
    }

    /** A picked picture is copied into the cache, so its file outlives the gallery grant. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and empty results.
        if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // The timestamp keeps file names distinct between picks.
            File file = new File(activity.getCacheDir(), "pic" + System.currentTimeMillis() + ".jpg");
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            // The picture is added only after the whole copy succeeded; on an IOException the
            // toast shows and the list stays as it was.
            images.add(new AddPicItemBean(file.getPath()));
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            showToast(R.string.add_pic_fail);
        }
    }

    public List<AddPicItemBean> getImages() {
        return images;
    }

    public void clearImages() {
        images.clear();
        adapter.notifyDataSetChanged();
    }

    public void saveState(Bundle bundle) {
        // The list is an ArrayList, which is Serializable, so it fits in the bundle as long as its
        // items are Serializable too.
        bundle.putSerializable("pics", images);
    }

    @SuppressWarnings("unchecked")
    public void restoreState(Bundle bundle) {
        // When the bundle lacks the key, the current list is kept.
        if (bundle.getSerializable("pics") != null) {
            images = (ArrayList<AddPicItemBean>) bundle.getSerializable("pics");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads one picture (off the main thread), its cell showing the progress; returns the
     * attachment id, or null after marking the cell failed.
     */
    String upload(final AddPicItemBean item) {
        // Reads the file and uploads synchronously, so this must run off the main thread.
        try {
            byte[] data = Files.readAllBytes(new File(item.getPicPath()).toPath());
            item.setProgress("0%");
            // 16385 is sent with progress "0%" before the upload; 16386 follows for each progress
            // update, 16387 on success and 16388 on failure.
            uploadHandler.obtainMessage(16385, item).sendToTarget();
            PageHelper.Result reply = new PageHelper(activity).upload(activity.getString(R.string.uploadPath), null, data, new IntConsumer() {
                @Override
                public void accept(int percent) {
                    // Progress is stored on the item as text, e.g. 40 becomes "40%", before the
                    // handler is told.
                    item.setProgress(percent + "%");
                    uploadHandler.obtainMessage(16386, item).sendToTarget();
                }
            });
            if (reply.code == PageHelper.SUCCESS) {
                uploadHandler.obtainMessage(16387, item).sendToTarget();
                // The reply text is parsed as JSON into a String, the attachment id.
                return JsonUtil.fromJson((String) reply.obj, String.class);
            }
        } catch (IOException e) {
            // the cell shows the failure below
        }
        // Reached after a read error or a reply code other than SUCCESS.
        uploadHandler.obtainMessage(16388, item).sendToTarget();
        return null;
    }

    void showToast(int stringId) {
        Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
    }

    /** The grid shows no loading of its own; the sending screen ends its own. */
    void dismissLoading() {
    }
}
