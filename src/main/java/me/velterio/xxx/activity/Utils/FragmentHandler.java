/*
 * Turns InteractionModel payloads into UI work on a BaseActivity: a single loading dialog,
 * fragments in the activity's container, and popup, error, confirm and single-select dialogs.
 * Senders put an InteractionModel with a type constant in the message data under KEY_MODEL.
 * processMessage reads it and picks a branch by the group the type belongs to, ignoring messages
 * with no model or an unknown type. setActivity must be called before any message does work,
 * because every acting branch uses the activity's fragment manager or resources. The loading
 * branch keeps state across messages in progress and isLoading.
 */
package me.velterio.xxx.activity.Utils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.BaseActivity;
import me.velterio.xxx.activity.fragment.BaseFragment;
import me.velterio.xxx.activity.fragment.component.LoadingDialogFragment;
import me.velterio.xxx.activity.fragment.component.ManagedDialogFragment;
import me.velterio.xxx.domain.models.Response.PopupResponse;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class FragmentHandler extends PauseHandler {

    public static final String KEY_MODEL = "model";

    /**
     * These are type codes for InteractionModel.type: the dialog codes build dialogs, the loading
     * codes control the loading dialog, and the fragment codes change fragments, as grouped by the
     * arrays below.
     */
    public static final int TYPE_SHOW_DIALOG_POPUP = 1;
    public static final int TYPE_SHOW_DIALOG_ERROR = 2;
    public static final int TYPE_SHOW_DIALOG_NOTIFY_CONFIRM = 3;
    public static final int TYPE_SHOW_DIALOG_SINGLE_SELECT = 4;
    public static final int TYPE_SHOW_LOADING = 5;
    public static final int TYPE_HIDE_LOADING = 6;
    public static final int TYPE_ADD_FRAGMENT = 7;
    public static final int TYPE_SHOW_FRAGMENT = 8;
    public static final int TYPE_HIDE_ALL_FRAGMENT = 9;

    /**
     * These are Integer arrays so that Arrays.asList(...).contains can test a boxed type code
     * against each group.
     */
    private static final Integer[] TYPE_DIALOG = new Integer[]{TYPE_SHOW_DIALOG_POPUP,TYPE_SHOW_DIALOG_ERROR,TYPE_SHOW_DIALOG_NOTIFY_CONFIRM,TYPE_SHOW_DIALOG_SINGLE_SELECT};
    private static final Integer[] TYPE_LOADING = new Integer[]{TYPE_SHOW_LOADING,TYPE_HIDE_LOADING};
    private static final Integer[] TYPE_FRAGMENT = new Integer[]{TYPE_ADD_FRAGMENT,TYPE_SHOW_FRAGMENT,TYPE_HIDE_ALL_FRAGMENT};
    public static final int DELAY = 100;

    private BaseActivity activity;
    /**
     * This is set whenever isLoading is true, and both are cleared together on hide.
     */
    private LoadingDialogFragment progress;
    /**
     * Keeps repeated show-loading messages from stacking dialogs: a second show is ignored until a
     * hide arrives.
     */
    private boolean isLoading = false;

    /**
     * The constructor is package-private, so only classes in this package can create the handler.
     */
    FragmentHandler() {}

    public final void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final boolean storeMessage(Message message) {
        return true;
    }

    @Override
    protected final void processMessage(Message msg) {
        FragmentTransaction ft ;
        // The Bundle and dialog are made fresh for each message; only the dialog branches fill
        // them.
        final Bundle args = new Bundle();
        final ManagedDialogFragment dialog = new ManagedDialogFragment();

        // A message with no model under KEY_MODEL is dropped.
        InteractionModel interactionModel = (InteractionModel) msg.getData().getSerializable(KEY_MODEL);
        if(interactionModel == null){
            return;
        }
        // getType() returns an int, which is boxed to Integer for the contains check against the
        // group.
        if(Arrays.asList(TYPE_LOADING).contains(interactionModel.getType())){
            switch (interactionModel.getType()) {
                case TYPE_SHOW_LOADING:
                    // Shows the dialog, tagged loading and carrying the model's message, only when
                    // none is already up.
                    if(!isLoading){
                        progress = new LoadingDialogFragment();
                        progress.setMessage(interactionModel.getMessage());
                        progress.show(activity.getSupportFragmentManager(), "loading");
                        isLoading= true;
                    }
                    break;
                case TYPE_HIDE_LOADING:
                    // Hiding when nothing is showing does nothing.
                    if(isLoading) {
                        if(progress != null) {
                            progress.dismiss();
                            progress = null;
                            isLoading=false;
                        }
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        // All three fragment actions share one transaction, which is committed after the switch.
        if(Arrays.asList(TYPE_FRAGMENT).contains(interactionModel.getType())){
            ft = activity.getSupportFragmentManager().beginTransaction();
            InteractionModel.FragmentData fragmentData = interactionModel.getFragmentData();
            switch (interactionModel.getType()) {
                case TYPE_ADD_FRAGMENT:
                    BaseFragment fragment = fragmentData.getFragment();
                    // onResume is called directly on the fragment here, before the transaction is
                    // committed.
                    fragment.onResume();
                    // A fragment that is already added is only shown again. A new one is added to
                    // fragment_container with its page ID as its tag, so it can later be looked up
                    // by that tag.
                    if(!fragment.isAdded())
                    {
                        ft.add(R.id.fragment_container,fragment, fragmentData.getPageID());
                    }
                    ft.show(fragment);
                    // With backStack set, the transaction joins the back stack, so Back reverses
                    // it.
                    if(fragmentData.isBackStack())
                    {
                        ft.addToBackStack(null);
                    }
                    break;
                case TYPE_SHOW_FRAGMENT:
                    BaseFragment baseFragment = fragmentData.getFragment();
                    baseFragment.onResume();

                        ft.show(baseFragment);

                    if(fragmentData.isBackStack())
                    {
                        ft.addToBackStack(null);
                    }

                    break;
                // Hides every fragment the manager holds except null entries and State instances,
                // calling onPause on each before hiding it.
                case TYPE_HIDE_ALL_FRAGMENT:
                    List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                    for(Fragment fragment1 : fragments){
                        if(fragment1 != null){
                            if(!(fragment1 instanceof State)){
                                fragment1.onPause();
                                ft.hide(fragment1);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // commit is asynchronous; the changes apply when the fragment manager runs pending
            // transactions.
            ft.commit();
            return;
        }

        if(Arrays.asList(TYPE_DIALOG).contains(interactionModel.getType())){
            InteractionModel.DialogData dialogData =  interactionModel.getDialogData();
            if (dialog.isAdded()){dialog.dismiss();}
            switch (interactionModel.getType()) {
                case TYPE_SHOW_DIALOG_POPUP:
                    // The popup view is built by hand from title and detail text. The image is
                    // loaded with Picasso only when a non-empty image address is given; otherwise
                    // it is removed from the layout.
                    final PopupResponse.Popup popupData = dialogData.getPopupData();

                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_popup, null, false);
                    ((TextView) view.findViewById(R.id.popup_title)).setText(popupData.getTitle());
                    ((TextView) view.findViewById(R.id.popup_detail)).setText(popupData.getDetail());

                    ImageView image = view.findViewById(R.id.popup_image);
                    if (popupData.getImage() != null && !popupData.getImage().isEmpty()) {
                        Picasso.get().load(popupData.getImage()).into(image);
                        image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.GONE);
                    }

                    TextView readMore = view.findViewById(R.id.read_more);
                    // The read-more link appears only when the popup carries click actions. Its
                    // color follows the navigation color in the stored app configs when those
                    // exist.
                    if (popupData.getClick() != null && !popupData.getClick().isEmpty()) {
                        readMore.setVisibility(View.VISIBLE);
                        if (PreferenceUseCase.getAppConfigs(activity) != null) {
                            readMore.setTextColor(Color.parseColor(PreferenceUseCase.getAppConfigs(activity).getNavigation().getColor()));
                        }
                        readMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Click text holds actions separated by ';'. Each action is parsed
                                // by AppUtils.getArgument into a function name and arguments, then
                                // passed to the activity in order.
                                final String[] actions = popupData.getClick().split(";");
                                boolean hasTab = false;
                                for (String action : actions) {
                                    Map<String, String[]> tmpMap = AppUtils.getArgument(action);
                                    String function = tmpMap.keySet().iterator().next();
                                    // hasTab stays true for every action after a tab action in the
                                    // same click: for tab(2);open('x') both calls get true, while
                                    // for open('x');tab(2) the open call gets false.
                                    if (function.equals("tab")) {
                                        hasTab = true;
                                    }
                                    String[] arguments = tmpMap.get(function);
                                    activity.callFunction(function, arguments, hasTab);
                                }
                            }
                        });
                    } else {
                        readMore.setVisibility(View.GONE);
                    }
                    ImageView close = view.findViewById(R.id.close);
                    // The close icon only dismisses the dialog; no actions run.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // The custom dialog gets the inflated view and no listener or arguments.
                    dialog.setCustomDialog(ManagedDialogFragment.TYPE_CUSTOM, null, null, view);
                    break;
                case TYPE_SHOW_DIALOG_ERROR:
                    args.putString("message", interactionModel.getMessage());
                    dialog.setDialog(ManagedDialogFragment.TYPE_ERROR, dialogData.getListener(), args);
                    break;
                case TYPE_SHOW_DIALOG_NOTIFY_CONFIRM:
                    // The confirm dialog reads its message and button labels from these keys, and
                    // its listener comes from DialogData.
                    args.putString("message", interactionModel.getMessage());
                    args.putString("positive",dialogData.getPositive());
                    args.putString("negative",dialogData.getNegative());
                    dialog.setDialog(ManagedDialogFragment.TYPE_CONFIRM, dialogData.getListener(), args);
                    break;
                case TYPE_SHOW_DIALOG_SINGLE_SELECT:
                    // Uses a fixed title; the items and the preselected index come from
                    // DialogData, whose default index is 0.
                    args.putString("title", "性別");
                    dialog.setSelectedItem(dialogData.getSelectedItem());
                    // The listener stored in DialogData must implement
                    // OnSelectSingleDialogInteractionListener, or this cast throws
                    // ClassCastException.
                    dialog.setDialogSelector(ManagedDialogFragment.TYPE_SINGLE_SELECT
                            , (ManagedDialogFragment.OnSelectSingleDialogInteractionListener) dialogData.getListener(), args, dialogData.getItems());
                    break;
                default:
                    break;
            }
            // The dialog is skipped while the activity is finishing; otherwise it is tagged with
            // the dialog_tag string resource.
            if (!activity.isFinishing()) {
               dialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.dialog_tag));
            }

        }

    }





    /**
     * Payload read by processMessage under KEY_MODEL. type picks the branch, message feeds the
     * loading, error and confirm dialogs, dialogData serves the dialog types and fragmentData the
     * fragment types.
     */
    public static class InteractionModel implements Serializable {
        private int type;
        private String message;
        private DialogData dialogData;
        private FragmentData fragmentData;
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public DialogData getDialogData() {
            return dialogData;
        }

        public void setDialogData(DialogData dialogData) {
            this.dialogData = dialogData;
        }

        public FragmentData getFragmentData() {
            return fragmentData;
        }

        public void setFragmentData(FragmentData fragmentData) {
            this.fragmentData = fragmentData;
        }

        /**
         * Holds the fragment to add or show, whether the change joins the back stack, and the page
         * ID used as the tag when the fragment is first added.
         */
        public static class FragmentData{
            private BaseFragment fragment;
            private boolean backStack;
            private String pageID;

            public BaseFragment getFragment() {
                return fragment;
            }

            public void setFragment(BaseFragment fragment) {
                this.fragment = fragment;
            }

            public boolean isBackStack() {
                return backStack;
            }

            public void setBackStack(boolean backStack) {
                this.backStack = backStack;
            }

            public String getPageID() {
                return pageID;
            }

            public void setPageID(String pageID) {
                this.pageID = pageID;
            }
        }

        /**
         * Holds the inputs for the dialog types: popupData for the popup, listener for error,
         * confirm and single-select, positive and negative labels for confirm, and items and
         * selectedItem for single-select.
         */
        public static class DialogData{
            private PopupResponse.Popup popupData;
            private Intent data;
            private ManagedDialogFragment.OnDialogInteractionListener listener;

            private int selectedItem =0;

            private String positive;

            private String negative;

            private String title;

            private String[] items;


            public String getPositive() {
                return positive;
            }

            public void setPositive(String positive) {
                this.positive = positive;
            }

            public String getNegative() {
                return negative;
            }

            public void setNegative(String negative) {
                this.negative = negative;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String[] getItems() {
                return items;
            }

            public void setItems(String[] items) {
                this.items = items;
            }

            public PopupResponse.Popup getPopupData() {
                return popupData;
            }

            public void setPopupData(PopupResponse.Popup popupData) {
                this.popupData = popupData;
            }

            public Intent getData() {
                return data;
            }

            public void setData(Intent data) {
                this.data = data;
            }

            public ManagedDialogFragment.OnDialogInteractionListener getListener() {
                return listener;
            }

            public void setListener(ManagedDialogFragment.OnDialogInteractionListener listener) {
                this.listener = listener;
            }


            public void setSelectedItem(int selectedItem) {
                this.selectedItem = selectedItem;
            }

            public int getSelectedItem() {
                return this.selectedItem;
            }

        }
    }

}
