/*
 * Single-method callback that receives a string tag when it is invoked.
 */
package com.zalvotia.lib.utils;

 public interface WebViewJavaScriptFunction {

   void onJsFunctionCalled(String tag);
}
