// Stand-in for the Baidu content SDK (not the real SDK): the landing-page font sizes a CPU request can ask for.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    SMALL, REGULAR, LARGE, EXTRA_LARGE, XX_LARGE
}
