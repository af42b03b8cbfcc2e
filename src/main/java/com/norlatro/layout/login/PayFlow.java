/*
 * Runs a checkout for one pre-order. It picks the selected payment entry and checks its method id
 * against a fixed allow-list. It then copies the pre-order and any voucher into a PayInfoWrapper
 * and routes it either to a mini-program path or to PayRequester, whose callback chooses a helper
 * by pay method. The activity field receives every success or failure report. advertDialog and
 * payDialog each hold at most one live request, and setVoucher must be called before pay() for a
 * deduction to apply.
 */
package com.norlatro.layout.login;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.NameValuePair;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.PayInfo;
import com.norlatro.layout.bean.PayInfoWrapper;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.pay.MiniProgramParams;
import com.norlatro.layout.bean.pay.PayParamsResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.pay.AliPayHelper;
import com.norlatro.layout.request.pay.H5PayHelper;
import com.norlatro.layout.request.pay.MiniProgramHelper;
import com.norlatro.layout.pay.PayRequester;
import com.norlatro.layout.request.pay.WebPayHelper;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.request.AdvertDialog;
import com.ylwl.fixpatch.AntilazyLoad;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class PayFlow {

    /**
     * Holds the pending advert request so a later loadAdvert or dismissAdvert can cancel it before
     * replacing it.
     */
    private AdvertDialog advertDialog;

    /**
     * The in-flight payment request. requestPay dismisses the previous one before creating a new
     * one.
     */
    private PayRequester payDialog;

    private PreOrderInfo preOrder;

    /**
     * Optional voucher. Null means no deduction, and pay() reads it only at call time.
     */
    private PayVoucher voucher;

    /**
     * Target of all result callbacks. It can be replaced through setActivity.
     */
    PayCenter$TransPluginActivity activity;

    public PayFlow(PayCenter$TransPluginActivity activity, PreOrderInfo preOrderInfo) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.activity = activity;
        this.preOrder = preOrderInfo;
    }

    /**
     * Continues only if the params contain a pair equal to result_code=0. indexOf relies on
     * BasicNameValuePair equality, so both name and value must match. Without that pair, the
     * activity is told the payment failed.
     */
    private void handleMiniProgramParams(MiniProgramParams params) {
        final List<NameValuePair> data = params.getParams();
        int index = data.indexOf(new BasicNameValuePair("result_code", "0"));
        if(index != -1){
            MiniProgramHelper helper = new MiniProgramHelper(activity, data, new ActionCallBack() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onActionResult(int type, Object data) {
                    // Result type 13 passes data to the activity as a String; any other type is
                    // reported as a failure, with a toast only when data is a String.
                    if(type == 13) {
                        activity.JumpToWXMiniProgramOverOrPayCallback((String) data);
                    }else {
                        if (data instanceof String) {
                            ToastUtils.show("(MixSDK)" + (String) data);
                        }
                        activity.callBackFail();
                    }
                }
            });
            helper.start();
        }else{
            activity.callBackFail();
        }
    }

    /**
     * The server call runs synchronously on the caller's thread. If the returned data is not
     * MiniProgramParams, nothing further happens. An exception is only printed, and the activity
     * gets neither callback in that case.
     */
    private void payWithMiniProgram(PayInfoWrapper payInfo) {
        try {
            ResultWrapper wrapper = ServerApi.buildMiniProgramParams(payInfo);
            if(wrapper.getData() instanceof MiniProgramParams) {
                MiniProgramParams params = (MiniProgramParams) wrapper.getData();
                handleMiniProgramParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allow-list of method ids: 1, 3, 12, 13, 14, 17, 18, 19, 25 and 27. An id accepted here but
     * not handled by pay() or the requestPay callback would end with no callback to the activity.
     */
    private boolean isSupportedPayMethod(int methodId) {
        if (methodId == 1) {
            return true;
        }

        if (methodId == 3) {
            return true;
        }

        if (methodId == 12) {
            return true;
        }

        if (methodId == 13) {
            return true;
        }

        if (methodId == 14) {
            return true;
        }

        if (methodId == 17) {
            return true;
        }

        if (methodId == 18) {
            return true;
        }
        if (methodId == 19) {
            return true;
        }

        if (methodId == 25) {
            return true;
        }

        if (methodId == 27) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing when no advert is pending, so it can be called repeatedly.
     */
    public void dismissAdvert() {
        if (advertDialog != null) {
            advertDialog.cancelRequest();
            advertDialog = null;
        }
    }

    public void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    /**
     * Cancels any earlier advert request first, so only one callback can show an advert. Result
     * types other than 1 are ignored.
     */
    public void loadAdvert() {
        dismissAdvert();
        advertDialog = new AdvertDialog(activity);
        advertDialog.requestAdvert(new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int type, Object data) {
                if (type == 1) {
                    activity.showAdvert((AdvertInfo) data);
                }
            }
        }, 4);
    }

    /**
     * The first entry whose isSelect is "1" wins, and later selected entries are ignored. The pay
     * list must be non-null, because the for-each loop dereferences it.
     */
    public void pay() {
        PayInfo select = null;
        List<PayInfo> payInfoList = preOrder.getPayList();
        for (PayInfo tmp : payInfoList) {
            if ("1".equals(tmp.getIsSelect())) {
                select = tmp;
                break;
            }
        }

        if (select == null) {
            ToastUtils.show("(MixSDK)请先选择支付方式");
            return;
        }

        if (!isSupportedPayMethod(select.getId())) {
            ToastUtils.show("(MixSDK)当前充值方式未开通，请尝试其他充值方式");
            return;
        }

        // Copies the order identity, player and server fields, plus the signature, unchanged from
        // the pre-order.
        PayInfoWrapper payInfo = new PayInfoWrapper();
        payInfo.setPayName(select.getPayname());
        payInfo.setAmount(preOrder.getAmount());
        payInfo.setOrder(preOrder.getOrder());
        payInfo.setServerNum(preOrder.getServerNum());
        payInfo.setServerName(preOrder.getServerName());
        payInfo.setPlayerName(preOrder.getPlayerName());
        payInfo.setPlayerId(preOrder.getPlayerId());
        payInfo.setExtra(preOrder.getExtra());
        payInfo.setProductName(preOrder.getProductName());
        payInfo.setOrderSign(preOrder.getOrderSign());

        if (voucher != null) {
            payInfo.setUseVoucher(true);
            payInfo.setDeduction(voucher.getType_amount());
            payInfo.setVouKey(voucher.getVoucher_key());
            payInfo.setVouType(voucher.getType_id());
        } else {
            payInfo.setUseVoucher(false);
        }

        // A voucher that covers the whole amount turns the payment into a voucher-only one. For
        // example, a type_amount of "10.0" against an amount of 10 gives pay method -1 and bank
        // VOUYL. The voucher amount must parse as a double, or parseDouble throws.
        if (voucher != null && Double.parseDouble(voucher.getType_amount()) >= preOrder.getAmount()) {
            payInfo.setPayMethod(-1);
            payInfo.setBank("VOUYL");
        } else {
            if (select.getId() == 3) {
                payInfo.setPayMethod(select.getId());
                payInfo.setBank(activity.getCoinBank());
            } else if (select.getId() == 27) {
                payInfo.setPayMethod(select.getId());
                payInfo.setBank(select.getPaybank());
                if (preOrder.getMiniProgram() != null && !TextUtils.isEmpty(
                    preOrder.getMiniProgram().getAppId()) && !TextUtils.isEmpty(preOrder.getMiniProgram().getOriginId())) {
                    // Writes global static config, which affects every later reader of these
                    // fields. This happens only when both appId and originId are non-empty.
                    ServerConfig.APP_ID = preOrder.getMiniProgram().getAppId();
                    ServerConfig.appKey = preOrder.getMiniProgram().getOriginId();
                }
            } else {
                payInfo.setPayMethod(select.getId());
                payInfo.setBank(select.getPaybank());
            }
        }

        // Checks the bank rather than the method, so a fully covered voucher with id 27 still goes
        // through requestPay. For id 27, the selected entry's paybank must be non-null here, or
        // equals throws.
        if (select.getId() == 27 && !payInfo.getBank().equals("VOUYL")) {
            payWithMiniProgram(payInfo);
        } else {
            // An anonymous TypeToken subclass keeps the generic type
            // ResultWrapper<PayParamsResponse>, so the requester can parse the response into it.
            requestPay(payInfo, new TypeToken<ResultWrapper<PayParamsResponse>>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }
            }.getType());
        }
    }

    public PreOrderInfo getPreOrder() {
        return preOrder;
    }

    public PayVoucher getVoucher() {
        return voucher;
    }

    public void requestPay(final PayInfoWrapper payInfo, Type type) {
        // Shows a non-cancelable progress message before dropping any earlier requester and
        // starting the new request.
        DialogManager2.getInstance().showMessageDialog(activity, "正在支付...").setCancelable(false);
        dismissPayDialog();

        payDialog = new PayRequester(activity);
        payDialog.request(payInfo, type, new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int type, Object data) {
                // Only result type 1 with a non-null PayParamsResponse continues. Every other
                // outcome reports failure.
                if (type == 1) {
                    if (data == null) {
                        ToastUtils.show("(MixSDK)支付异常，请稍候重试-1");
                        activity.callBackFail();
                    } else {
                        if (!(data instanceof PayParamsResponse)) {
                            ToastUtils.show("(MixSDK)支付异常，请稍候重试-2");
                            activity.callBackFail();
                            return;
                        }
                        PayParamsResponse result = (PayParamsResponse) data;
                        // Method -1 is set only by pay() when the voucher covers the full amount.
                        boolean isVoucherPaid = payInfo.getPayMethod() == -1;

                        if (isVoucherPaid) {
                            // A voucher-only payment counts as successful only when internalPay is
                            // "4".
                            if ("4".equals(result.getInternalPay())) {
                                activity.callBackSuccess();
                            } else {
                                activity.callBackFail();
                            }
                        } else if (payInfo.getPayMethod() == 3) {
                            // Method 3 finishes here without an external helper, and internalPay
                            // "1", "2" or "3" counts as success.
                            if ("1".equals(result.getInternalPay())
                                    || "2".equals(result.getInternalPay())
                                    || "3".equals(result.getInternalPay())) {
                                activity.callBackSuccess();
                            } else {
                                activity.callBackFail();
                            }
                        } else if (payInfo.getPayMethod() == 1) {
                            // Method 1 needs order info from the server before AliPayHelper can
                            // take over the flow.
                            if (TextUtils.isEmpty(result.getOrderInfo())) {
                                activity.callBackFail();
                                return;
                            }
                            AliPayHelper aliPayHelper = new AliPayHelper(activity, result);
                            aliPayHelper.pay();
                        } else if (payInfo.getPayMethod() == 12
                            || payInfo.getPayMethod() == 25
                            || payInfo.getPayMethod() == 18
                            || payInfo.getPayMethod() == 19) {
                            // Methods 12, 25, 18 and 19 share this path and open WebPayHelper with
                            // the flag set to false. Method 17 below does the same with it set to
                            // true.
                            if (TextUtils.isEmpty(result.getPayUrl())) {
                                activity.callBackFail();
                                return;
                            }
                            WebPayHelper webPayHelper = new WebPayHelper(activity, result, payInfo.getPayName(), false, payInfo.getOrder());
                            webPayHelper.pay();
                        } else if (payInfo.getPayMethod() == 17) {
                            if (TextUtils.isEmpty(result.getPayUrl())) {
                                activity.callBackFail();
                                return;
                            }
                            WebPayHelper webPayHelper = new WebPayHelper(activity, result, payInfo.getPayName(), true, payInfo.getOrder());
                            webPayHelper.pay();
                        } else if (payInfo.getPayMethod() == 13) {
                            // Methods 13 and 14 take identical paths into H5PayHelper. Both
                            // require a non-empty pay URL first.
                            if (TextUtils.isEmpty(result.getPayUrl())) {
                                activity.callBackFail();
                                return;
                            }
                            H5PayHelper h5PayHelper = new H5PayHelper(activity, result, payInfo.getOrder(), payInfo.getPayName());
                            h5PayHelper.pay();
                        } else if (payInfo.getPayMethod() == 14) {
                            if (TextUtils.isEmpty(result.getPayUrl())) {
                                activity.callBackFail();
                                return;
                            }
                            H5PayHelper h5PayHelper = new H5PayHelper(activity, result, payInfo.getOrder(), payInfo.getPayName());
                            h5PayHelper.pay();
                        }

                    }
                } else {
                    activity.callBackFail();
                }
            }
        });
    }

    /**
     * The anonymous callbacks read this field when they fire, so they report to the newest
     * activity.
     */
    public void setActivity(PayCenter$TransPluginActivity activity) {
        this.activity = activity;
    }

    /**
     * Passing null removes the voucher from the next pay().
     */
    public void setVoucher(PayVoucher voucher) {
        this.voucher = voucher;
    }
}
