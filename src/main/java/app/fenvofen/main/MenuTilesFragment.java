/*
 * Shows a full-height bottom sheet menu with a grid of tiles, a redaction tile, the user's avatar
 * and short name, a foldable list of links and a close button. The tile list and its adapter are
 * built once in onCreate, and the grid adapter reports tile taps back through tilesMenuInterface.
 * Every action is forwarded to the host, cast to DrawerActivity, and then the sheet dismisses
 * itself. In onStart it removes the dim behind the dialog, stretches the sheet to the window
 * height, expands it and turns off dragging.
 */
package app.fenvofen.main;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.adapters.TilesAdapter;
import app.fenvofen.content.menuTiles;
import app.fenvofen.model.Tile;
import app.fenvofen.ui.ExtendedGridView;
import app.fenvofen.utils.tilesMenuInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class MenuTilesFragment extends BottomSheetDialogFragment implements tilesMenuInterface {
    /**
     * Built once per fragment instance in onCreate and reused each time the view is inflated.
     */
    private ArrayList<Tile> menuList;
    private TilesAdapter gridAdapter;
    /**
     * Captured in onCreate and cast to DrawerActivity by every action and by getWindowHeight. The
     * host must therefore be a DrawerActivity, or those casts throw ClassCastException.
     */
    private Context mContext;


    public MenuTilesFragment() { }

    public static MenuTilesFragment newInstance() {
        return new MenuTilesFragment(); }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        menuList = menuTiles.createMenuTiles(mContext);
        gridAdapter = new TilesAdapter(mContext, menuList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_menu_tiles, container, false);

        ExtendedGridView gridView = view.findViewById(R.id.menu_tiles_grid);
        RelativeLayout redactionTile = view.findViewById(R.id.excerpt_redaction_bloc);
        AppCompatImageView avatar = view.findViewById(R.id.avatar_tiles_menu);
        AppCompatTextView name = view.findViewById(R.id.menu_tiles_name);
        TextView sublistOpener = view.findViewById(R.id.menu_tiles_menu_dots);
        ViewGroup sublist = view.findViewById(R.id.menu_tiles_sublist);
        LinearLayout accountTexts = view.findViewById(R.id.menu_tiles_account_texts);
        ImageButton closeBtn = view.findViewById(R.id.menu_tiles_close);

        gridView.setAdapter(gridAdapter);
        // Tile taps in the grid come back to clickOnTile on this fragment.
        gridAdapter.delegateClickTile = this;
        // MULTIPLY combines the orange color with the icon's pixels, tinting the close icon
        // orange.
        closeBtn.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.MULTIPLY);

        // redaction tile view
        redactionTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redaction tile sits outside the grid, so it calls clickOnTile itself with
                // the REDACTION type.
                clickOnTile(Tile.menuType.REDACTION);
            }
        });

        // user account section
        if (!((String) Hawk.get("avatar_url", "")).toString().equals("")) {
            Picasso.get().load(((String) Hawk.get("avatar_url", "")).toString()).transform(new CropCircleTransformation()).into(avatar);
        }

        // "Prénom" and "Nom" are shown when no name is stored.
        String fname = Hawk.get("firstname", "Prénom");
        String lname = Hawk.get("lastname", "Nom");
        try {
            // URL decoding turns sequences such as "%C3%A9" into "é" and "+" into a space.
            fname = URLDecoder.decode(fname, "UTF-8");
            lname = URLDecoder.decode(lname, "UTF-8");
            // The result is the first name capitalised plus the last name's initial, so "MARIE"
            // and "dupont" give "Marie D.". An empty name makes substring throw, and the catch
            // then shows the exception message in place of the name.
            String userName = fname.substring(0,1).toUpperCase()+fname.substring(1).toLowerCase()+" "+lname.substring(0,1).toUpperCase()+".";
            name.setText( userName);
        } catch (Exception ex) {
            name.setText( ex.getMessage());
        }

        // init sublist
        sublistOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dots label shows the sublist's state: rotation 0 while the list is open and
                // 90 while it is folded.
                if (sublist.getVisibility() == View.GONE) {
                    sublist.setVisibility(View.VISIBLE);
                    sublistOpener.setRotation(0);
                } else {
                    sublist.setVisibility(View.GONE);
                    sublistOpener.setRotation(90);
                }
            }
        });

        // init account link
        accountTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnProfile();
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnProfile();
            }
        });

        // init sublist items
        for (int i = 0; i < sublist.getChildCount(); i++)
        {
            View child = sublist.getChildAt(i);

            if (child instanceof TextView) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickOnLink(v.getTag());
                    }
                });
            }
        }

        // init close btn
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // remove BackDrop
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND still set leaves the content behind the sheet
        // undimmed.
        param.dimAmount = 0;
        param.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(param);


        // fullHeight
        setupFullHeight();
    }

    /**
     * Only re-binds the existing Tile objects to the grid; menuList is not rebuilt.
     */
    public void refreshNotifDatas(){
        gridAdapter.notifyDataSetChanged();
    }

    private void setupFullHeight() {
        // The fragment's root view is placed inside the bottom sheet container, so its parent is
        // the view the BottomSheetBehavior is attached to.
        View bottomSheet = (View) requireView().getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With dragging off, the sheet cannot be swiped down; the close button and the menu
        // actions close it through closeMenu.
        behavior.setDraggable(false);
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((DrawerActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // heightPixels is the display height in pixels, which becomes the sheet's height.
        return displayMetrics.heightPixels;
    }


    /**
     * Implements tilesMenuInterface for the grid adapter and also serves the redaction tile.
     */
    @Override
    public void clickOnTile(Tile.menuType itemType) {
        ((DrawerActivity)mContext).checkTile(itemType);
        closeMenu();
    }

    public void clickOnLink(Object itemType) {
        ((DrawerActivity)mContext).checkLink(itemType);
        closeMenu();
    }

    public void clickOnProfile() {
        ((DrawerActivity)mContext).openProfile();
        closeMenu();
    }

    /**
     * Every click path above forwards its action to the host first and then calls this to dismiss
     * the sheet.
     */
    public void closeMenu() {
        dismiss();
    }
}
