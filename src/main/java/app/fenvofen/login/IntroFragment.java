/*
 * Shows one onboarding slide: an image and a title in the font FontManager returns. newInstance
 * packs the title, image, page index and a white background color into the arguments. onCreate
 * reads them back and throws if the background or page key is missing. onCreateView tags the
 * inflated view with the page index, and onViewCreated fills in the image and title.
 */
package app.fenvofen.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.utils.FontManager;

public class IntroFragment extends Fragment {

    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String PAGE = "page";
    private static final String TITLE = "title";
    private static final String IMAGE = "image";

    private int     mBackgroundColor;
    private int     mImageId;
    private int     mPage;
    private String  mTitle;

    public static IntroFragment newInstance(String title, int imageId, int page) {
        IntroFragment    fragment = new IntroFragment();
        Bundle    args = new Bundle();

        args.putInt(BACKGROUND_COLOR, R.color.white);
        args.putInt(PAGE, page);
        args.putInt(IMAGE, imageId);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the background color and page keys are required. A missing title or image leaves
        // the defaults from Bundle.getString and getInt.
        if (!getArguments().containsKey(BACKGROUND_COLOR))
            throw new RuntimeException("Fragment must contain a \"" + BACKGROUND_COLOR + "\" argument!");

        mBackgroundColor = getArguments().getInt(BACKGROUND_COLOR);

        if (!getArguments().containsKey(PAGE))
            throw new RuntimeException("Fragment must contain a \"" + PAGE + "\" argument!");

        mPage = getArguments().getInt(PAGE);
        mTitle = getArguments().getString(TITLE);
        mImageId = getArguments().getInt(IMAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.content_onboarding, container, false);
        // IntroPageTransformer casts this tag back to an int, so the tag must be an Integer.
        v.setTag(mPage);
        return (v);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View container = view.findViewById(R.id.intro_background);
        ImageView mImage = (ImageView) view.findViewById(R.id.tv);
        mImage.setImageResource(mImageId);

        TextView mTextView = (TextView) view.findViewById(R.id.title);
        mTextView.setText(mTitle);
        // Sets the typeface on each view creation, so a re-created view gets it too.
        mTextView.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Medium"));

    }
}
