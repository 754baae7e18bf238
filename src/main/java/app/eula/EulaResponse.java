package app.eula;

import il.c_2;

public class EulaResponse {

	@c_2("Status")
	private int status;

	@c_2("EulaContentId")
	private int eulaContentId;

	@c_2("Message")
	private String message;

	@c_2("EulaContent")
	private String eulaContent;

	@c_2("ClearAppDataOnLogOut")
	private boolean clearAppDataOnLogOut;
}
