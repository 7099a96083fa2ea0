/*
 * Called with the invite entity's bundle when the invite flow closes.
 */
package com.talnora.sdk.callback;

import android.os.Bundle;

public interface EfunInviteCallBack {
	void onCloseInvite(Bundle bundle);
}
