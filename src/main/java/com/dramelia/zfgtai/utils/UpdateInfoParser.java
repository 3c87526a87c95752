/*
 * Reads an update description XML stream with a pull parser and picks out the text of version,
 * description and apkurl tags wherever they appear. It returns null when the XML is malformed or
 * no version tag was found.
 */
package com.dramelia.zfgtai.utils;

import android.util.Xml;

import com.dramelia.zfgtai.index.domain.UpdateInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析服务器的更新信息XML：&lt;version&gt; &lt;description&gt; &lt;apkurl&gt;
 */
public class UpdateInfoParser {

	/**
	 * @param is XML输入流
	 * @return 更新信息；XML格式错误或没有版本号时返回null
	 * @throws IOException 读取失败
	 */
	public static UpdateInfo getUpdateInfos(InputStream is) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			UpdateInfo info = new UpdateInfo();
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("version".equals(name)) {
						// nextText leaves the parser on the element's END_TAG, so the next() below
						// continues after it. A repeated tag overwrites the earlier value.
						info.setVersion(parser.nextText().trim());
					} else if ("description".equals(name)) {
						info.setDescription(parser.nextText().trim());
					} else if ("apkurl".equals(name)) {
						info.setApkurl(parser.nextText().trim());
					}
				}
				type = parser.next();
			}
			// Only version is required. Description and apkurl may be missing.
			if (info.getVersion() == null) {
				return null;
			}
			return info;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}
	}
}
