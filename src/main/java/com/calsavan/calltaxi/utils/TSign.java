/*
 * Turns an HTTP model into a signed query string. getParm takes the request path from the class's
 * THttpAnno, serializes the model with Gson and puts the global token first in the JSON. getSign
 * wraps that JSON with fixed fields, a timestamp and a signature, and the pairs are joined after
 * the path in key order. funDealInfo computes the signature through a native call over the sorted
 * pairs, and verifySign recomputes it for a received map.
 */
package com.calsavan.calltaxi.utils;

import com.google.gson.Gson;
import com.calsavan.baselibs.proto.utils.TByteUtil;
import com.calsavan.baselibs.tools.TNDKTools;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TSign
{
    public static HashMap<String, String> fixMap = new HashMap<String, String>();
    private static TSign ins = new TSign();

    public static void main(String[] args) throws UnsupportedEncodingException
    {
    }

    private TSign()
    {

    }

    public static TSign getInstance()
    {
        if (ins == null)
        {
            ins = new TSign();
        }
        return ins;
    }

    public String getParm(TIHttpModel httpModel) throws UnsupportedEncodingException
    {
        String res = "";
        if (httpModel == null)
        {
            return res;
        }

        Class<? extends TIHttpModel> cls = httpModel.getClass();
        THttpAnno anno = cls.getAnnotation(THttpAnno.class);
        if (anno == null)
        {
            TTools.javaErr();
            return res;
        }

        String reqType = anno.reqType();
        if (reqType == null)
        {
            TTools.javaErr();
            return res;
        }

        Gson gson = new Gson();
        String json = gson.toJson(httpModel);
        
        // Only JSON longer than "{}" gets the token, since the added comma needs a field after it:
        // {"a":1} becomes {"token":"T","a":1}, while {} stays as it is.
        if(json.length() > 2)
        {
        	String sToken = "\"token\":\"" + TGlobalData.token + "\",";
        	json = "{" + sToken + json.substring(1);
        }

        HashMap<String, String> mParamsMap = getSign(json);

        // 按key升序拼接请求参数
        String[] key_ary = mParamsMap.keySet().toArray(new String[mParamsMap.size()]);
        // Sorted order is ak, av, iv, params, sn, st, ts, so the same values always give the same
        // pair order.
        Arrays.sort(key_ary);
        StringBuffer basic_buffer = new StringBuffer();
        for (int i = 0; i < key_ary.length; ++i)
        {
            String key = key_ary[i];
            String value = mParamsMap.get(key);
            basic_buffer.append(key + "=" + value + "&");
        }

        res = basic_buffer.toString();
        // Drops the trailing '&'; the map holds seven entries here, so the buffer is never empty.
        res = res.substring(0, res.length() - 1);

        res = reqType + "?" + res;

        return res;
    }

    private HashMap<String, String> getSign(String sJson) throws UnsupportedEncodingException
    {
        HashMap<String, String> mParamsMap = new HashMap<String, String>();

        mParamsMap.put("ak", "YOUR_APP_KEY");
        mParamsMap.put("av", "1.22");
        mParamsMap.put("iv", "2.1");
        // The millisecond timestamp is part of the signed text, so sn differs on every call even
        // for the same model.
        mParamsMap.put("ts", String.valueOf(System.currentTimeMillis()));
        mParamsMap.put("st", "MD5");

        // URLEncoder writes spaces as '+'; turning them into %20 touches only spaces, because a
        // literal '+' is already encoded as %2B.
        mParamsMap.put("params", URLEncoder.encode(sJson, "utf-8").replace("+", "%20"));

        // sn is computed before it is put, so the signature covers the other six fields but not
        // itself.
        mParamsMap.put("sn", funDealInfo(mParamsMap));

        return mParamsMap;
    }

    private static String funDealInfo(Map<String, String> mParamsMap)
    {
        String httpMethod = "GET";

        // 根据key升序排列
        String[] key_ary = mParamsMap.keySet().toArray(new String[mParamsMap.size()]);
        Arrays.sort(key_ary);

        // The signed text is "GET" followed by each key=value in sorted order with no separator,
        // e.g. GETak=...av=1.22iv=2.1params=...st=MD5ts=..., and the whole text is URL-encoded
        // again before the native call, so params ends up encoded twice.
        StringBuffer basic_buffer = new StringBuffer(httpMethod);
        for (int i = 0; i < key_ary.length; ++i)
        {
            String key = key_ary[i];
            String value = mParamsMap.get(key);
            basic_buffer.append(key + "=" + value);
        }

        String basic_string = "";

        try
        {
            basic_string = URLEncoder.encode(basic_buffer.toString(), "utf-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            TTools.javaErr(e);
        }
        return TNDKTools.validcode(basic_string);
    }

    public static void verifySign(Map<String, String> params)
    {

        // 对sn值进行验证，需先去除sn值再重新计算

        String sn = params.remove("sn");

        if (sn.equals(funDealInfo(params)))
        {
            System.out.println("true----------- 签名值相同");
        }
        else
        {
            System.out.println("false----------- 签名值不同");
        }
    }

    public final static class DataTypeUtil
    {

        /**
         * 获得字符串的MD5 32位加密结果
         * 
         * @param src
         *            原始字符串
         */
        public static String MD5(String src)
        {
            MessageDigest md;
            try
            {
                md = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e)
            {
                TTools.javaErr(e);
                return "";
            }
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            md.update(src.getBytes());
            byte[] b = md.digest();
            return TByteUtil.hex2String(b);
        }
    }
}
