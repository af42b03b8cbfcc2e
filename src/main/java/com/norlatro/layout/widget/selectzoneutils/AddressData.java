package com.norlatro.layout.widget.selectzoneutils;

/**
 * The address picker's table: provinces, the cities of each province, the counties of each city
 * (same order at every level). A small sample of the country's divisions.
 */
public class AddressData {

    public static final String[] PROVINCES = {"北京市", "广东省", "浙江省"};

    public static final String[][] CITIES = {
            {"北京市"},
            {"广州市", "深圳市"},
            {"杭州市", "宁波市"}
    };

    /**
     * Indexed as COUNTIES[province][city]. Each row must match the CITIES row of that province in
     * length and order.
     */
    public static final String[][][] COUNTIES = {
            {{"东城区", "西城区", "朝阳区", "海淀区"}},
            {{"越秀区", "天河区", "白云区"}, {"福田区", "南山区", "宝安区"}},
            {{"上城区", "西湖区", "滨江区"}, {"海曙区", "江北区", "鄞州区"}}
    };
}
