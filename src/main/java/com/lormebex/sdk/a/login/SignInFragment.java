/*
 * Builds and wires the sign-in screen. onCreate gets the PassportManager that every login listener
 * uses. onCreateView finds the views and fills up to three third-party icon slots from SDK
 * settings, in the order Facebook, Google, Line. onActivityCreated pre-fills the username,
 * attaches the listeners and starts building the history popup. The popup is created later by a
 * post to widthRuleView, because its width comes from that view's measured size. Package-private
 * fields are the state shared with the listener and callback classes.
 */
package com.lormebex.sdk.a.login;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.R;
import com.lormebex.sdk.SDKSettings;
import com.lormebex.sdk.a.base.BasePassportFragment;
import com.lormebex.sdk.passport.PassportManager;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.widget.ClearTextWatcher;
import com.lormebex.sdk.widget.StripedArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
public class SignInFragment extends BasePassportFragment {
    /**
     * This log tag is shared by the listener and callback classes of the login screen.
     */
    public static final String TAG = "SignInFragment";
    private Button loginButton;
    private Button registerButton;
    private ImageView quickLoginButton;
    private TextView modPasswordText;
    private ImageView dropDownButton;
    /**
     * 用户名输入框
     */
    EditText usernameInput;
    /**
     * 密码输入框
     */
    EditText passwordInput;
    /**
     * 错误信息提示
     */
    TextView errorText;
    /**
     * 用户名图标
     */
    ImageView userIcon;
    /**
     * Set in onCreate, before any listener can be clicked.
     */
    PassportManager passportManager;
    /**
     * 用来参与弹出popwindow的锚定尺寸
     */
    View widthRuleView;
    /**
     * These view IDs line up one-to-one with the three iconViews slots.
     */
    private String[] iconNames = {"ic_login1", "ic_login2", "ic_login3"};
    private ImageView[] iconViews = new ImageView[3];
    /**
     * Each entry pairs a THIRD_SUPPORT flag with a drawable name, one per enabled provider, added
     * in onCreateView.
     */
    private List<Pair<Integer, String>> loginTypes = new ArrayList<>();
    /**
     * One instance serves every icon and tells providers apart by the view's tag.
     */
    private View.OnClickListener iconClickListener = new ThirdPartyLoginClickListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (GumpPreference.getInstance(getActivity()).getLastLoginType() == GumpPreference.ACCOUNT_TYPE_REG) {
            String name = GumpPreference.getInstance(getActivity()).getQuickUname();
            usernameInput.setText("" + name);
        }
        // Editing either field clears the error text through ClearTextWatcher.
        usernameInput.addTextChangedListener(new ClearTextWatcher(errorText));
        passwordInput.addTextChangedListener(new ClearTextWatcher(errorText));

        loginButton.setOnClickListener(new SignInLoginClickListener(SignInFragment.this));

        registerButton.setOnClickListener(new RegisterClickListener(SignInFragment.this));

        quickLoginButton.setOnClickListener(new QuickLoginClickListener(SignInFragment.this));


        modPasswordText.setOnClickListener(new ModPasswordClickListener(SignInFragment.this));

