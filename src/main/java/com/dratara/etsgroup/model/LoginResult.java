package com.dratara.etsgroup.model;

/** The logged-in user; fields carry the JSON keys. */
public class LoginResult {
	/**
	 * The field names are the JSON keys, so renaming one leaves it null.
	 */
	public String UserName;
	public String ImgURL;
	public String PartnerID;

	public String getUserName() {
		return UserName;
	}

	public String getImgURL() {
		return ImgURL;
	}

	public String getPartnerID() {
		return PartnerID;
	}
}
