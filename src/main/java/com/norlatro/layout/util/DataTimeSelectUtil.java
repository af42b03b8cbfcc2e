/*
 * Supplies two bottom-aligned pickers that report text through SelectCallback: a province, city
 * and area picker built from the bundled "mixsdk_province" asset, and a year-month-day picker.
 * startLoading posts message 1; the handler starts one worker thread that parses and builds the
 * lists, and the worker posts message 2 to mark them ready. showAddressPickerIfReady opens the
 * address picker only after that and shows a toast before. The handler is bound to the
 * constructing thread's Looper, so the object must be built on a thread that has one. destroy
 * drops pending messages.
 */
package com.norlatro.layout.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.bean.JsonBean;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.yzleru.pickwheellibrary.pickview.builder.OptionsPickerBuilder;
import com.yzleru.pickwheellibrary.pickview.builder.TimePickerBuilder;
import com.yzleru.pickwheellibrary.pickview.listener.CustomListener;
import com.yzleru.pickwheellibrary.pickview.listener.OnOptionsSelectListener;
import com.yzleru.pickwheellibrary.pickview.listener.OnTimeSelectListener;
import com.yzleru.pickwheellibrary.pickview.view.OptionsPickerView;
import com.yzleru.pickwheellibrary.pickview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 时间和城市选择的类库
 */
public class DataTimeSelectUtil {

    /**
     * 城市选择
     */
    private List<JsonBean> provinceList = new ArrayList<>();
    /**
     * Indexed like provinceList: cityNames.get(p) holds the city names of province p.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    /**
     * areaNames.get(p).get(c) holds the areas of city c in province p, or a single "" when the
     * asset lists none, so all three levels stay index-aligned.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();


    /**
     * Non-null once loading has started, which stops a repeated startLoading from starting a
     * second worker.
     */
    private Thread loadThread;
    /**
     * Held per instance. It is set when this instance's load finishes and never
     * reset in this class.
     */
    private boolean dataReady = false;

    /**
     * Rebuilt on each showAddressPicker call; the confirm and cancel listeners read this field at
     * click time.
     */
    OptionsPickerView addressPicker;

    TimePickerView timePicker;

    SelectCallback selectCallback;

    Context mContext;


    public DataTimeSelectUtil(Context context) {
        mContext = context;
    }


