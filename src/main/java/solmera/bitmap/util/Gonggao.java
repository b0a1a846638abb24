package solmera.bitmap.util;

/**
 * One news item of the latest news list.
 */
public class Gonggao {
	private String title;// 标题
	private String departuretime;// 出发时间
	private String xid;// 编号

	public Gonggao(String title, String departuretime, String xid) {
		this.title = title;
		this.departuretime = departuretime;
		this.xid = xid;
	}

	public String getTitle() {
		return title;
	}

	public String getDeparturetime() {
		return departuretime;
	}

	public String getXid() {
		return xid;
	}
}
