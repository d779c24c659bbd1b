/*
 * Tracks in a static flag whether a call is in progress: going off-hook sets it, a later idle
 * state clears it, and ringing leaves it unchanged.
 */
package com.caldarex.suryanamaskar;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallListener extends PhoneStateListener {
    public static boolean isPhoneCalling=false;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            //outgoing call or incoming call is attended.
            isPhoneCalling=true;
        }

        if(state== TelephonyManager.CALL_STATE_IDLE && isPhoneCalling){
            isPhoneCalling=false;
        }

    }

}
