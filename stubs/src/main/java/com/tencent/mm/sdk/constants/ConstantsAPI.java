// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the command types
// that tell requests and responses apart, and the extra that carries the type in an intent.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    /** Intent/Bundle key holding a request's or response's command type. */
    public static final String COMMAND_TYPE = "_wxapi_command_type";

    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
