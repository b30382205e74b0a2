package com.alvavo.cloud.domain;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * 導覽列選單: one entry of res/raw/menu.json. A group has a title and its items; an item opens
 * either the Activity named by className (full class name) with the typed extras, or the web
 * page url in CommonWebViewActivity.
 */
public class MenuDomain {
    private String title;
    private List<MenuDomain> items;
    private String className;
    private String url;
    private Map<String, Boolean> booleanExtras;
    private Map<String, Integer> intExtras;
    private Map<String, String> stringExtras;

    public String getTitle() {
        return title;
    }

    public List<MenuDomain> getItems() {
        return items;
    }

    public String getClassName() {
        return className;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The extras of this item, each under its own type, for the intent that opens it.
     */
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        if (booleanExtras != null) {
            for (Map.Entry<String, Boolean> entry : booleanExtras.entrySet()) {
                bundle.putBoolean(entry.getKey(), entry.getValue());
            }
        }
        if (intExtras != null) {
            for (Map.Entry<String, Integer> entry : intExtras.entrySet()) {
                bundle.putInt(entry.getKey(), entry.getValue());
            }
        }
        if (stringExtras != null) {
            for (Map.Entry<String, String> entry : stringExtras.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
