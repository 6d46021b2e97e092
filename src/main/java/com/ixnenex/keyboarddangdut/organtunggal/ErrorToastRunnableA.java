/*
 * Removes dialog 3 and then shows the unable_to_get_track_info string as a long toast on the
 * activity; both calls touch the UI, so it must run on the main thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class ErrorToastRunnableA implements Runnable {
    
    final Audio158789 activity;
    
    ErrorToastRunnableA(Audio158789 activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
