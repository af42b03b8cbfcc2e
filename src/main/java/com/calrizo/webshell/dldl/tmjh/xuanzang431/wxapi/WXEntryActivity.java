/*
 * Exposes the inherited entry activity, unchanged, under this package's wxapi path.
 */
package com.calrizo.webshell.dldl.tmjh.xuanzang431.wxapi;

public class WXEntryActivity extends com.norlatro.layout.demo.wxapi.WXEntryActivity {
}
