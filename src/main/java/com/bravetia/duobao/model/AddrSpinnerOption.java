package com.bravetia.duobao.model;

/**
 * 地区下拉选项：getArea.do 返回的 area 数组的一项（area_id, area_name）。
 * 无参构造出的是"请选择"占位项，area_id 为 -404，显示为空白。
 */
public class AddrSpinnerOption {
    private int area_id = -404;
    private String area_name = "";

    public int getArea_id() {
        return area_id;
    }

    /**
     * ArrayAdapter 显示的文字
     */
    @Override
    public String toString() {
        // area_name can still end up null once data is filled in; it then shows as blank.
        return area_name == null ? "" : area_name;
    }
}
