/*
 * Models the reply listing the user's delivery addresses: a code and a list of DataBean addresses.
 * Each DataBean keeps every region twice, as a plain field and a *Name field, plus the street line
 * in addresse and the shippingType marker. DataBean is Serializable, so one address can be put
 * into an Intent extra or a Bundle; the outer reply class is not Serializable.
 */
package com.branenia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply with the user's delivery addresses; shippingType "10" marks the default one.
 */
public class DeliveryAddressBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
     * the fields makes older serialized copies fail to deserialize.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String mobile;
        /**
         * Each region has a plain field and a *Name field, and the two are set separately.
         */
        private String province;
        private String provinceName;
        private String city;
        private String cityName;
        private String district;
        private String districtName;
        /**
         * For name-based JSON parsers the field name is the key, so this spelling must match the
         * reply.
         */
        private String addresse;
        /**
         * "10" is a String, so compare it with equals rather than numerically.
         */
        private String shippingType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getAddresse() {
            return addresse;
        }

        public void setAddresse(String addresse) {
            this.addresse = addresse;
        }

        public String getShippingType() {
            return shippingType;
        }

        public void setShippingType(String shippingType) {
            this.shippingType = shippingType;
        }
    }
}
