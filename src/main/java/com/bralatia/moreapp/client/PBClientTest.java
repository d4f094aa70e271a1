/*
 * Command-line check of two protocol-buffer endpoints on one server. It builds an app-list
 * request, posts its bytes with SendProtocolBuffer.send, and prints the parsed list response and
 * each of its ad entries. It then does the same for a click-log request and its base response, and
 * any IOException ends the run.
 */
package com.bralatia.moreapp.client;

import com.bralatia.moreapp.protocol.buffer.MoreAppInfo;
import com.bralatia.moreapp.util.SendProtocolBuffer;

import java.io.IOException;

public class PBClientTest {
	public static void main(String[] args) throws IOException {
		// Server base URL: the first argument, else the system property pbclient.base.
		String base=args.length>0?args[0]:System.getProperty("pbclient.base","http://203.0.113.86:8085");
		String url=base+"/pbtest/getList.do";
		System.out.println("获取应用列表");
		//制造请求
		MoreAppInfo.AppRequest appRequest=MoreAppInfo.AppRequest.newBuilder().setId(100001)
				.setPack("com.rcplatform.hk").setLang("cn").setNum(20).setType(0).build();
		
		System.out.println("appRequest is :");
		System.out.println(appRequest);
		
		// Blocks until the raw reply arrives; if the bytes are not a valid AppRespone, parseFrom
		// throws InvalidProtocolBufferException, an IOException that main passes on.
		byte[]appResponeBytes=SendProtocolBuffer.send(url, appRequest.toByteArray());
		
		//处理应答
		MoreAppInfo.AppRespone appRespone = MoreAppInfo.AppRespone.parseFrom(appResponeBytes);
		System.out.println("appRespone is :");
		System.out.println(appRespone);
		
		// Prints each entry of the repeated ad field; an empty list prints nothing after the
		// response itself.
		for (MoreAppInfo.AppRespone.AdInfo adInfo: appRespone.getAdInfoesList()) {
			System.out.println("adInfo is :");
			System.out.println(adInfo);
		}
		System.out.println("==============================华丽的分割线======================================");
		
		String logUrl=base+"/pbtest/sendLog.do";
		System.out.println("上报应用点击");
		MoreAppInfo.AppLogRequest appLogRequest=MoreAppInfo.AppLogRequest.newBuilder().setId(100001)
				.setPack("com.rcplatform.hk").setLang("cn").setCid(100001).setMac("aa:bb:cc:dd:ee:ff").setModel("one")
				.setBrand("htc").build();
		System.out.println("appLogRequest is:");
		System.out.println(appLogRequest);
		
		// Same round trip as the list request, but the reply is parsed as BaseResponse.
		byte[]baseResponeBytes=SendProtocolBuffer.send(logUrl, appLogRequest.toByteArray());
		
		//处理应答
		MoreAppInfo.BaseResponse baseResponse = MoreAppInfo.BaseResponse.parseFrom(baseResponeBytes);
		System.out.println("baseResponse is :");
		System.out.println(baseResponse);
		
	}
}
