/*
 * Scans a QR code and claims its reward. onCreateView opens the scanner 50 ms after building the
 * view, and the button opens it again; both use SCAN_CODE. onActivityResult takes the scanned
 * text, strips one known URL prefix and posts the rest as the code. onEvent then shows the money
 * and points won, a repeat-scan message for error 304, or a general failure with the server's
 * message.
 */
package com.drasatra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.drasatra.R;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.response.PostScanResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;
import com.drasatra.v2.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫
 */
public class QRFragment extends AbsFragment implements View.OnClickListener {
	/**
	 * The request code of both scanner starts, the automatic one and the button's.
	 */
	public static final int SCAN_CODE = 0;

	private TextView scanResult;
	private Button QRBtn;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_qr, container,
				false);
		scanResult = (TextView) view.findViewById(R.id.qr_text_tv);
		QRBtn = (Button) view.findViewById(R.id.qr_b);
		QRBtn.setOnClickListener(this);
        // Posting the start through a Handler lets onCreateView return the view before the scanner
        // activity is launched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, SCAN_CODE);
            }
        }, 50);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 解析返回结果
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any request code other than SCAN_CODE are ignored.
		switch (requestCode) {
		default:
			return;
		case SCAN_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns its text in the scan_result extra.
				String result = data.getStringExtra("scan_result");
				scanResult.setText("获取结果中...");
				// Only the known prefix is removed; prefix+abc posts abc, while any other text is
				// posted unchanged.
				if(result.contains("http://vendor.example/?h=")){
					result = result.replace("http://vendor.example/?h=", "");
				}
				postScan(result);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				scanResult.setText("没有扫描结果");
			}
			return;
		}
	}

	private void postScan(String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		// The code is sent as a form field named code, and the reply comes back tagged
		// Constants.POST_SCAN.
		httpPostRequest(API.getUrl(API.POST_SCAN), map, Constants.POST_SCAN);
	}

	@Override
	public String getHeader() {
		return "扫一扫";
	}

	@Override
	public void onEvent(MsgEvent event) {
		switch (event.getWhat()) {
		case Constants.POST_SCAN:
			PostScanResponse response = GsonUtil.parseObjectFromJson(event.getObj().toString(), PostScanResponse.class);
			if (response.isOk()) {
				// Money passes through Utils.getMoney, while points are shown as received.
				scanResult.setText("您获得"+Utils.getMoney(response.getMoney())+"元红包, "+response.getPoint()+"积分");
			} else {
				// Only the first error is checked, and its code is compared as the string 304.
				if (response.getErrors() != null && response.getErrors().size() > 0 && "304".equals(response.getErrors().get(0).getCode())) {
					scanResult.setText("你又调皮了，二维码已被扫过");
				} else {
					scanResult.setText("抱歉，扫描失败");
					ToastUtils.showToast(getActivity(), response.getErrorMsg());
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_b:
			Intent intent = new Intent(getActivity(),
					CaptureActivity.class);
			startActivityForResult(intent, SCAN_CODE);
			break;
		}
	}
}
