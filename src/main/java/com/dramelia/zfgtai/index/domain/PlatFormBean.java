/*
 * Holds one platform notice with id, title, HTML description, insert time and sort index;
 * description is a public field, and the other fields are private with getters only.
 */
package com.dramelia.zfgtai.index.domain;

/**
 * 平台公告实体类；description 为 HTML，适配器直接读取。
 */
public class PlatFormBean {
	private String id;				//公告id，记录已读用
	private String title;			//标题
	public String description;		//内容(HTML)
	private long insertTime;		//发布时间
	private String index;			//排序
	
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public long getInsertTime() {
		return insertTime;
	}
	public String getIndex() {
		return index;
	}
}
