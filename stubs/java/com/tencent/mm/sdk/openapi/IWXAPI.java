// Stand-in for the WeChat SDK's IWXAPI: only registerApp is called.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
