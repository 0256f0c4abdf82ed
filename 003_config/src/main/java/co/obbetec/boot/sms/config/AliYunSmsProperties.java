/*
 * The settings AliYunSmsConfig reads to build the SMS client, bound from the properties under
 * obbetec.aliyun.sms.
 */
package co.obbetec.boot.sms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 阿里云短信配置
 */
@ConfigurationProperties(prefix = "obbetec.aliyun.sms")
public class AliYunSmsProperties {

    /**
     * Bound from access-key-id by Spring Boot's relaxed binding; the SMS config test finds it in
     * sent requests as the AccessKeyId query parameter.
     */
    private String accessKeyId;

    private String accessKeySecret;

    /**
     * STS 临时令牌
     */
    private String smsToken;

    /**
     * 地域 ID
     */
    private String region;

    /**
     * 服务的域名
     */
    private String endpoint;

    /**
     * 连接超时，单位秒
     */
    private Long timeOut;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Null when time-out is not set, since a Long field has no default value.
     */
    public Long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(Long timeOut) {
        this.timeOut = timeOut;
    }
}
