/*
 * Shows one visit history record and lets the user keep a memo on it. newInstance stores the
 * record id and a starting image position, onCreate looks the record up, and onCreateView builds
 * the views, wires the listeners, then fills them through showHistoryDetails and loadImage. The
 * selected index chooses the image that downloadFile fetches, and bitmapMain, set when loadImage
 * succeeds, is what shareFile writes out. memoStatus moves between create, edit and delete states
 * and decides both what the save button does and how saveMemo's callback updates the memo views.
 * Storage permission requests resume their download or share through onRequestPermissionsResult.
 */
package me.velterio.xxx.activity.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.FeeAdapter;
import me.velterio.xxx.activity.adapter.ImageListAdapter;
import me.velterio.xxx.activity.fragment.component.CustomLinearLayoutManager;
import me.velterio.xxx.activity.view.RectangleImageView;
import me.velterio.xxx.activity.view.ZoomImageView;
import me.velterio.xxx.domain.models.display.Fee;
import me.velterio.xxx.domain.models.display.History;
import me.velterio.xxx.domain.models.realm.history.HistoryMemo;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class VisitHistoryDetailFragment extends BaseFragment {
    private RectangleImageView mainImage;
    private TextView staffName, txtTotalFee, txtSaveMemo, txtOldMemo;
    private TextView message;
    private EditText edMemo;
    private ZoomImageView zoomImage;
    private FeeAdapter feeAdapter;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult switches on them to
     * resume the download or the share that asked for the permission.
     */
    private final int REQUEST_PERMISSIONS_DOWNLOAD = 0;
    private final int REQUEST_PERMISSIONS_SHARE = 1;
    /**
     * Starting image position from the arguments; it is only used to pick the first main image in
     * onCreateView.
     */
    private int photoPos;
    private History history;
    /**
     * Bitmap from the last successful loadImage. It stays null until the first image has loaded,
     * and shareFile returns early while it is null.
     */
    private Bitmap bitmapMain;
    /**
     * Fullscreen dialog holding the zoomable image and the close, download and share buttons; each
     * onCreateView builds it anew and a tap on the main image shows it.
     */
    private Dialog dialog;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private LinearLayout linearMenu, linearMessage, linearTotalFee;
    private final int HISTORY_MEMO_CREATE = 0; // no memo yet
    private final int HISTORY_MEMO_EDIT = 1; // a saved memo is edited
    private final int HISTORY_MEMO_DELETE = 2; // delete
    /**
     * Index into history.getImages() of the image in the main view: the one opened with, then the
     * one last picked from the thumbnails; downloadFile reads it.
     */
    private int selected = 0;
    /**
     * Trimmed editor text read when the save button is tapped, then passed to saveMemo.
     */
    private String memoText;
    /**
     * Memo state machine: a successful save moves CREATE or EDIT to EDIT, saving empty text while
     * in EDIT moves to DELETE, and a successful delete returns to CREATE.
     */
    private int memoStatus = HISTORY_MEMO_CREATE;

    public static VisitHistoryDetailFragment newInstance(int idHistory, int photoPosition) {
        VisitHistoryDetailFragment fragment = new VisitHistoryDetailFragment();
        // The history id and position go in the arguments, so each instance, also one the system
        // restores, keeps its own. The history is looked up in onCreate, before any view exists.
        Bundle args = new Bundle();
        args.putInt("idHistory", idHistory);
        args.putInt("photoPosition", photoPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both reads need the arguments that newInstance sets; the history found here is
        // dereferenced in onCreateView without a null check, so the lookup has to succeed.
        photoPos = getArguments().getInt("photoPosition");
        history = LocalUseCase.getVisitHistoryById(getArguments().getInt("idHistory"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visit_history_detail, container, false);
        NestedScrollView nestedScrollView = root.findViewById(R.id.history_detail_layout);
        nestedScrollView.setNestedScrollingEnabled(false);
        View viewContentMark = root.findViewById(R.id.content_mark);
        View viewMessageMark = root.findViewById(R.id.message_mark);
        // The configured highlight colour string goes through Color.parseColor, which accepts
        // forms such as "#RRGGBB" and throws IllegalArgumentException on anything it cannot parse.
        viewContentMark.setBackgroundColor(Color.parseColor(PreferenceUseCase
                .getAppConfigs(getActivity()).getHighlightColor()));
        viewMessageMark.setBackgroundColor(Color.parseColor(PreferenceUseCase
                .getAppConfigs(getActivity()).getHighlightColor()));
        linearMenu = root.findViewById(R.id.linear_menu);
        linearMessage = root.findViewById(R.id.linear_message);
        final CustomLinearLayoutManager menuFeeLayoutManager = new CustomLinearLayoutManager(root.getContext(), LinearLayoutManager.VERTICAL, false);
        staffName = root.findViewById(R.id.staff_name);
        message = root.findViewById(R.id.from_message);
        linearTotalFee = root.findViewById(R.id.linear_total);
        txtTotalFee = root.findViewById(R.id.txt_total_fee);
        vSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        // The spinner starts on. It is cleared by the first image load's callback (stopRefreshing
        // true), or right away when there are no images. A pull-to-refresh only hides the spinner
        // and reloads nothing.
        vSwipeRefreshLayout.setRefreshing(true);
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vSwipeRefreshLayout.setRefreshing(false);
            }
        });
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.setContentView(R.layout.layout_view_history_image);
        // Cancelling the dialog, for example with back, resets the zoom through undoChange, so the
        // next opening starts unzoomed; the close button does the same before it dismisses.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                zoomImage.undoChange();
            }
        });
        zoomImage = dialog.findViewById(R.id.main_image);
        ImageView btnClose = dialog.findViewById(R.id.btn_close);
        ImageView btnDownload = dialog.findViewById(R.id.btn_download);
        ImageView btnShare = dialog.findViewById(R.id.btn_share);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    zoomImage.undoChange();
                    dialog.dismiss();
                }
            }
        });

        // Download flow: with the permission granted it downloads at once. When a rationale should
        // be shown, this tap only shows a toast and requests nothing. Otherwise it asks for the
        // permission with the download code, and a grant resumes in onRequestPermissionsResult.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "ダウンロードをするには、ストレージの使用許可が必要です", Toast.LENGTH_SHORT).show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_PERMISSIONS_DOWNLOAD);
                    }
                }

            }
        });
        // Same permission flow as download, but it uses the share code and ends in shareFile.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    shareFile();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "シェアをするには、ストレージの使用許可が必要です", Toast.LENGTH_SHORT).show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_PERMISSIONS_SHARE);
                    }
                }
            }
        });

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // getDate() is a long in seconds, while Date takes milliseconds.
        String dateTitle = dateFormat.format(new Date(history.getDate() * 1000));
        // The same date title goes both to the hosting listener and to setTitle.
        mListener.setDetailTitle(dateTitle + " ご来店");
        setTitle(dateTitle + " ご来店");

        mainImage = root.findViewById(R.id.cut_main_image);
        final LinearLayout imageBox = root.findViewById(R.id.image_box);
        final RecyclerView recyclerViewImage = root.findViewById(R.id.recycler_view);
        RecyclerView recyclerViewMenuAndFee = root.findViewById(R.id.menu_and_fee_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(root.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Only clicks on the thumbnail view with id cut_image change the main image; clicks on
        // other views inside an item are ignored.
        final ImageListAdapter imageListAdapter = new ImageListAdapter(root.getContext(), new ImageListAdapter.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int pos) {
                if(view.getId() == R.id.cut_image)
                {
                    selected = pos;
                    // stopRefreshing is false so a thumbnail tap never changes the refresh spinner.
                    loadImage(inflater.getContext(), selected, false);
                }
            }
        });

        feeAdapter = new FeeAdapter();

        // The adapter is given the history's own image list, so a position it reports in
        // onItemClick indexes the same list that loadImage and downloadFile read.
        imageListAdapter.setData(history.getImages());
        imageListAdapter.notifyDataSetChanged();
        // The isShowing check keeps a quick second tap from calling show on a dialog that is
        // already open.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        recyclerViewImage.setLayoutManager(linearLayoutManager);
        recyclerViewImage.setAdapter(imageListAdapter);

        recyclerViewImage.setHasFixedSize(true);
        recyclerViewImage.setItemViewCacheSize(2);
        recyclerViewImage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerViewMenuAndFee.setHasFixedSize(true);
        recyclerViewMenuAndFee.setItemViewCacheSize(2);
        recyclerViewMenuAndFee.setLayoutManager(menuFeeLayoutManager);
        recyclerViewMenuAndFee.setNestedScrollingEnabled(false);
        recyclerViewMenuAndFee.setAdapter(feeAdapter);

        // This has to run after feeAdapter, linearMenu, staffName, message and linearMessage are
        // assigned above, because it writes to all of them.
        showHistoryDetails();

        // selected is set to photoPos before the load so that a download right after opening takes
        // the same image; photoPos must be below the list size or get throws. With no images the
        // gallery box is hidden and the spinner is cleared here, since no load callback will clear
        // it.
        if (history.getImages().size() > 0) {
            selected = photoPos;
            loadImage(inflater.getContext(), photoPos, true);
        } else {
            vSwipeRefreshLayout.setRefreshing(false);
            imageBox.setVisibility(View.GONE);
        }

        edMemo = root.findViewById(R.id.ed_memo);
        txtSaveMemo = root.findViewById(R.id.txt_save_memo);
        txtOldMemo = root.findViewById(R.id.txt_old_memo);
        // A missing memo and a memo with empty content are handled the same way: a blank editable
        // field with the save button hidden, in CREATE. A saved memo is shown as read-only text
        // with an edit button, in EDIT.
        HistoryMemo historyMemo = LocalUseCase.getHistoryMemoById(history.getId());
        if (historyMemo == null || historyMemo.getContent().isEmpty()) {
            edMemo.setVisibility(View.VISIBLE);
            edMemo.setBackgroundResource(R.drawable.border_edit_text);
            txtOldMemo.setVisibility(View.GONE);
            txtSaveMemo.setVisibility(View.GONE);
            memoStatus = HISTORY_MEMO_CREATE;
        } else {
            txtSaveMemo.setText(getResources().getString(R.string.history_memo_edit));
            txtSaveMemo.setBackgroundResource(R.drawable.border_button);
            txtSaveMemo.setVisibility(View.VISIBLE);
            txtOldMemo.setVisibility(View.VISIBLE);
            txtOldMemo.setText(historyMemo.getContent());
            edMemo.setVisibility(View.GONE);
            memoStatus = HISTORY_MEMO_EDIT;
        }

        // On focus the field turns white and loses its icon, and in CREATE the save button appears
        // with the create label. When focus is lost with no text, the memo icon comes back at the
        // left.
        edMemo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            edMemo.setBackgroundResource(R.drawable.border_edit_text_white);
                            edMemo.setCompoundDrawables(null, null, null, null);
                            if (memoStatus == HISTORY_MEMO_CREATE) {
                                txtSaveMemo.setVisibility(View.VISIBLE);
                                txtSaveMemo.setText(getResources().getString(R.string.history_memo_create));
                                txtSaveMemo.setBackgroundResource(R.drawable.border_button_white);
                            }
                        } else if (edMemo.getText().length() == 0) {
                            edMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.memo, 0, 0, 0);
                        }
                    }
                }
        );
        // The button's role depends on whether the editor is visible. Visible means finish
        // editing: hide the keyboard and read the trimmed text. Empty text in CREATE just reverts
        // to the idle look and saves nothing. Empty text in EDIT becomes DELETE and is saved as an
        // empty string. Any non-empty text is saved. Hidden editor means start editing through
        // openMemo.
        txtSaveMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edMemo.getVisibility() == View.VISIBLE) {
                    AppUtils.hideKeyBoard(getActivity());
                    edMemo.clearFocus();
                    memoText = edMemo.getText().toString().trim();
                    if (memoText.isEmpty() && memoStatus == HISTORY_MEMO_CREATE) {
                        edMemo.setBackgroundResource(R.drawable.border_edit_text);
                        txtSaveMemo.setVisibility(View.GONE);
                    } else if (memoText.isEmpty() && memoStatus == HISTORY_MEMO_EDIT) {
                        memoStatus = HISTORY_MEMO_DELETE;
                    }
                    // This guard is what keeps an empty memo in CREATE from reaching saveMemo;
                    // only DELETE may save empty text.
                    if (!memoText.isEmpty() || (memoStatus == HISTORY_MEMO_DELETE)) {
                        saveMemo(memoText);
                    }
                } else {
                    openMemo();
                }
            }
        });

        // Tapping the saved memo text opens the editor just as the edit button does.
        txtOldMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemo();
            }
        });

        TypefaceUtil.setFont(root);

        return root;
    }

    /**
     * Fetches the selected image URL through the system DownloadManager into a public external
     * folder named after the app label. The file is named label_ddMMyyyy_HHmm.jpg, so a label
     * "App" at 14:05 gives App_<ddMMyyyy>_1405.jpg. Two downloads in the same minute get the same
     * name. The download is allowed on Wi-Fi or mobile data but not while roaming, and it runs in
     * the system service after enqueue returns.
     */
    public void downloadFile() {
        String appName = getActivity().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + appName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        DownloadManager downloadmanager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // selected indexes the same list the thumbnails show, so this is the image currently in
        // the main view.
        Uri uri = Uri.parse(history.getImages().get(selected));

        DownloadManager.Request request = new DownloadManager.Request(uri);

        SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy_HHmm");
        Date currentTime = new Date();
        String fileName = appName + "_" + formatDate.format(currentTime) + ".jpg";
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(getResources().getString(R.string.downloading))
                .setDescription(appName + "の来店履歴の画像")
                .setDestinationInExternalPublicDir("/" + appName, fileName);


        Toast.makeText(getContext(), getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
        downloadmanager.enqueue(request);
    }

    /**
     * Writes bitmapMain to a single cache file, images/image.png, which each share overwrites. It
     * then turns the file into a FileProvider content URI and opens a chooser for ACTION_SEND with
     * read access granted on that URI. showLoading and hideLoading bracket the whole step.
     */
    private void shareFile() {
        // Until the main image has loaded there is no bitmap to share.
        if (bitmapMain == null) {
            return;
        }
        mListener.showLoading();

        try {
            File cachePath = new File(getContext().getCacheDir(), "images");
            cachePath.mkdirs(); // don't forget to make the directory
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmapMain.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File imagePath = new File(getContext().getCacheDir(), "images");
        File image = new File(imagePath, "image.png");
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that provider authority.
        Uri contentUri = FileProvider.getUriForFile(getContext(), "st.noren.lite", image);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider derives the MIME type from the extension, so the .png file is reported
            // as image/png.
            shareIntent.setDataAndType(contentUri, getContext().getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, "アプリを選択"));
        }
        mListener.hideLoading();
    }

    /**
     * Builds the fee list, staff name and message. Every price that is not null is parsed and
     * added to sum, and flagsFee records that at least one was found; the single-fee branch gives
     * the same result as the loop. For example, prices "1000", null and "500" give sum 1500 with
     * flagsFee 1. A price that is not a plain integer, such as "1,000", makes Integer.parseInt
     * throw NumberFormatException.
     */
    public void showHistoryDetails() {
        int sum = 0;
        int flagsFee = 0;
        if (history.getFees().size() == 0) {
            linearMenu.setVisibility(View.GONE);
        } else {
            linearMenu.setVisibility(View.VISIBLE);
            if (history.getFees().size() == 1) {
                String fee = history.getFees().get(0).getPrice();
                if (fee != null) {
                    sum = Integer.parseInt(fee);
                    flagsFee = 1;
                }
            } else {
                for (int i = 0; i < history.getFees().size(); i++) {
                    String fee = history.getFees().get(i).getPrice();
                    if (fee != null) {
                        sum += Integer.parseInt(fee);
                        flagsFee = 1;
                    }
                }
            }
            // A total row is added only when the first fee has a name other than the no_menu
            // string and some price was parsed.
            if (history.getFees().get(0).getName() != null &&
                    !history.getFees().get(0).getName().equals(getString(R.string.no_menu)) &&
                    flagsFee != 0) {
                Fee total = new Fee();
                total.setName("合計");
                total.setPrice(String.valueOf(sum));
                String lastFeeName = history.getFees().get(history.getFees().size() - 1).getName();
                // The total is appended to the history's own fee list, which this fragment keeps
                // across view rebuilds. Checking that the last name is not already "合計" stops a
                // second run from appending the total again.
                if (lastFeeName != null && !lastFeeName.equals("合計")) {
                    history.getFees().add(total);
                }
            }
        }
        feeAdapter.setData(history.getFees());

        // A missing person, a missing name or an empty name all show the no_staff text.
        if (history.getPersonInCharge() != null) {
            if (history.getPersonInCharge().getName() != null) {
                if (!history.getPersonInCharge().getName().equals("")) {
                    staffName.setText(history.getPersonInCharge().getName());
                } else {
                    staffName.setText(getString(R.string.no_staff));
                }
            } else {
                staffName.setText(getString(R.string.no_staff));
            }
        } else {
            staffName.setText(getString(R.string.no_staff));
        }
        // The message section is hidden when the message is null or empty.
        if (history.getMessage() == null || history.getMessage().equals("")) {
            linearMessage.setVisibility(View.GONE);
        } else {
            linearMessage.setVisibility(View.VISIBLE);
            message.setText(history.getMessage());
        }
    }

    /**
     * Picasso loads the URL at photoPosition, sized to fit inside mainImage. On success the
     * decoded bitmap is taken back from the view's drawable and kept as bitmapMain, which share
     * uses. It is also copied into the zoom view with a maximum zoom of 3. The spinner is cleared
     * on success or error only when stopRefreshing is true, which only the first load passes.
     */
    public void loadImage(Context context, int photoPosition, final boolean stopRefreshing) {
        Picasso.get().load(history.getImages().get(photoPosition)).fit().centerInside().into(mainImage, new Callback() {
            @Override
            public void onSuccess() {
                Bitmap bm = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
                if (bm != null) {
                    bitmapMain = bm;
                    mainImage.setImageBitmap(bm);
                    zoomImage.setImageBitmap(bm);
                    zoomImage.setMaxZoom(3f);
                }
                if (stopRefreshing) {
                    vSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Exception e) {
                if (stopRefreshing) {
                    vSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_DOWNLOAD:
                // Only one permission is requested, so only the first result is checked. An empty
                // grantResults, which happens when the request is interrupted, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                }
                break;
            case REQUEST_PERMISSIONS_SHARE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareFile();
                }
                break;
        }
    }

    /**
     * The keyboard is closed only when the editor is open with its save button showing, which is
     * the editing state. Cancelling the Picasso request keeps a pending load from calling back
     * into views that are no longer in use.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (edMemo.getVisibility() == View.VISIBLE && txtSaveMemo.getVisibility() == View.VISIBLE) {
            AppUtils.closeKeyBoard(getActivity());
        }
        Picasso.get().cancelRequest(mainImage);
        vSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Persists the text for this history id through LocalUseCase, and the callback decides the UI
     * from memoStatus at the time it runs. In DELETE it returns to a blank editor in CREATE with a
     * delete toast. Otherwise it shows the saved text read-only with the edit button. It then
     * picks the create or edit toast by the current state before moving to EDIT. On error only a
     * toast is shown and memoStatus is left unchanged.
     */
    public void saveMemo(String text) {
        LocalUseCase.saveHistoryMemo(history.getId(), text, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (memoStatus == HISTORY_MEMO_DELETE) {
                    edMemo.setVisibility(View.VISIBLE);
                    edMemo.setBackgroundResource(R.drawable.border_edit_text);
                    txtSaveMemo.setVisibility(View.GONE);
                    memoStatus = HISTORY_MEMO_CREATE;
                    Toast.makeText(getContext(), getResources().getString(R.string.history_memo_toast_delete), Toast.LENGTH_SHORT).show();
                } else {
                    edMemo.setVisibility(View.GONE);
                    txtOldMemo.setVisibility(View.VISIBLE);
                    txtOldMemo.setText(text);
                    txtSaveMemo.setText(getResources().getString(R.string.history_memo_edit));
                    txtSaveMemo.setBackgroundResource(R.drawable.border_button);
                    if (memoStatus == HISTORY_MEMO_CREATE) {
                        Toast.makeText(getContext(), getResources().getString(R.string.history_memo_toast_create), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.history_memo_toast_edit), Toast.LENGTH_SHORT).show();
                    }
                    memoStatus = HISTORY_MEMO_EDIT;
                }
            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
                Toast.makeText(getContext(), getResources().getString(R.string.history_memo_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Switches to editing: the saved text is copied into the visible editor, focus and the
     * keyboard are requested, and the button shows the finish label. Because the editor is now
     * visible, the next tap on the button saves instead of reopening.
     */
    public void openMemo() {
        txtOldMemo.setVisibility(View.GONE);
        txtSaveMemo.setBackgroundResource(R.drawable.border_button_white);
        txtSaveMemo.setText(getResources().getString(R.string.history_memo_finish_edit));
        edMemo.setVisibility(View.VISIBLE);
        edMemo.setFocusable(true);
        edMemo.requestFocus();
        edMemo.setCompoundDrawables(null, null, null, null);
        edMemo.setText(txtOldMemo.getText().toString());
        edMemo.setBackgroundResource(R.drawable.border_edit_text_white);
        AppUtils.showKeyboard(getActivity());
    }
}
