/*
 * Displays one topic received as a serialized argument: its date, title, description, an optional
 * image and an optional read-more button. The date field holds Unix seconds, which are converted
 * to milliseconds before formatting. The button appears only when the topic has a non-empty click
 * string. Tapping it splits that string on semicolons, parses each part into a function name with
 * arguments, skips tab, and passes the rest to the host in order.
 */
package me.velterio.xxx.activity.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.view.SquareImageView;
import me.velterio.xxx.domain.models.display.Topic;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class TopicDetailFragment extends BaseFragment {
    // the fragment initialization parameters
    public static final String KEY_NAME_TOPIC = "topic";
    private Topic topic;

    public TopicDetailFragment() {
    }

    /**
     * Stores the topic in the arguments under KEY_NAME_TOPIC; onCreate reads it back, and
     * onCreateView depends on it.
     */
    public static TopicDetailFragment newInstance(Topic topic) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_NAME_TOPIC, topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            topic = (Topic) getArguments().getSerializable(KEY_NAME_TOPIC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_detail, container, false);
        final TextView mDate     = view.findViewById(R.id.topic_date);
        final TextView mTitle     = view.findViewById(R.id.topic_title);
        final TextView mContent   = view.findViewById(R.id.topic_content);
        final TextView mReadmore   = view.findViewById(R.id.topic_read_more);
        SquareImageView mImage      = view.findViewById(R.id.topic_image);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Integer.parseInt needs a numeric string that fits in an int, or it throws
        // NumberFormatException. Multiplying by 1000L makes the product a long, so 1000 seconds
        // becomes 1,000,000 ms without int overflow. Formatting uses the default locale and time
        // zone.
        mDate.setText(dateFormat.format(new Date(Integer.parseInt(topic.getDate())*1000L)));
        mTitle.setText(topic.getTitle());
        mContent.setText(topic.getDescription());
        // An empty image URL hides the view; any other value is loaded asynchronously by Picasso.
        if(topic.getImage().equals("")){
            mImage.setVisibility(View.GONE);
        } else {
            Picasso.get().load(topic.getImage()).into(mImage);
        }
        if(topic.getClick() != null && !topic.getClick().equals("")){
            // On API 24 and above the two-argument fromHtml with the legacy mode is used; older
            // versions only have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mReadmore.setText(Html.fromHtml(getString(R.string.read_more),Html.FROM_HTML_MODE_LEGACY));
            } else {
                mReadmore.setText(Html.fromHtml(getString(R.string.read_more)));
            }
            // The highlight colour from the app config tints both the button background and its
            // text; Color.parseColor throws on a string it cannot parse.
            mReadmore.getBackground().setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor()), PorterDuff.Mode.SRC_IN);
            mReadmore.setTextColor(Color.parseColor(PreferenceUseCase.getAppConfigs(getActivity()).getHighlightColor()));
            mReadmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String functionName;
                    String[] arrFunction = topic.getClick().split(";");
                    for (String s : arrFunction) {
                        Map<String,String[]> map = AppUtils.getArgument(s);
                        // Only the first key of the parsed map is used as the function name.
                        functionName = map.keySet().iterator().next();
                        // Entries named tab are skipped; every other function is forwarded in the
                        // order it appears in the click string.
                        if(functionName.equals("tab")){
                            continue;
                        }
                        String[] params = map.get(functionName);
                        mListener.callFunction(functionName,params,true);
                    }
                }
            });
        } else {
            mReadmore.setVisibility(View.GONE);
        }
        TypefaceUtil.setFont(view);
        return view;

    }
}
