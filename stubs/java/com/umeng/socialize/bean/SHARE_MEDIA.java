// Plain stand-in for the Umeng SDK (not the vendor's code): only what the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { QQ, QZONE, WEIXIN, WEIXIN_CIRCLE }
