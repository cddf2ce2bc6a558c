/*
 * Adapts ImageItem rows for a list view, each row an image fetched from its URL plus a label.
 * getView reuses a recycled row when it gets one and reads back the holder stored in that row's
 * tag. Otherwise it inflates image_item and builds the holder. The shared ImageLoader instance
 * fills the image view from the URL. Errors while binding are logged to CrashReporter, and the row
 * is still returned.
 */
package unnamed;

import android.app.ProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ImageListAdapter extends BaseListAdapter<String> {

    public static final String TAG = ImageListAdapter.class.getSimpleName();

    private final Context context;
    private List<ImageItem> items;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;

    private String title = "";

    public ImageListAdapter(Context context, List<ImageItem> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);

        this.inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds one row's image and text views and lives in the row's tag, so a recycled row gets its
     * views back without findViewById.
     */
    static class ImageListHolder {
        public ImageView imageView;
        public TextView textView;

        private ImageListHolder() {
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View container, ViewGroup parent) {
        ImageListHolder holder;
        if (container == null) {
            container = inflater.inflate(R.layout.image_item, parent, false);
            holder = new ImageListHolder();
            holder.imageView = container.findViewById(R.id.media_image);
            holder.textView = container.findViewById(R.id.progress_text);
            container.setTag(holder);
        } else {
            // Rows inflated above carry their holder in the tag, so a recycled row's holder is
            // read back here instead of being looked up again.
            holder = (ImageListHolder) container.getTag();
        }

        try {

            if (items.size() > 0 && items != null) {
                ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.imageView);
                holder.textView.setText(items.get(position).getLabel());
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }

        return container;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
