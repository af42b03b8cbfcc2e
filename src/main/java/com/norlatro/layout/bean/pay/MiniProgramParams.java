package com.norlatro.layout.bean.pay;

public class MiniProgramParams {
}
