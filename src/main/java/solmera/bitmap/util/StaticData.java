package solmera.bitmap.util;

import android.net.NetworkInfo;
import android.os.Environment;

public class StaticData {
	/**
	 * Read once when the class loads. The trailing slash lets file names be appended directly.
	 */
	public static final String FilePath = Environment
			.getExternalStorageDirectory().getPath() + "/leshan/";

	public final static int REVIEW = 0;// 评论的区域标号
	public final static int PLETTER = 1;// 私信的区域标号
	public final static int HUODONG = 2;// 活动的区域标号
	public final static int ADVISE = 3;// 意见的区域标号
	public final static int INTOLOGIN = 4;// 进入到登录的区域标号
	public final static int COMREGLOGIN = 5;// 登陆完成后再进行跳转的区域标号
	public final static int ZHURENMAIL = 6;

	/** A device without this kind of network (a Wi-Fi-only tablet has no mobile one) gives null. */
	public static boolean isConnected(NetworkInfo info) {
		return info != null && info.isConnectedOrConnecting();
	}
}
