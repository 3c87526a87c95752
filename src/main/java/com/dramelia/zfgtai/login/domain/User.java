/*
 * Holds the login or registration result: the authorization code, the user name and
 * buyFreshmanProduct, where "1" marks a buyer; it has getters only.
 */
package com.dramelia.zfgtai.login.domain;

/**
 * 登录/注册成功返回的用户信息。
 */
public class User {
	private String authorization;		//授权码
	private String username;			//用户名
	private String buyFreshmanProduct;	//是否买过新手产品 1买过
	
	public String getAuthorization() {
		return authorization;
	}
	public String getUsername() {
		return username;
	}
	public String getBuyFreshmanProduct() {
		return buyFreshmanProduct;
	}
}
