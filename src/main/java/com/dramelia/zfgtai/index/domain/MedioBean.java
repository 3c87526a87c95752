package com.dramelia.zfgtai.index.domain;

/**
 * 媒体报道实体类；列表和适配器直接读取字段。
 */
public class MedioBean {
	
	public String title;		//标题
	public String titleUrl;		//缩略图地址
	public String noticeUrl;	//报道链接
	public long insertTime;		//发布时间
	/**
	 * Only index has a getter. Adapters read the public fields directly.
	 */
	private int index;			//排序
	
	public int getIndex() {
		return index;
	}
}
