package com.norlatro.layout.bean.welfare;

public class CustomizeTitleItemInfo {
}
