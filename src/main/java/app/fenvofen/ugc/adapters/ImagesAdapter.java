package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.interfaces.UGCAdsRedactionInterface;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Pictures picked for a new post, each with a remove cross. The list is the caller's own: it adds
 * to it and notifies. A cross tap goes to the screen when it handles removals
 * (UGCAdsRedactionInterface), otherwise the picture is removed here.
 */
public class ImagesAdapter extends RecyclerView.Adapter<PostImagesAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<File> images;

    public ImagesAdapter(Context context, ArrayList<File> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public PostImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostImagesAdapter.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.inner_post_view_image_editing, parent, false));
    }

    @Override
    public void onBindViewHolder(final PostImagesAdapter.ViewHolder holder, int position) {
        // Scaled down on decoding: camera pictures are far larger than the strip.
        Picasso.get().load(images.get(position)).resize(1024, 1024).centerInside().onlyScaleDown().into(holder.imageView);

        holder.deletePic.setVisibility(View.VISIBLE);
        holder.deletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (context instanceof UGCAdsRedactionInterface) {
                    ((UGCAdsRedactionInterface) context).deleteImageCrossClicked(pos, view);
                } else {
                    images.remove(pos);
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, images.size() - pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
