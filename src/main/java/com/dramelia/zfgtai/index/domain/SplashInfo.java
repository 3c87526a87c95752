/*
 * Holds a message, an end status and a list of picture entries.
 */
package com.dramelia.zfgtai.index.domain;

import java.util.List;

public class SplashInfo {
	
	public String message;
	public String end;
	public List<SplashPic> list;
	
	public class SplashPic{
		public String imgUrl;
		public String insertTime;
	}

}
