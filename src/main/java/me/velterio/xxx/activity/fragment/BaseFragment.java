package me.velterio.xxx.activity.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.realm.Realm;
import me.velterio.xxx.activity.fragment.listener.OnFragmentInteractionListener;

/**
 * Base of every page. The host activity becomes mListener while the fragment is attached, and
 * mRealm is open from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {

    protected OnFragmentInteractionListener mListener;
    protected Realm mRealm;
    /**
     * A detail to open when the page is next shown; 0 means none.
     */
    protected int detailID;
    private String title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRealm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetailID(int detailID) {
        this.detailID = detailID;
    }
}
