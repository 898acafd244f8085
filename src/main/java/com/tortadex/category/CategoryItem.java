/*
 * A plain holder for one category's fields, filled one by one through its setters.
 */
package com.tortadex.category;

/**
 * One entry of the config's "category_list".
 */
public class CategoryItem {
    private String name;
    private String nameCn;
    private String preview;
    private String type;
    /**
     * Stored exactly as given, with no check for range or duplicates.
     */
    private int orderInType;

    public void setName(String name) {
        this.name = name;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrderInType(int orderInType) {
        this.orderInType = orderInType;
    }
}
