// Small replacement for the chat SDK (not the vendor's code): only what the app calls.
package io.rong.push;

public enum PushType { RONG, XIAOMI, HUAWEI, MEIZU, OPPO, VIVO, GOOGLE_FCM }
