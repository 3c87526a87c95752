/*
 * Holds four string fields, each with a getter. Province, city and city code also have setters;
 * the branch name has none.
 */
package database;

/**
 * 开户行选择列表的一项：省份/城市来自本地城市库，支行名称来自服务器。
 */
public class MyListItem {
	private String province;		//省份
	private String city;			//城市
	private String city_code;		//城市编码
	private String brabank_name;	//支行名称
	
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getBrabank_name() {
		return brabank_name;
	}
}
