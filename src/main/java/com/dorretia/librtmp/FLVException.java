/*
 * An IOException that keeps the failing function's name and a numeric error code, and whose
 * printStackTrace writes one RTMP-tagged log line instead of a stack trace.
 */
package com.dorretia.librtmp;

import android.util.Log;

import java.io.IOException;

public class FLVException extends IOException {
    String mstrFun;
    int miError=0;
    public FLVException(String ErrorFun, int aiError)
    {
        super(ErrorFun);
        mstrFun=ErrorFun;
        miError=aiError;
    }
    public String getErrorFun(){return mstrFun;}
    public int     getErrorID(){return miError;}
    public void printStackTrace() {
        Log.e("RTMP", "FUN " + mstrFun + " Error " + miError);
    }
}
