// Stand-in for Google Play services' OnSuccessListener (a device program Robolectric lacks).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
