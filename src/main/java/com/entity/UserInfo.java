package com.entity;

/**
 * The logged-in user.
 */
public class UserInfo {

	private String address;
	private String userName;
	private String password;
	private String imsi;
	private int port;
	private boolean isLocal;

	public UserInfo(String address, String userName, String password,
			String imsi, int port, boolean isLocal) {
		this.address = address;
		this.userName = userName;
		this.password = password;
		this.imsi = imsi;
		this.port = port;
		this.isLocal = isLocal;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImsi() {
		return imsi;
	}

	public int getPort() {
		return port;
	}

	public boolean isLocalMode() {
		return isLocal;
	}
}