    /**
     * 处理数据加载的消息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Runs on the handler's thread; only the first message 1 handled starts
                    // loading.
                    if (loadThread == null) {
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadAddressData();
                            }
                        });
                        loadThread.start();
                    }
                    break;
                case 2://城市地址数据
                    // Sent by the worker after the lists are built, including after a parse
                    // failure, so the picker can then open with partial or empty lists.
                    dataReady = true;
                    break;
                case 3:// 数据异常
                    // Posted from parseProvinceData when the JSON cannot be read.
                    ToastUtils.show("(MIXSDK)数据初始化失败！");
                    break;
            }
        }
    };


    /**
     * 根据窗口类型展示城市选择框
     */
    private void showAddressPicker() {

        String landResName = "mixsdk_dialog_select_address_new_land";
        String portResName = "mixsdk_dialog_select_address_new";
        // Landscape screens use the "_land" layout variant; any other orientation uses the
        // portrait one.
        String resourceName = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? landResName : portResName;
        //条件选择器
        addressPicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            // The three positions pick one entry per level, joined with hyphens. For example,
            // positions 0, 1, 0, where the second city has no areas, give the province name, a
            // hyphen, the city name and a trailing hyphen, because that city's only area is "".
            // Empty province data gives "--".
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (provinceList.size() > 0 ? provinceList.get(options1).getPickerViewText() : "")
                        + "-" +
                        (cityNames.size() > 0
                                && cityNames.get(options1).size() > 0
                                ? cityNames.get(options1).get(option2) : "") +
                        "-" +
                        (cityNames.size() > 0
                                && areaNames.get(options1).size() > 0
                                && areaNames.get(options1).get(option2).size() > 0
                                ? areaNames.get(options1).get(option2).get(options3) : "");
                if (selectCallback != null) {
                    selectCallback.selectAddress(tx);
                }
            }
        }).setLayoutRes(ReflectResource.getInstance(mContext).getLayoutId(resourceName), new CustomListener() {
            @Override
            public void customLayout(View v) {
                // Both buttons are looked up by name in the custom layout, so the layout must
                // contain both IDs.
                final TextView confirm = (TextView) ReflectResource.getInstance(mContext).getWidgetView(v, "mixsdk_id_btn_confirm");
                final TextView cancel = (TextView) ReflectResource.getInstance(mContext).getWidgetView(v, "mixsdk_id_btn_cancel");
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only confirm calls returnData; cancel just dismisses without it.
                        addressPicker.returnData();
                        addressPicker.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addressPicker.dismiss();
                    }
                });

            }
        })
                .isDialog(true)
                .setTitleText("城市选择")
                .setLineSpacingMultiplier(2.0f) //设置两横线间距
                .setDividerColor(Color.TRANSPARENT)
                .setTextColorOut(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#4D4D4D"))
                .build();
        Dialog mDialog = addressPicker.getDialog();
        if (mDialog != null) {
            // Stretches the picker container to full width at the bottom of the dialog, with no
            // side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            addressPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // The window slides in from the bottom, dims what is behind it to 0.3 and keeps
                // the soft keyboard hidden.
                dialogWindow.setWindowAnimations(ReflectResource.getInstance(mContext).getAnimId("mixsdk_anim_pickerview_slide_in_bottom"));//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // The three lists must line up by index, which loadAddressData ensures by adding one area
        // list per city, possibly [""].
        addressPicker.setPicker(provinceList, cityNames, areaNames);//设置选择的三级单位
        addressPicker.show();
    }


    /**
     * 加载地址数据
     */
    private void loadAddressData() {
        //使用子线程的方式处理数据信息
        ArrayList<JsonBean> provinceData = this.parseProvinceData(
                new AssetReader().readAssetFile(mContext, "mixsdk_province"));
        // provinceList is replaced while cityNames and areaNames are appended to; allowing only
        // one load per instance keeps them in step.
        provinceList = provinceData;
        //获取地址数据
        for (int i = 0; i < provinceData.size(); i++) {//遍历省份
            ArrayList<String> city_AreaList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> city_A_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            // For a province whose cities are A (areas a1, a2) and B (no areas), this loop yields
            // city names [A, B] and area lists [[a1, a2], [""]].
            for (int c = 0; c < provinceData.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = provinceData.get(i).getCityList().get(c).getName();
                city_AreaList.add(cityName);//添加城市
                ArrayList<String> city_A_List = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (provinceData.get(i).getCityList().get(c).getArea() == null
                        || provinceData.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_A_List.add("");
                } else {
                    city_A_List.addAll(provinceData.get(i).getCityList().get(c).getArea());
                }
                city_A_AreaList.add(city_A_List);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            cityNames.add(city_AreaList);

            /**
             * 添加地区数据
             */
            areaNames.add(city_A_AreaList);
        }
        // Posting through the handler moves the ready-flag update onto the handler's thread
        // instead of the worker.
        mHandler.sendEmptyMessage(2);
    }


    /**
     * 解析生成省市区数据
     */
    public ArrayList<JsonBean> parseProvinceData(String jsonData) {
        // On a JSON error the entries parsed so far are returned, possibly none, and message 3
        // queues the failure toast; the caller still goes on and marks the data ready.
        ArrayList<JsonBean> provinceBeanList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);//获取一级json数组
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {//遍历省份
                // optJSONObject returns null for a non-object element, and the following toString
                // then throws, which ends in the catch below.
                JSONObject jsonObject = jsonArray.optJSONObject(i);//获取省份对象
                JsonBean jsonBean = gson.fromJson(jsonObject.toString(), JsonBean.class);
                provinceBeanList.add(jsonBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(3);
        }
        return provinceBeanList;
    }


    /**
     * 根据传入的日期数据展示时间选择器
     */
    public void showTimePicker(String nowTime) {
        String landResName = "mixsdk_dialog_select_time_new_land";
        String portResName = "mixsdk_dialog_select_time_new";
        String resourceName = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? landResName : portResName;
        //选中的时间
        Calendar selectedDate = Calendar.getInstance();
        // The preselected day comes from DateUtils.parseDate on the given text.
        selectedDate.setTime(DateUtils.parseDate(nowTime));
        //可展示时间的最小日期和最大日期
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 and 11 make the range start on the first day of
        // 1950 and end on the last day of 2050.
        startDate.set(1950, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        //时间选择器 view设置均可参考地区选择器
        timePicker = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String s = format.format(date);
                if (selectCallback != null) {
                    selectCallback.selectTime(s);
                }
            }
        }).setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(ReflectResource.getInstance(mContext).getLayoutId(resourceName), new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView confirm = (TextView) ReflectResource.getInstance(mContext).getWidgetView(v, "mixsdk_id_btn_confirm");
                        final TextView cancel = (TextView) ReflectResource.getInstance(mContext).getWidgetView(v, "mixsdk_id_btn_cancel");
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .isCenterLabel(false)
                .setDividerColor(Color.TRANSPARENT)
                .setTextColorOut(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#4D4D4D"))
                .build();
        // Applies the same full-width, bottom-aligned window setup as the address picker.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(ReflectResource.getInstance(mContext).getAnimId("mixsdk_anim_pickerview_slide_in_bottom")); //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // Unlike the address picker, this needs no loaded data and can be shown at any time.
        timePicker.show();
    }


    /**
     * 设置结果回调
     */
    public void setSelectCallback(SelectCallback selectCallback) {
        // May be null; both pickers check for null before reporting.
        this.selectCallback = selectCallback;
    }


    /**
     * 移除所有未处理的消息
     */
    public void destroy() {
        if (mHandler != null) {
            // Removes only queued messages. A worker that is already running still finishes, and a
            // message 2 it posts after this call is still handled; a removed message 1 means no
            // load starts.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始数据加载
     */
    public void startLoading() {
        // Loading starts when message 1 is handled, not during this call.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 根据数据加载情况展开地区选项
     */
    public void showAddressPickerIfReady() {
        // Reads the flag set by message 2; until that message is handled, the user gets only a
        // retry toast.
        if (dataReady) {
            showAddressPicker();
        } else {
            ToastUtils.show("(MIXSDK)数据初始化中，稍后再试！");
        }
    }

    /**
     * Receives picker results as text: a hyphen-joined date from the time picker, and a
     * hyphen-joined province, city and area from the address picker.
     */
    public interface SelectCallback {


        /**
         * 日期的返回结果回调
         */
        void selectTime(String result);


        /**
         * 城市选项的返回值回调
         */
        void selectAddress(String result);

    }

}
