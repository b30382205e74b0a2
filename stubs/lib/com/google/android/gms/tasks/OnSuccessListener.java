package com.google.android.gms.tasks;

// Stand-in for Play services' OnSuccessListener: a plain stand-in interface.
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
