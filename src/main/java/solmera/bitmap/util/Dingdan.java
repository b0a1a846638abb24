/*
 * Plain holder for one order's ten fields, all kept as strings exactly as passed, with a getter
 * for each and no setters.
 */
package solmera.bitmap.util;

/**
 * One paid order, as the server lists it.
 */
public class Dingdan {
	private String orderid;
	private String mainkeys;// 导游编号
	private String itemname;
	private String price;
	/**
	 * price, discount and total stay strings; nothing here computes or checks total from the other
	 * two.
	 */
	private String discount;
	private String total;
	private String orderstatus;
	private String createtime;
	private String starttime;
	private String endTime;

	/**
	 * All ten parameters are String, so the compiler cannot catch two swapped arguments; callers
	 * must keep this order, with mainkeys second and endTime last.
	 */
	public Dingdan(String orderid, String mainkeys, String itemname,
			String price, String discount, String total, String orderstatus,
			String createtime, String starttime, String endTime) {
		this.orderid = orderid;
		this.mainkeys = mainkeys;
		this.itemname = itemname;
		this.price = price;
		this.discount = discount;
		this.total = total;
		this.orderstatus = orderstatus;
		this.createtime = createtime;
		this.starttime = starttime;
		this.endTime = endTime;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getMainkeys() {
		return mainkeys;
	}

	public String getItemname() {
		return itemname;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTotal() {
		return total;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndTime() {
		return endTime;
	}
}
