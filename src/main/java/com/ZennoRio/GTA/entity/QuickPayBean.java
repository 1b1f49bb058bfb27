/*
 * Holds a GetQuickPayList answer as Gson fills it. Each field is matched by its SerializedName,
 * and keys missing from the answer leave their field null.
 */
package com.ZennoRio.GTA.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The diamond packs of a game, as the back end's GetQuickPayList answers them.
 */
public class QuickPayBean {

    @SerializedName("DiamondList")
    private List<DiamondListDTO> diamondList;

    public List<DiamondListDTO> getDiamondList() {
        return diamondList;
    }

    public static class DiamondListDTO {
        @SerializedName("Name")
        private String name;
        @SerializedName("RechargeId")
        private String rechargeId;
        @SerializedName("ProductId")
        private String productId;
        /**
         * Price stays the string the server sends; nothing here parses it.
         */
        @SerializedName("Price")
        private String price;
        @SerializedName("EventId")
        private String eventId;
        @SerializedName("EventType")
        private String eventType;
        @SerializedName("RechargeType")
        private String rechargeType;
        @SerializedName("BackgroundImage")
        private BackgroundImageDTO backgroundImage;
        //是否选中，只在界面上使用
        private boolean check;

        public String getName() {
            return name;
        }

        public String getRechargeId() {
            return rechargeId;
        }

        public String getProductId() {
            return productId;
        }

        public String getPrice() {
            return price;
        }

        public String getEventId() {
            return eventId;
        }

        public String getEventType() {
            return eventType;
        }

        public String getRechargeType() {
            return rechargeType;
        }

        public BackgroundImageDTO getBackgroundImage() {
            return backgroundImage;
        }

        public boolean getCheck() {
            return check;
        }

        /**
         * check starts false and changes only through setCheck; without SerializedName Gson would
         * match it by its field name.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }

        /**
         * Only Url is kept; Gson ignores the object's other keys.
         */
        public static class BackgroundImageDTO {
            @SerializedName("Url")
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
