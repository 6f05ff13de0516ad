/*
 * Serializable record of nick, user id, password and session key, kept in public fields.
 */
package com.lormebex.sdk.bean;

import java.io.Serializable;

public class LoginCredentials implements Serializable {

	private static final long SERIAL_ID = -7499889037809665785L;
	public String nick;
	public String userId;
	public String passwd;
	public String sessionKey;
	
	@Override
	public String toString() {
		// Null fields print as the text null.
		return "nick:"+nick+",userId:"+userId+",passwd:"+passwd+",sessionKey:"+sessionKey;
	}
}
