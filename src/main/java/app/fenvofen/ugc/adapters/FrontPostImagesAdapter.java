/*
 * Shows one post's image URLs in a RecyclerView, loading each with Picasso, fitted to its view,
 * center-cropped and given rounded corners. A tap on any image sends the owning post's position
 * (parentPosition), not the image's own index, to delegateArticleClick. That delegate is public
 * and is not set by the constructor, so the owner must assign it before the first tap.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.interfaces.UGCArticleListInterface;
import app.fenvofen.utils.Helper;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * Class FrontPostImagesAdapter
 * Class used to populate the line of images on the line at the top of the UGCAds and UGCShares.
 */

public class FrontPostImagesAdapter extends RecyclerView.Adapter<FrontPostImagesAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied; getItemCount follows the caller's list size.
     */
    private List<String> imagesFiles;
    private Context context;
    /**
     * Position of the post in the outer list; every image of this adapter reports this same value
     * on click.
     */
    private int parentPosition;
    /**
     * Corner radius in pixels, recomputed on each bind.
     */
    private int mRadius = 0;
    public UGCArticleListInterface delegateArticleClick;


    protected static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public LinearLayout imageContainer;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.front_post_image_view);
            imageContainer = v.findViewById(R.id.front_post_image_bloc);

        }

    }

    /**
     * Constructor method image list adapter
     * Constructor for the class
     *
     * @param context Helps accessing other ressources
     * @param imagesFiles Images files url list
     * @param parentPosition: position of the post of the array
     * */
    public FrontPostImagesAdapter(Context context, List<String> imagesFiles, int parentPosition)
    {
        this.context = context;
        this.imagesFiles = imagesFiles;
        this.parentPosition = parentPosition;
    }

    @Override
    public FrontPostImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Log.d("adapter", "on passe dans le create view holder ");
        FrontPostImagesAdapter.ViewHolder imageViewHolder = new FrontPostImagesAdapter.ViewHolder(
                layoutInflater.inflate(R.layout.front_post_view_image_element, parent, false));

        return imageViewHolder;

    }

    @Override
    public void onBindViewHolder(final FrontPostImagesAdapter.ViewHolder holder, final int position)
    {
        // The radius comes from Helper.dip2px applied to 20, so it depends on the device density.
        mRadius = Helper.dip2px(context, 20);

        /* Round the corners of the image */
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.ALL);

        // Picasso loads asynchronously; fit() waits for the view's size, centerCrop fills it, and
        // noFade shows the image without a fade-in.
        Picasso.get()
                .load(imagesFiles.get(position))
                .fit()
                .centerCrop()
                .transform(transformation)
                .noFade()
                .into(holder.imageView);

        // Set on every bind because holders are recycled between positions.
        holder.imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegateArticleClick.itemArticleClicked(parentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagesFiles.size();
    }
}
