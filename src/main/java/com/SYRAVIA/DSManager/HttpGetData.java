/*
 * Sends a job's parameters as a UTF-8 form POST to the job's URL, unwraps the reply envelope and
 * records the outcome on the job. requestHttp builds the form from the paired name and value
 * arrays and sets 15-second timeouts. On HTTP 200 it passes the body through GetDataJson, which
 * drops text before the first brace and may decrypt the "d" field, then reads "rs" and "data" from
 * the result. Status codes land in miRet and decoded data in mstrJson, while parse and timeout
 * failures are also reported through DSManager's Statistic. GetUserData and GetCommand read single
 * fields from a reply with the same brace trimming.
 */
package com.SYRAVIA.DSManager;

import com.SYRAVIA.common.Base64;
import com.SYRAVIA.common.DESCipher;
import com.SYRAVIA.common.QSLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpGetData
{
	public HttpGetData()
	{
		
	}
    
	// 获取接口
    public static int requestHttp( DSJob aoJob )
    {
        // Stays 0 for status codes other than 200, 404 and 500, and for a 200 reply that carries
        // no entity.
        int         ret = 0;
        
        // Create Client
        DefaultHttpClient       mHttpClient;
        mHttpClient = new DefaultHttpClient();
        HttpPost   	mPost         = new HttpPost(aoJob.mstrUrl);
        
        List<BasicNameValuePair>    lParams = new ArrayList<BasicNameValuePair>();
        // The names array drives the loop, so mstrParamValue must be at least as long as
        // mstrParamName; extra values are ignored.
        int         liSize = aoJob.mstrParamName.length;
        for ( int i = 0; i<liSize; i++ )
        {
            lParams.add(new BasicNameValuePair(aoJob.mstrParamName[i], aoJob.mstrParamValue[i] ));
        }
        
        try {
            //创建请求实体
            mPost.setEntity( new UrlEncodedFormEntity(lParams, "UTF-8") );
        } catch ( UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try
        {
            // Setup timeout
            /*
             如果接收到应答后在指定时间内无法读取响应的数据时，发生SoTimeout异常（SO是Socket的缩写）。
            */
            mHttpClient.getParams().setIntParameter("http.socket.timeout", 15000);
            /*
             在与服务器建立连接的过程中发生超时。
            */
            mHttpClient.getParams().setIntParameter("http.connection.timeout", 15000);
            
            //设置请求协议头
            mPost.setHeader("User-Agent", "android dorretia");
            mPost.setHeader("accept", "*/*");
            mPost.setHeader("accept-language", "zh-CN");
            mPost.setHeader("accept-encoding", "utf-8, deflate");
            
            
            //发送请求
            HttpResponse response = mHttpClient.execute(mPost);
            int code = response.getStatusLine().getStatusCode();
            QSLog.d( "获取接口", aoJob.mstrParam );
            
            if( code == 200 )
            {
                // Connection Succ.
                HttpEntity entity = response.getEntity();
                if( entity != null )
                {
                    String resultJOSN = EntityUtils.toString( entity );
                     QSLog.d( "获取接口返回数据", resultJOSN );
                    // The body may have leading text and a possibly encrypted envelope;
                    // GetDataJson returns the inner JSON text, or null when it cannot.
                    String lstrJosn = GetDataJson( resultJOSN );
                     QSLog.d( "获取接口返回json数据", lstrJosn );
                    int liRS = 0;
                    String lstrDATA = "";
                    try
                    {
                        JSONObject jsonobj = new JSONObject(lstrJosn);
                        liRS = jsonobj.getInt( "rs" );
                        lstrDATA = jsonobj.getString( "data" );
                    }
                    catch( Exception e )
                    {
     					// A parse failure or a missing rs or data key is reported as errorcode 2
     					// and leaves liRS at 0 and lstrDATA empty, so the job ends with ret 0 and
     					// an empty mstrJson.
     					String lstrInfo = String.format( "{errorcode:2,mesg:%s}", e.toString() );
    					DSManager.Instance().Statistic( "error", "", "interface_error", lstrInfo, aoJob.mstrParam );
                    }
                    if( liRS == 1 )
                    {
                        // New-order data is stored exactly as received; every other type is
                        // URL-decoded first, so "a%20b+c" becomes "a b c".
                        if(aoJob.miType == IDSManager.DS_TYPE.E_DS_NEWORDER)
                        {
                            aoJob.mstrJson = lstrDATA;
                        }
                        else
                        {
                            aoJob.mstrJson = URLDecoder.decode( lstrDATA );
                        }
                        ret = 1;
                    }
                    else
                    {
                        ret = 0;
                        // The data is still decoded onto the job when rs is not 1, so a caller
                        // seeing 0 can read the server's reply text.
                        aoJob.mstrJson = URLDecoder.decode( lstrDATA );
                    }
                }
                mHttpClient.getConnectionManager().shutdown();
            }
            else if( code== 404 )
            {
                ret = 404;	// 404  网络连接不正常
            } 
            else if ( code == 500 )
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
        	// ConnectTimeoutException is a subclass of InterruptedIOException, so this catch must
        	// come before the next one or connect timeouts would be reported as 902.
        	ret = 901;//认为是服务器
                      // In connect process Time out
        	String lstrInfo = String.format( "{errorcode:1,mesg:%s}", e.toString() );
			DSManager.Instance().Statistic( "error", "", "interface_error", lstrInfo, aoJob.mstrParam );
        } 
        catch ( InterruptedIOException  e )
        {
        	// Read timeouts on the 15-second socket limit arrive here as InterruptedIOException
        	// subtypes.
        	ret = 902;//认为是服务器超时
        	QSLog.d( "获取接口  失败       ", ret + "  -------         " + e.toString() );
        	String lstrInfo = String.format( "{errorcode:1,mesg:%s}", e.toString() );
			DSManager.Instance().Statistic( "error", "", "interface_error", lstrInfo, aoJob.mstrParam );
        } 
        catch ( IOException e )
        {
        	// All three cases above are IOException subtypes, which is why this general catch has
        	// to be last.
        	ret = 903;
        	}   
        
        aoJob.miRet = ret;
        if( ret!= 1 )
        {
            QSLog.d( "获取接口  失败       ", ret + "  -------         " + aoJob.mstrParam );
        }
        return ret;
    }
    
    /**
     * Parses from the first '{' onward and returns the "userdata" string, so
     * "ok{\"userdata\":\"x\"}" yields "x". Text with no brace gives null, while null input,
     * invalid JSON or a missing key give an empty string.
     */
    public static String GetUserData( String astrReturnJson )
    {   
        String lstrcommand = "";
        
        int liPos = 0;
        if( astrReturnJson != null )
        {
            liPos = astrReturnJson.indexOf( "{" );
            if (liPos < 0)
                return null;
            
            String m_strjson = astrReturnJson.substring( liPos );
            JSONObject jsonobj;
            
            try
            {
                jsonobj = new JSONObject(m_strjson);
                lstrcommand = jsonobj.getString( "userdata" );          
            } 
            catch (Exception e)
            {
                lstrcommand = ""; 
            }
        }
        return lstrcommand;
    }
    
    /**
     * Same trimming and fallbacks as GetUserData, but returns the "command" key.
     */
    public static String GetCommand( String astrReturnJson )
    {   
        String lstrcommand = "";
        
        int liPos = 0;
        if( astrReturnJson != null )
        {
            liPos = astrReturnJson.indexOf( "{" );
            if (liPos < 0)
                return null;
            
            String m_strjson = astrReturnJson.substring( liPos );
            JSONObject jsonobj;
            
            try
            {
                jsonobj = new JSONObject(m_strjson);
                lstrcommand = jsonobj.getString( "command" );          
            } 
            catch (Exception e)
            {
                lstrcommand = ""; 
            }
        }
        return lstrcommand;
    }
    
    /**
     * Returns the reply's inner payload, or null for null input, text with no brace, or any
     * failure while parsing, decoding or decrypting.
     */
    public static String GetDataJson( String astrReturnJson )
    {   
        String lstrUTF = null;
        
        int liPos = 0;
        if( astrReturnJson != null )
        {
            liPos = astrReturnJson.indexOf( "{" );
            if (liPos < 0)
                return null;
            
            String m_strjson = astrReturnJson.substring( liPos );
            JSONObject jsonobj;
            
            try
            {
                jsonobj = new JSONObject(m_strjson);
                String lstrS = jsonobj.getString( "s" );
                String lstrD = jsonobj.getString( "d" );
                
                // "s" other than "0" means "d" is Base64 DES data keyed by part of "s"
                if( !lstrS.equalsIgnoreCase( "0" ) )
                {
                	// The key is the six characters at indexes 18 through 23 of "s" plus a fixed
                	// suffix; an "s" shorter than 24 characters throws here and the method returns
                	// null.
                	String lstrKey = lstrS.substring( 18, 24 ) + "Kc";
                	
                    byte[] lC= Base64.decode( lstrD );
                    byte[] lstrUnConde = DESCipher.Instance().decryptByDES( lstrKey, lC);
                    
                    // The decrypted bytes become text through the platform default charset.
                    lstrUTF = new String( lstrUnConde );
                }
                else
                {
                	// For {"s":"0","d":"{\"rs\":1}"} the result is {"rs":1}, unchanged.
                	lstrUTF = lstrD;
                }
            } 
            catch (Exception e)
            {
                lstrUTF = null;
            }
            
        }
        return lstrUTF;
    }
}
