package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat share SDK (a share service, not rebuilt): a web page to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0;
    }
}
