// Stand-in for the Tencent GDT SDK (not the real SDK): confirm-before-download policy of app ads.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
