/*
 * Hosts the Unity player and forwards each Android lifecycle callback to the object held in
 * _impl_inst, passing this activity, after the superclass has handled it. Public methods such as
 * Login, PayItem or AddLocalPush pass straight through to the same object. CallAnyFunction reaches
 * implementation methods that have no dedicated wrapper. Every call goes through GetImplInst, so
 * _impl_inst must be set before onCreate runs, since onCreate already calls into it.
 */
package com.soldaren.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseActivity extends UnityPlayerActivity {
    /**
     * Target of every forwarded call; nothing in this class assigns it, so it has to be set from
     * outside before the first lifecycle callback.
     */
    public 	MoleSDKApi _impl_inst;

    /**
     * Set to this activity in onCreate and later passed to the local-push methods and
     * CallAnyFunction, so those calls must come after onCreate.
     */
    Context _in_context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so the Unity player exists before the implementation sees the
        // activity.
        super.onCreate(savedInstanceState);
        _in_context = this;
        GetImplInst().onCreate(this, savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GetImplInst().onDestroy(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        GetImplInst().onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        GetImplInst().onResume(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GetImplInst().onActivityResult(this, requestCode, resultCode, data);
    }
    
    
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        GetImplInst().onNewIntent(this, intent);  
    }  
    
    
    protected void onRestart() {
    	super.onRestart();
    	GetImplInst().onRestart(this);
    }
    
    protected void onStart() {
    	super.onStart();
    	GetImplInst().onStart(this);
    }
    protected void onStop() {
    	super.onStop();
    	GetImplInst().onStop(this);
    }
    
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig); 
        GetImplInst().onConfigurationChanged(this, newConfig); 
    }  
    
    
    //init
    public void InitSDK() {
    	GetImplInst().InitSDK();
    }
    public void Login() {
    	GetImplInst().Login();
	}
    public void Logout() {
		GetImplInst().Logout();
	}
    public void ShowToolBar(boolean show) {
    	GetImplInst().ShowToolBar(show);
	}
    
    public String GetChannel() {
    	return GetImplInst().GetChannel();
    }
    public String GetVersion() {
    	return GetImplInst().GetVersion();
    }
    
    public void SwitchAccount() {
    	GetImplInst().SwitchAccount();
    }

    public void SubmitGameData(String data) {
    	GetImplInst().SubmitGameData(data);
    }
    
    public void PayItem(String data) {
    	GetImplInst().PayItem(data);
    }
    public void ExitGame() {
    	GetImplInst().ExitGame();
    }
    
    public void AddLocalPush(String data) {
    	GetImplInst().AddLocalPush(_in_context, data);
    }
    public void RemoveLocalPush(String data) {
    	GetImplInst().RemoveLocalPush(_in_context, data);
    }
    public void RemoveAllLocalPush() {
    	GetImplInst().RemoveAllLocalPush(_in_context);
    }
    
    
    // Invokes the implementation method with the given name via reflection
    public String CallAnyFunction(String functionName, String params) {
    	// getMethods lists public methods, inherited ones included, so any public method of the
    	// implementation's class can be matched by name.
    	Method[] methods = GetImplInst().getClass().getMethods();
    	for (int i = 0; i < methods.length; i++) {
			// Only the name is compared, and each match is invoked with (context, params). A match
			// that does not take exactly a Context and a String fails with
			// IllegalArgumentException, which is logged, and the loop tries the next method with
			// that name.
			if (methods[i].getName().equals(functionName)) {
				try {
					// The first successful call returns its result, cast to String; a method
					// returning void yields null here.
					return (String) methods[i].invoke(GetImplInst(), _in_context, params);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
    	
    	// Reached when no method has that name or every matching invocation threw; for example,
    	// CallAnyFunction("Foo", p) with no public Foo returns "error".
    	return "error";
    }
    
    
    public MoleSDKApi GetImplInst()
    {
		return _impl_inst;
    }
    
}
