package com.google.android.gms.tasks;

// Stand-in for Play services' OnFailureListener: a plain stand-in interface.
public interface OnFailureListener {
    void onFailure(Exception e);
}
