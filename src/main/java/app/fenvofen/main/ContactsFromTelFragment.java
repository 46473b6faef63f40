/*
 * Lists the device's contacts by display name and, once per resume, gathers one normalized phone
 * number per contact in the background. onCreate requests READ_CONTACTS or starts the loader,
 * onActivityCreated binds the views and the cursor adapter, and onResume restarts the loader
 * whenever permission is held. Every cursor the loader delivers is swapped into the list; the
 * first one after a resume is copied into a MatrixCursor and handed to a worker thread that
 * queries the phone table per contact. That thread posts progress text and the final reveal of the
 * list to the main thread through mHandler.
 */
package app.fenvofen.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.fenvofen.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsFromTelFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private SimpleCursorAdapter cursorAdapter;
    private long contactId;
    private String contactKey;
    private Uri contactUri;
    /**
     * Text excluded from display names; onCreateLoader wraps it in % wildcards before each query.
     */
    private String searchString = "@";
    /**
     * Display-name column shown in each row, mapped one to one onto TO_IDS; the primary display
     * name is used from Honeycomb on.
     */
    private static final String[] FROM_COLUMNS = {
            Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.HONEYCOMB ?
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY :
                    ContactsContract.Contacts.DISPLAY_NAME
    };
    /**
     * Columns the loader fetches; copyContactRows and extractPhoneNumbers look up _ID and
     * HAS_PHONE_NUMBER in it by name.
     */
    @SuppressLint("InlinedApi")
    private static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            // The primary display name
            Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.HONEYCOMB ?
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY :
                    ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER
    };
    // The column index for the _ID column
    private static final int CONTACT_ID_INDEX = 0;
    // The column index for the LOOKUP_KEY column
    private static final int CONTACT_KEY_INDEX = 1;
    // Defines the text expression
    @SuppressLint("InlinedApi")
    private static final String SELECTION =
            Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.HONEYCOMB ?
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " NOT LIKE ?" :
                    ContactsContract.Contacts.DISPLAY_NAME + " NOT LIKE ?";
    // Defines the arguments of the selection
    private String[] selectionArgs = { "@" };
    private static final int[] TO_IDS = {
            android.R.id.text1
    };

    private ListView contactsList;
    private TextView titleContactList, infosProgressText;
    private ProgressBar progressBar;
    private LinearLayout infosProgressBloc;
    /**
     * Numbers from the last completed scan; replaced as a whole at the end of extractPhoneNumbers,
     * never filled in place.
     */
    private List<String> phoneNumbers = new ArrayList<>();

    private DrawerLayout mDrawerLayout;
    private ImageButton btnMenu = null;
    /**
     * Only the first cursor delivered after each onResume is scanned. Later deliveries from the
     * loader re-querying are shown but not scanned.
     */
    private Boolean firstLoad = true;
    /**
     * Main-thread handler the worker thread uses to change views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Application context kept for the worker thread, which queries the content resolver and reads
     * resources without needing the fragment to still be attached.
     */
    private Context appContext;


    private MenuTilesFragment menuTilesLayer = MenuTilesFragment.newInstance();

    public ContactsFromTelFragment() {
        // Required empty public constructor
    }

    public static ContactsFromTelFragment newInstance() {
        ContactsFromTelFragment fragment = new ContactsFromTelFragment();
        return fragment;
    }

    /**
     * Asks for contacts access or starts the loader as soon as the fragment is created, before any
     * view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getContext().getApplicationContext();
        readContacts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_contacts_from_tel, container,
                false);
        return rootView;
    }

    /**
     * Views are looked up on the activity rather than on the fragment's own view, so they must be
     * in the activity's hierarchy by now. The adapter starts with no cursor and gets one in
     * onLoadFinished.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gets the ListView from the View list of the parent activity

        contactsList = (ListView) getActivity().findViewById(R.id.contact_list_view);

        titleContactList = (TextView) getActivity().findViewById(R.id.title_contact_from_tel);
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        btnMenu = (ImageButton) getActivity().findViewById(R.id.menu);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressbar_search_contacts);
        infosProgressText = (TextView) getActivity().findViewById(R.id.searching_progress_info);
        infosProgressBloc =  (LinearLayout) getActivity().findViewById(R.id.searching_contacts_info_bloc);

        // Creates a new cursor adapter.
        cursorAdapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.adapter_contacts_from_tel_item,
                null,
                FROM_COLUMNS, TO_IDS,
                0);
        contactsList.setAdapter(cursorAdapter);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

    }

    /**
     * Resets the scan so the next delivered cursor is scanned again and the progress counter
     * restarts from 0. Without permission nothing is restarted; the permission result path starts
     * the loader instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        firstLoad = true;
        progressBar.setProgress(0);
        // Restarts the loader
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }



    /**
     * Builds the contacts query: the selection drops display names containing "@", and rows come
     * back in the provider's primary sort-key order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Puts % wildcard characters around the search string so that
        // display names containing it anywhere are excluded.
        selectionArgs[0] = "%" + searchString + "%";
        return new CursorLoader(
                getActivity(),
                ContactsContract.Contacts.CONTENT_URI,
                PROJECTION,
                SELECTION,
                selectionArgs,
                ContactsContract.Contacts.SORT_KEY_PRIMARY);
    }

    /**
     * Every delivered cursor is shown. The first after a resume bumps progress to 1, and its _ID
     * and HAS_PHONE_NUMBER columns are copied on this thread, since the loader may close the
     * cursor it owns on a later delivery or reset while the worker is still reading. A closed
     * cursor is skipped but still ends the first load.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursorAdapter.swapCursor(data);
        if (firstLoad) {
            updateProgressBar();
            if (!data.isClosed()) {
                Cursor copy = copyContactRows(data);
                Runnable myRunnable = () -> {
                    extractPhoneNumbers(copy);
                    copy.close();
                };
                Thread myThread = new Thread(myRunnable);
                myThread.start();
            }
            firstLoad = false;
        }
    }

    /**
     * Drops the adapter's cursor before the loader closes it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursorAdapter.swapCursor(null);
    }

    /**
     * Copies _ID and HAS_PHONE_NUMBER of each row into an in-memory cursor. moveToPosition returns
     * false past the last row, which ends the loop, so an empty cursor gives an empty copy.
     */
    private static Cursor copyContactRows(Cursor data) {
        MatrixCursor copy = new MatrixCursor(new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
        for (int i = 0; data.moveToPosition(i); i++) {
            copy.addRow(new Object[] {
                    data.getLong(data.getColumnIndex(ContactsContract.Contacts._ID)),
                    data.getInt(data.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) });
        }
        return copy;
    }

    /**
     * Starts the loader when access is granted or not needed below Marshmallow; otherwise requests
     * it and waits for onRequestPermissionsResult.
     */
    public void readContacts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    /**
     * On grant, readContacts runs again and now takes the initLoader branch; on denial a long
     * toast is shown and no loader starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readContacts();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.error_contact_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on the worker thread over the copy. For each contact flagged with a phone number it
     * queries that contact's phone rows and keeps NORMALIZED_NUMBER of the first row only, so a
     * contact with several numbers contributes one. Progress goes up twice at the end: after a
     * resume the counter reads 1 while scanning and 3 when the list is revealed.
     */
    private void extractPhoneNumbers(Cursor data) {
        List<String> numbers = new ArrayList<>();
        data.moveToFirst();
        while (!data.isAfterLast()) {
            if (data.getInt(data.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) == 1) {
                String contactId = String.valueOf(data.getLong(data.getColumnIndex(ContactsContract.Contacts._ID)));
                Cursor cursor = appContext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
                cursor.moveToFirst();
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                cursor.close();
                numbers.add(phoneNumber);
            }
            data.moveToNext();
        }
        updateProgressBar();
        phoneNumbers = numbers;
        for (String key : numbers) {
            Log.e("phone", String.valueOf(key));
        }
        updateProgressBar();
        hideProgressInfos();
    }

    /**
     * Increments the bar and puts the new value into the searching text by replacing the literal X
     * in the string resource, e.g. progress 2 turns X into 2.
     */
    private void updateProgressBar() {
        progressBar.incrementProgressBy(1);
        String curProgress = Integer.toString(progressBar.getProgress());
        String infosProgressString = appContext.getResources().getString(R.string.searching_contacts_progress).replace("X", curProgress);
        // may be called from the extraction thread, so the text is set on the main thread
        mHandler.post(() -> infosProgressText.setText(infosProgressString));
    }

    /**
     * Posted to the main thread: hides the progress block and shows the title and contact list
     * once scanning ends.
     */
    private void hideProgressInfos() {
        mHandler.post(new Runnable() {
            public void run() {
                infosProgressBloc.setVisibility(View.GONE);
                titleContactList.setVisibility(View.VISIBLE);
                contactsList.setVisibility(View.VISIBLE);

            }
        });
    }

    private void showProgressInfos()
    {

    }
}
