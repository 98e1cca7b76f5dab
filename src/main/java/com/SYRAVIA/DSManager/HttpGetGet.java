/*
 * Fetches a job's mstrParam as a complete URL with a plain GET and, on HTTP 200, stores the body
 * from its first '{' onward in the job's mstrJson. requestHttp maps the outcome onto the same
 * codes as the POST path: 1 for a non-empty trimmed body, 404 and 500 passed through, 900 to 903
 * for exceptions and 0 otherwise, and writes that code to miRet.
 */
package com.SYRAVIA.DSManager;

import com.SYRAVIA.common.QSLog;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetGet
{
	public HttpGetGet()
	{
		
	}
    
	// 获取接口
    public static int requestHttp( DSJob aoJob )
    {
        int ret = 0;
        try
        {
            //创建HttpGet对象，将要请求的URL通过构造方法传入HttpGet对象。
            HttpGet httpGet = new HttpGet( aoJob.mstrParam );
            HttpClient 	client = new  DefaultHttpClient();
            HttpResponse response = client.execute( httpGet );
            int liRet = response.getStatusLine().getStatusCode();
            QSLog.d( "Get方式", aoJob.mstrParam );
            if( liRet == 200 )
            {
                // 本次请求获取数据成功
                HttpEntity entity = response.getEntity();
                if( entity != null )
                {
                    String resultJOSN = EntityUtils.toString(entity,"UTF-8");
                    QSLog.d( "Get方式结果", resultJOSN );
                    String json = GetDataJson( resultJOSN );
                    // A body with no '{' makes GetDataJson return null, leaving ret at 0 despite
                    // the 200 status.
                    if( (!(json==null)) && (!json.equalsIgnoreCase("")) )
                    {
                        aoJob.mstrJson = json;
                        ret = 1;
                    }
                }
            }
            else if( liRet == 404)
            {
                ret = 404;	// 404  网络连接不正常
            } 
            else if ( liRet == 500 )
            {
                ret = 500;  // 服务器服务关闭
            }
        }
        catch ( ClientProtocolException e )
        {
            ret = 900;//认为是操作
        } 
        catch ( ConnectTimeoutException e ) 
        {
            // Caught before InterruptedIOException, its superclass, so connect timeouts stay 901.
            ret = 901;//认为是服务器
        } 
        catch ( InterruptedIOException  e )
        {
            ret = 902;//认为是服务器超时
        } 
        catch ( IOException e )
        {
            ret = 903;
        }
        
        QSLog.d( "requestHttp end", String.valueOf(ret) );
        aoJob.miRet = ret;
        
        return ret;
    }
    
    /**
     * No envelope or decryption here: "cb({\"a\":1})" becomes "{\"a\":1})" with trailing text
     * kept, and null input or a missing brace gives null.
     */
    public static String GetDataJson( String astrReturnJson )
    {   
        String lstr = null;
        
        int liPos = 0;
        if( astrReturnJson != null )
        {
            liPos = astrReturnJson.indexOf( "{" );
            if (liPos < 0)
                return null;
            
            lstr = astrReturnJson.substring( liPos );

        }
        
        return lstr;
    }
}
