/*
 * Sign-up screen that checks an email-style username and a confirmed password, registers the
 * account through the API client, then logs the new user in. onCreateView inflates the layout and
 * wires the submit and back buttons. onActivityCreated adds text watchers tied to the error label
 * and fetches the passport manager. submit() writes the first validation failure into the error
 * label. On success it shows a loading dialog and subscribes a SignUpSubscriber, which calls
 * signIn() after a successful registration.
 */
package com.lormebex.sdk.a.login;

import android.accounts.Account;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormebex.sdk.R;
import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.passport.PassportManager;
import com.lormebex.sdk.widget.ClearTextWatcher;
import com.lormebex.sdk.a.base.BasePassportFragment;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.util.XorCodec;
import com.lormebex.sdk.ui.LoadingDialog;

public class SignUpFragment extends BasePassportFragment {
    public static final String TAG       = "SignUpFragment";
    private EditText           usernameField;
    private EditText           passwordField;
    private EditText           confirmPasswordField;
    private Button             submitButton;
    private Button             backButton;
    /**
     * Package-private so the sign-up subscriber can write failure messages into it.
     */
    TextView                   errorText;

    private PassportManager    passportManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set clear textwatcher to every textfield
        usernameField.addTextChangedListener(new ClearTextWatcher(errorText));
        // These watchers depend on the fields found in onCreateView, which runs before
        // onActivityCreated.
        passwordField.addTextChangedListener(new ClearTextWatcher(errorText));
        confirmPasswordField.addTextChangedListener(new ClearTextWatcher(errorText));

        // signIn() uses this manager, so it must be set before a registration result comes back.
        passportManager = PassportManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        // View ids are looked up by name at runtime through ResourceUtil.
        usernameField = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "username"));
        passwordField = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "pwd"));
        confirmPasswordField = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "confirm_pwd"));
        errorText       = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_error"));
        submitButton    = (Button) view.findViewById(ResourceUtil.getViewId(getActivity(), "signup"));
        backButton      = (Button) view.findViewById(ResourceUtil.getViewId(getActivity(), "btn_back"));

        submitButton.setOnClickListener(new SubmitClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        return view;
    }
    
	private void fillUsernameFromAccount(Account account) {
        usernameField.setText(account.name);
        passwordField.requestFocus();
    }
    
	final void submit(){
		final String username = usernameField.getText().toString();
	    final String password = passwordField.getText().toString();
	    final String confirmPassword = confirmPasswordField.getText().toString();
	    
	    // A username shorter than four characters, such as "a@b", gets the username tip before any
	    // email check.
	    if (!TextUtils.isEmpty(username) && username.length() >= 4 ) {
	    	if(!DeviceUtil.isValidEmail(username)){
	    		errorText.setText(ResourceUtil.getString(getActivity(), "invalid_email"));
	    		return;
	    	}
	        // The password and its confirmation must each be 6 to 20 characters. For example,
	        // "abcde" or a 21-character password shows the password tip.
	        if(!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20) {
	        	if ( TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6 || confirmPassword.length() > 20) {
	        		 errorText.setText(ResourceUtil.getString(getActivity(), "illegal_pwd_tip"));
	        		 return;
				}
	        	// The match check runs only after both lengths pass, so a short confirmation
	        	// reports length, not a mismatch.
	        	if (!confirmPassword.equals(password)) {
					errorText.setText(ResourceUtil.getString(getActivity(), "illegal_confirm_pwd"));
					return;
				}
	        	
	        	LoadingDialog loadingDialog = LoadingDialog.show(getActivity());
	        	// Only the registration request gets the XorCodec-encoded password. The subscriber
	        	// keeps the raw password for the login that follows.
	        	ApiClient.getInstance().gumpRegister(username, XorCodec.encode(password)).subscribe(new SignUpSubscriber(this,loadingDialog,username,password));
	        }else{
	        	 errorText.setText(ResourceUtil.getString(getActivity(), "illegal_pwd_tip"));
	             return;
	        }
	    } else {
	    	errorText.setText(ResourceUtil.getString(getActivity(), "illegal_uname_tip"));
	        return;
	    }
	}

	final void signIn(String username, String password) {
		 // The login result goes to a SignUpLoginListener. It notifies the SDK login listener and
		 // finishes the activity, or shows an error toast.
		 passportManager.login(getActivity(), username, password, new SignUpLoginListener(this));
	}

}
