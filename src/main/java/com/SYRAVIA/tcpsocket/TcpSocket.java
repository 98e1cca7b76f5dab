/*
 * Java side of a TCP client implemented in the ckkj_tcpsocket native library. connect hands native
 * code a weak reference to this object along with the address and port; sending and releasing are
 * forwarded directly. Native code reports connection results and received data through two static
 * callbacks, which resolve the weak reference and pass the event to the registered listener.
 */
package com.SYRAVIA.tcpsocket;

import android.util.Log;

import java.lang.ref.WeakReference;

public class TcpSocket {
    private final static String LOG_TAG = "TcpSocket"; 
    
    static {
        // Loaded once when the class is initialised, before any native method can run.
        System.loadLibrary("ckkj_tcpsocket");
    }
    

    public static interface OnTcpSocketCallBackListener {
        void onTcpSocketConnect(int info);
        
        void onTcpSocketReceive(byte[] info, int len);
    }
    
    public OnTcpSocketCallBackListener mOnTcpSocketListener = null;
    
    public TcpSocket()
    {
        
    }
       
    public void connect(String address, int port)
    {
        // The weak reference lets native code hold a handle without keeping this object alive; the
        // int that native_connect returns is discarded.
        native_connect(new WeakReference<TcpSocket>(this), address, port);
    }
    
    public void sendData(byte[] data, int len)
    {
        native_send(data, len);
    }
    
    public void release()
    {
        native_release();
    }
    
    public void setOnTcpSocketCallBackListener(OnTcpSocketCallBackListener onTcpSocketCallBackListener) {
        mOnTcpSocketListener = onTcpSocketCallBackListener;
    }
    
    private native int native_connect(Object weak_this, String address, int port);
    private native void native_send(byte[] data, int len);
    private native void native_release();
    
    @CalledByNative
    private static void onTcpSocketConnectCallBack(Object weak_this, int info) {
        Log.d(LOG_TAG, "onTcpSocketConnectCallBack");
        // Events are dropped when the object has been collected or no listener is set.
        if (weak_this != null && weak_this instanceof WeakReference<?>) {
            @SuppressWarnings("unchecked")
            WeakReference<TcpSocket> weakPlayer = (WeakReference<TcpSocket>) weak_this;
            TcpSocket player = weakPlayer.get();
            if (player != null && player.mOnTcpSocketListener != null) {
                player.mOnTcpSocketListener.onTcpSocketConnect(info);
            }
        }
    }
    
    @CalledByNative
    private static void onTcpSocketReceiveCallBack(Object weak_this, byte[] data, int len) {
        Log.d(LOG_TAG, "onTcpSocketReceiveCallBack");
        if (weak_this != null && weak_this instanceof WeakReference<?>) {
            @SuppressWarnings("unchecked")
            WeakReference<TcpSocket> weakPlayer = (WeakReference<TcpSocket>) weak_this;
            TcpSocket player = weakPlayer.get();
            if (player != null && player.mOnTcpSocketListener != null) {
                player.mOnTcpSocketListener.onTcpSocketReceive(data, len);
            }
        }
    }
}
