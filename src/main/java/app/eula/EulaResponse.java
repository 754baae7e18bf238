/*
 * Gson model for a licence agreement reply, with fields bound to the capitalised JSON keys.
 */
package app.eula;

import com.google.gson.annotations.SerializedName;

public class EulaResponse {

	@SerializedName("Status")
	private int status;

	@SerializedName("EulaContentId")
	private int eulaContentId;

	@SerializedName("Message")
	private String message;

	@SerializedName("EulaContent")
	private String eulaContent;

	@SerializedName("ClearAppDataOnLogOut")
	private boolean clearAppDataOnLogOut;
}
