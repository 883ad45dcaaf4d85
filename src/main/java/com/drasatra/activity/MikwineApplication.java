package com.drasatra.activity;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class MikwineApplication extends Application{
	/**
	 * Shared IWXAPI instance. It stays null until setWxAPI is called.
	 */
	private IWXAPI api;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void setWxAPI(IWXAPI api){
		this.api = api;
	}

	public IWXAPI getWxAPI(){
		return api;
	}
}
