/*
 * Carries the settings that QHVCSdk needs: app context, business and app identifiers, device and
 * network details, debug options, and server addresses. Instances are normally made through
 * Builder, whose build fills every unset field with a default before copying it into the config.
 * After creation, only network type, user id and business id can change; QHVCSdk's network
 * listener updates network type at runtime. Each URL getter reads from the stored
 * QHVCServerAddress and returns an empty string when none is set.
 */
package com.qihoo.livecloud.sdk;

import android.content.Context;
import android.os.Build;

import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.NetUtil;

public class QHVCSdkConfig {

    private Context context;
    private String businessId;
    private String appVersion;
    private String machineId;
    private String systemVersion;
    /**
     * Overwritten by QHVCSdk's network listener whenever connectivity changes.
     */
    private String networkType;
    private String userId;
    private DebugUtils debugUtils;
    private QHVCServerAddress serverAddress;

    /**
     * Gives a config in which every field comes from the Builder defaults.
     */
    public static QHVCSdkConfig createDefault(Context context) {
        return new Builder(context).build();
    }

    /**
     * Copies the builder's fields as they are; calling this directly, instead of through build,
     * skips default filling, so unset fields stay null.
     */
    public QHVCSdkConfig(Builder builder) {
        this.context = builder.context;
        this.businessId = builder.businessId;
        this.appVersion = builder.appVersion;
        this.machineId = builder.machineId;
        this.systemVersion = builder.systemVersion;
        this.networkType = builder.networkType;
        this.userId = builder.userId;
        this.debugUtils = builder.debugUtils;
        this.serverAddress = builder.serverAddress;
    }

    public Context getContext() {
        return context;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getUserId() {
        return userId;
    }

    public DebugUtils getDebugUtils() {
        return debugUtils;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * With no server address this returns an empty string, not null; the other URL getters follow
     * the same rule.
     */
    public String getScheduleUrl() {
        return serverAddress != null ? serverAddress.getSchedule() : "";
    }

    public String getStatUrl() {
        return serverAddress != null ? serverAddress.getStat() : "";
    }

    public String getMergeUrl() {
        return serverAddress != null ? serverAddress.getMerge() : "";
    }

    public String getMicUrl() {
        return serverAddress != null ? serverAddress.getMic() : "";
    }

    public String getFeedbackUrl() {
        return serverAddress != null ? serverAddress.getFeedback() : "";
    }

    public String getControlUrl() {
        return serverAddress != null ? serverAddress.getControl() : "";
    }

    @Override
    public String toString() {
        return "QHVCSdkConfig{" +
                "businessId='" + businessId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", machineId='" + machineId + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", networkType='" + networkType + '\'' +
                ", userId='" + userId + '\'' +
                ", serverAddress=" + serverAddress +
                ", debugUtils=" + debugUtils +
                '}';
    }

    public static class Builder {
        private static final String DEFAULT_BUSINESS_ID = "huajiao";
        private static final String DEFAULT_APP_VERSION = "0.0";
        private static final String DEFAULT_USER_ID = "QHVCDefaultUser";

        /**
         * These built-in addresses are used only when no QHVCServerAddress is supplied.
         */
        private static final String controlUrl = "http://sdk.stream.example/";
        private static final String statUrl = "http://qos.stream.example/";
        private static final String scheduleUrl = "http://g2.stream.example/";
        private static final String mergeUrl = "http://fb.stream.example/meg.gif";
        private static final String micUrl = "http://fb.stream.example/mic.gif";
        private static final String feedbackUrl = "http://fb.stream.example/fb.gif";

        private String businessId;
        private String appVersion;
        private String machineId;
        /**
         * Filled from the platform release string when the builder is created; setting it to null
         * keeps null, because default filling does not cover this field.
         */
        private String systemVersion = Build.VERSION.RELEASE;
        private String networkType;
        private String userId;
        private DebugUtils debugUtils;
        private QHVCServerAddress serverAddress;

        private Context context;

        /**
         * Keeps only the application context, so the config does not hold a shorter-lived context;
         * a null argument throws NullPointerException here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder setServerAddress(QHVCServerAddress serverAddress) {
            this.serverAddress = serverAddress;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setMachineId(String machineId) {
            this.machineId = machineId;
            return this;
        }

        public Builder setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
            return this;
        }

        public Builder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDebugUtils(DebugUtils debugUtils) {
            this.debugUtils = debugUtils;
            return this;
        }

        /**
         * Only null fields are replaced. An empty string is kept, so setBusinessId("") survives
         * build and later makes QHVCSdk.init throw IllegalArgumentException.
         */
        private void initEmptyFieldsWithDefaultValues() {
            if (this.businessId == null) {
                this.businessId = DEFAULT_BUSINESS_ID;
            }

            if (this.appVersion == null) {
                this.appVersion = DEFAULT_APP_VERSION;
            }

            if (this.machineId == null) {
                // Machine id and network type defaults are read from the device through the stored
                // context when build runs.
                this.machineId = DeviceIDUtils.getIMEI2(this.context);
            }

            if (this.networkType == null) {
                this.networkType = NetUtil.getNetworkTypeName(this.context);
            }

            if (this.userId == null) {
                this.userId = DEFAULT_USER_ID;
            }

            if (serverAddress == null) {
                serverAddress = new QHVCServerAddress(scheduleUrl, statUrl, mergeUrl, micUrl, feedbackUrl, controlUrl);
            }
        }

        /**
         * Default filling writes into the builder itself, so a second build reuses those values
         * instead of computing them again.
         */
        public QHVCSdkConfig build() {
            initEmptyFieldsWithDefaultValues();
            return new QHVCSdkConfig(this);
        }
    }
}
