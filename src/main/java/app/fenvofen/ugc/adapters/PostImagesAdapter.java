package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.interfaces.UGCAdsRedactionInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Class PostImagesAdapter
 * Class used as a RecyclerView.Adapter to fill the UI with the pictures of a ad when it is
 * previewed before saving it (When creating/editing an article).
 */
public class PostImagesAdapter extends RecyclerView.Adapter<PostImagesAdapter.ViewHolder> {
    private Context context;
    private List<String> imagesFiles;
    public UGCAdsRedactionInterface deleteCrossDelegate;
    /**
     * Set once in the constructor. It picks both the row layout and whether the delete cross is
     * active, so switching modes needs a new adapter.
     */
    private Boolean isEditing = false;
    /**
     * Holds only the bitmap from the most recent bind; each bind overwrites it.
     */
    Bitmap image;


    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deletePic;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.inner_post_image_view);
            deletePic = v.findViewById(R.id.ad_delete_pic);
        }
    }

    /**
     * Constructor method
     *  constructor for this class
     *
     * @param context Helps accessing other ressources
     * @param imagesFiles Image paths or urls to display
     * @param isEditing Boolean that dictacte if cross is displayed
     */
    public PostImagesAdapter(Context context, List<String> imagesFiles, Boolean isEditing) {
        this.context = context;
        this.imagesFiles = imagesFiles;
        this.isEditing = isEditing;
    }

    @Override
    public PostImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Both layouts must contain inner_post_image_view and ad_delete_pic. The holder looks up
        // both, and onBindViewHolder uses deletePic in either mode.
        if (isEditing) {
            PostImagesAdapter.ViewHolder imageViewHolderEditing = new PostImagesAdapter.ViewHolder(
                    layoutInflater.inflate(R.layout.inner_post_view_image_editing, parent, false));
            return imageViewHolderEditing;
        }

        PostImagesAdapter.ViewHolder imageViewHolder = new PostImagesAdapter.ViewHolder(
                layoutInflater.inflate(R.layout.inner_post_view_image, parent, false));
        return imageViewHolder;
    }

    /**
     * Method getBitmapFromURL
     * Method to download a bitmap from a remote url
     *
     * @param src Url of the image
     * @return Bitmap image, or null on a network error
     */
    public static Bitmap getBitmapFromURL(String src) {
        // Runs synchronously on the calling thread and waits for the whole response. It returns
        // null on an IOException, and decodeStream also returns null when the data is not a
        // decodable image.
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Method onBindViewHolder
     * Method used to actually display the images in the list. The function is called by the super class
     * for each item who has to be displayed.
     *
     * @param holder Super class helper to access ui ressources
     * @param position The position of every images to display
     */
    @Override
    public void onBindViewHolder(final PostImagesAdapter.ViewHolder holder, final int position) {
        String filename = imagesFiles.get(position);
        // Any entry containing "amazonaws" is treated as remote and downloaded. Every other entry
        // is treated as a local file.
        if (filename.contains("amazonaws")) {
            this.image = getBitmapFromURL(filename);
        } else {
            // decodeFile expects a filesystem path, not a URI, so the scheme prefix is removed
            // first. decodeFile returns null when the file is missing or cannot be decoded.
            filename = filename.replace("file:///", "");
            this.image = BitmapFactory.decodeFile(filename);
        }
        // A null bitmap leaves the image view empty.
        holder.imageView.setImageBitmap(this.image);

        if (!isEditing) {
            holder.deletePic.setVisibility(View.GONE);
        } else {
            holder.deletePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this row was bound. Rows must be rebound
                    // after a removal for later clicks to report current indices, and
                    // deleteCrossDelegate must be set before any click.
                    deleteCrossDelegate.editDeleteImageCrossClicked(position, view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imagesFiles.size();
    }

}
