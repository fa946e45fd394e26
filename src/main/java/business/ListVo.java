/*
 * Holds one title and URL pair for a content list; both fields are null until their setters run.
 */
package business;

/**
 * 在线内容列表的一项：标题和地址
 */
public class ListVo {
	private String strTitle;
	private String strUrl;

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}
}
