/*
 * Keeps one IWXAPI for the whole process: onCreate creates it and registers it under the same app
 * id, and the setter can replace it for later getWxAPI callers.
 */
package com.drasatra.activity;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MikwineApplication extends Application{
	/**
	 * Shared IWXAPI instance, created and registered when the application starts.
	 */
	private IWXAPI api;
	
	@Override
	public void onCreate() {
		super.onCreate();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}

	public void setWxAPI(IWXAPI api){
		this.api = api;
	}

	public IWXAPI getWxAPI(){
		return api;
	}
}
