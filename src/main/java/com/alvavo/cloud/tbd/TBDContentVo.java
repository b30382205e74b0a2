/*
 * Getter-only deserialization targets nested three deep: a DataBean per floor holds a list of
 * PoisBean, and each PoisBean holds a list of IconBean. The outer class declares no fields of its
 * own. The nested classes are static, so they can be created without an outer instance.
 */
package com.alvavo.cloud.tbd;

import java.util.List;

/**
 * 市政大樓樓層與 POI 資料（get_floor 回應的 data 陣列，一筆一個樓層）。
 */
public class TBDContentVo {

    public static class DataBean {
        /**
         * Declared as int, so an absent value reads as 0, not null; the same holds for id.
         */
        private int number;
        private String name;
        private String desc;
        private String plan_id;
        /**
         * A string, not a boolean, so callers compare its text.
         */
        private String is_map;
        private List<PoisBean> pois;

        public int getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public String getIs_map() {
            return is_map;
        }

        public List<PoisBean> getPois() {
            return pois;
        }

        public static class PoisBean {
            private int id;
            private String puid;
            private String name;
            private List<IconBean> icon;

            public int getId() {
                return id;
            }

            public String getPuid() {
                return puid;
            }

            public String getName() {
                return name;
            }

            public List<IconBean> getIcon() {
                return icon;
            }

            public static class IconBean {
                private String s100;

                public String getS100() {
                    return s100;
                }
            }
        }
    }
}