        dropDownButton.setOnClickListener(new DropDownClickListener(SignInFragment.this));
        // This needs the views and widthRuleView from onCreateView, so it must come after them.
        createHistoryPopup();
    }

    /**
     * The field stays null until CreatePopupRunnable has run. The drop-down, item-click and
     * outside-touch listeners all read it.
     */
    PopupWindow historyPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onCreate runs after the fragment is attached.
        passportManager = PassportManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_signin, container, false);

        usernameInput = (EditText) root.findViewById(ResourceUtil.getViewId(getActivity(), "username"));
        passwordInput = (EditText) root.findViewById(ResourceUtil.getViewId(getActivity(), "pwd"));
        loginButton = (Button) root.findViewById(ResourceUtil.getViewId(getActivity(), "gump_login"));
        registerButton = (Button) root.findViewById(ResourceUtil.getViewId(getActivity(), "gump_reg"));
        quickLoginButton = (ImageView) root.findViewById(ResourceUtil.getViewId(getActivity(), "ic_play"));

        // Every slot gets the shared listener, but only slots filled below get a tag, an image and
        // visibility.
        for (int i = 0; i < iconNames.length; i++) {
            iconViews[i] = (ImageView) root.findViewById(ResourceUtil.getViewId(getActivity(), iconNames[i]));
            iconViews[i].setOnClickListener(iconClickListener);
        }

        modPasswordText = (TextView) root.findViewById(ResourceUtil.getViewId(getActivity(), "mod_pwd"));
        dropDownButton = (ImageView) root.findViewById(ResourceUtil.getViewId(getActivity(), "drop_down"));

        errorText = (TextView) root.findViewById(ResourceUtil.getViewId(getActivity(), "tv_error"));
        userIcon = (ImageView) root.findViewById(ResourceUtil.getViewId(getActivity(), "ic_user"));

        widthRuleView = root.findViewById(ResourceUtil.getViewId(getActivity(), "width_rule"));

        // The tags must match the cases in ThirdPartyLoginClickListener. The list order
        // sets the slot order.
        if (GumpSDK.getSettings().isFbEnable()) {
            loginTypes.add(Pair.create(SDKSettings.THIRD_SUPPORT_FB, "ic_fb"));
        }

        if (GumpSDK.getSettings().isGoogleEnable()) {
            loginTypes.add(Pair.create(SDKSettings.THIRD_SUPPORT_GOOGLE, "ic_google"));
        }

        if (GumpSDK.getSettings().isLineEnable()) {
            loginTypes.add(Pair.create(SDKSettings.THIRD_SUPPORT_LINE, "ic_line"));
        }

        // Slots fill from index 0 in list order. With Facebook off and Google and Line on, the
        // list is [GOOGLE, LINE]: slot 0 shows ic_google with the GOOGLE tag, and slot 1 shows
        // ic_line. getThirdSupportSum must not exceed the list size or the three slots, or
        // indexing throws.
        for (int i = 0; i < GumpSDK.getSettings().getThirdSupportSum(); i++) {
            LogUtil.info(TAG, i + " login icon:" + loginTypes.get(i));
            iconViews[i].setImageResource(ResourceUtil.getDrawableId(getActivity(), loginTypes.get(i).second));
            iconViews[i].setTag(loginTypes.get(i).first);
            iconViews[i].setVisibility(View.VISIBLE);
        }

        // The guest icon is hidden when settings disable guest play.
        if (!GumpSDK.getSettings().isEnableGuest()) {
            quickLoginButton.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void createHistoryPopup() {
        // The null check keeps the popup from being built again once it exists.
        if (historyPopup == null) {
            // The history is read once, when the popup is built, so the list reflects the
            // preferences at that moment.
            List<String> historyList = GumpPreference.getInstance(getActivity().getApplicationContext()).getUserHistory();
            View contentView = LayoutInflater.from(getActivity()).inflate(
                    ResourceUtil.getLayoutId(getActivity(), "user_history_window"), null);
            final ListView historyListView = (ListView) contentView.findViewById(ResourceUtil.getViewId(getActivity(), "history_list"));

            StripedArrayAdapter adapter = new StripedArrayAdapter(getActivity(), ResourceUtil.getLayoutId(getActivity(), "item_drop_down"),
                    ResourceUtil.getViewId(getActivity(), "tv_item"), historyList);
            historyListView.setAdapter(adapter);
            historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
            // The post defers creation until widthRuleView has been laid out, so its measured
            // width is non-zero.
            widthRuleView.post(new CreatePopupRunnable(this, contentView));
        }
    }

    final void showHistoryDropDown(View anchorView) {
        if (historyPopup != null) {
            LogUtil.debug("popwindow", "show");
            // The popup opens directly below the anchor, with no x or y offset.
            historyPopup.showAsDropDown(anchorView, 0, 0);
        }
    }
}
