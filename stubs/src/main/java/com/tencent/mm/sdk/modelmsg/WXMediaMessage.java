// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the message a share
// request carries (its media object and a small thumbnail as encoded image bytes).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries; WXImageObject is the one the app uses. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
