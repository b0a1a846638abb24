/*
 * Holds one product record as five strings, filled either all at once through the full constructor
 * or one at a time through setters. toString lists all five by name.
 */
package solmera.bitmap.util;

public class Person {
	private String productid;//编号
	private String	productname;//名字
	private String	productyuyan;
	private String	productgood;
	private String	productimage;

	public String getProductyuyan() {
		return productyuyan;
	}

	public void setProductyuyan(String productyuyan) {
		this.productyuyan = productyuyan;
	}

	/**
	 * Leaves every field null until a setter fills it.
	 */
	public Person() {
	}

	/**
	 * Stores the arguments exactly as given, with no checks, so any of them may be null.
	 */
	public Person(String productid, String productname, String productyuyan,
			String productgood, String productimage) {
		super();
		this.productid = productid;
		this.productname = productname;
		this.productyuyan = productyuyan;
		this.productgood = productgood;
		this.productimage = productimage;
	}

	/**
	 * A null field prints as the text null rather than throwing, because string concatenation
	 * accepts null.
	 */
	public String toString() {
		return "Person [productid="+ productid+ ", productname=" + productname
				+ ", productyuyan=" + productyuyan + ", productgood="
				+ productgood + ", productimage=" + productimage + "]";
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductgood() {
		return productgood;
	}

	public void setProductgood(String productgood) {
		this.productgood = productgood;
	}

	public String getProductimage() {
		return productimage;
	}

	public void setProductimage(String productimage) {
		this.productimage = productimage;
	}

}
