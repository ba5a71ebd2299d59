/*
 * Stand-in for the Tencent MM (WeChat) SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): the line to WeChat.
 * No WeChat app pays here: a pay request is answered as WeChat answers, later on the main thread, by starting
 * the app's <package>.wxapi.WXPayEntryActivity with the answer in the intent, and the answer is unpaid
 * (errCode -2, as when the user leaves WeChat's pay page). Only a test's own call of answerPaid(true) makes
 * it answer paid (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	static final String TYPE = "wxapi_type", ERR_CODE = "wxapi_errCode", ERR_STR = "wxapi_errStr",
			PREPAY_ID = "wxapi_prepayId";

	private static boolean paid;

	/** For tests only: whether WeChat answers pay requests as paid from now on. */
	public static void answerPaid(boolean pays) {
		paid = pays;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// appId is ignored in this stub, unlike the SDK, which sends requests under it.
		return new StandIn(context.getApplicationContext());
	}

	private static class StandIn implements IWXAPI {

		private final Context app;
		private final Handler main = new Handler(Looper.getMainLooper());

		StandIn(Context app) {
			this.app = app;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Requests other than pay are refused here; the SDK also sends other kinds, such as
			// messages to share.
			if (req.getType() != PayReq.TYPE) {
				return false;
			}
			final Intent answer = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra(TYPE, PayReq.TYPE).putExtra(PREPAY_ID, ((PayReq) req).prepayId)
					.putExtra(ERR_CODE, paid ? 0 : -2).putExtra(ERR_STR, paid ? "" : "支付未完成");
			main.post(new Runnable() {
				@Override
				public void run() {
					app.startActivity(answer);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only the extras sendReq put in are read; the SDK reads the answer WeChat itself puts
			// in the intent.
			if (intent == null || intent.getIntExtra(TYPE, 0) != PayReq.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(ERR_CODE, -1);
			resp.errStr = intent.getStringExtra(ERR_STR);
			handler.onResp(resp);
			return true;
		}
	}
}
