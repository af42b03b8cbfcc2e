/*
 * Supplies one province to the pick wheel: its name is the text shown, and each of its cities
 * carries a list of area names.
 */
package com.norlatro.layout.bean;

import com.google.gson.annotations.SerializedName;
import com.yzleru.pickwheellibrary.pickview.model.IPickerViewData;

import java.util.List;

/**
 * One province of the asset mixsdk_province: {"name":…,"city":[{"name":…,"area":[…]}]}.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    /**
     * The key "city" is read into cityList because the field name differs from it.
     */
    @SerializedName("city")
    private List<CityBean> cityList;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
