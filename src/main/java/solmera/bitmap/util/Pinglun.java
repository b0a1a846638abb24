/*
 * Holds one guide comment as four strings fixed by the constructor; getters exist for the nick,
 * the content and the time.
 */
package solmera.bitmap.util;

/**
 * One comment on a guide.
 */
public class Pinglun {
	private String usernick;// 用户
	private String commenttype;// 评论类型
	private String content;// 内容
	private String createtime;// 时间

	public Pinglun(String usernick, String commenttype, String content,
			String createtime) {
		this.usernick = usernick;
		this.commenttype = commenttype;
		this.content = content;
		this.createtime = createtime;
	}

	public String getUsernick() {
		return usernick;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}
}
